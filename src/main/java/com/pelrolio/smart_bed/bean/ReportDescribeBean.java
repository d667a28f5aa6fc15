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
     * Selection is one-way, because nothing resets isChoose once it is true.
     */
    public void userChoose() {
        isChoose = true;
    }

    public boolean isUserChoose() {
        return isChoose;
    }
}
