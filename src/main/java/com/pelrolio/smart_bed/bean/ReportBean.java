/*
 * One report entry with its type, level, label, value, detail and simplified legends, and a list
 * of ReportDescribeBean items. It also carries three pieces of state that callers set: whether the
 * user chose it, its StyleType and whether it is collapsed.
 */
package com.pelrolio.smart_bed.bean;

import java.util.List;

public class ReportBean {

    /**
     * Named values for the level field; no member of this class compares against them.
     */
    public static final int MID_LEVEL = 2;
    public static final int HIGH_LEVEL = 3;

    public enum StyleType {
        TOP, BODY, BOTTOM, FULL,
    }

    private int type;
    private int level;
    private String label;
    private String value;
    private List<ReportDescribeBean> items;
    private String legendDetail;
    private String legendSimplify;
    /**
     * Both flags start false and change only through their paired methods, userChoose and
     * clearChoose, enableCollapse and disableCollapse.
     */
    private boolean isChoose = false;
    /**
     * Stays null until setStyleType is called.
     */
    private StyleType mStyleType;
    private boolean mIsCollapse = false;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public List<ReportDescribeBean> getItems() {
        return items;
    }

    public String getLegendDetail() {
        return legendDetail;
    }

    public String getLegendSimplify() {
        return legendSimplify;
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

    public boolean isChoose() {
        return isChoose;
    }

    public StyleType getStyleType() {
        return mStyleType;
    }

    public void setStyleType(StyleType styleType) {
        mStyleType = styleType;
    }

    public boolean isCollapse() {
        return mIsCollapse;
    }

    public void enableCollapse() {
        mIsCollapse = true;
    }

    public void disableCollapse() {
        mIsCollapse = false;
    }

    @Override
    public String toString() {
        // Prints only type, level, label and the three state fields, leaving out value, items and
        // both legends.
        return "ReportBean{" +
                "type=" + type +
                ", level=" + level +
                ", label='" + label + '\'' +
                ", isChoose=" + isChoose +
                ", mStyleType=" + mStyleType +
                ", mIsCollapse=" + mIsCollapse +
                '}';
    }
}
