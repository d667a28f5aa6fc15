/*
 * One described item of a report, with a title, a short and a detailed text, and a chosen flag.
 * The flag starts false, is set and cleared by callers, and is read through isUserChoose.
 */
package com.pelrolio.smart_bed.bean;

public class ReportDescribeBean {

    private String title;
    private String simplify;
    private String detail;
    private boolean isChoose = false;

    public String getTitle() {
        return title;
    }

    public String getSimplify() {
        return simplify;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Undone by clearChoose.
     */
    public void userChoose() {
        isChoose = true;
    }

    public void clearChoose() {
        isChoose = false;
    }

    public boolean isUserChoose() {
        return isChoose;
    }
}
