/*
 * Read-only pair of a tag title and an int type, with no setters.
 */
package com.pelrolio.smart_bed.bean;

public class FocusTagBean {

    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
