/*
 * Pairs a record's creation time text with its id, which is exposed as getRecordId.
 */
package com.pelrolio.smart_bed.bean;

public class ReportDateBean {

    private String createTime;
    private int id;

    public String getCreateTime() {
        return createTime;
    }

    public int getRecordId() {
        return id;
    }
}
