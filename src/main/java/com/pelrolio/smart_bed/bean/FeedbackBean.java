/*
 * Read-only pair of a feedback title and description, with no setters.
 */
package com.pelrolio.smart_bed.bean;

public class FeedbackBean {

    private String description;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
