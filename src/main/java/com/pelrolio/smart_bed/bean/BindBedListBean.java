/*
 * Wraps a list of BedInfo, storing the caller's list itself, so later changes to it show through
 * getData.
 */
package com.pelrolio.smart_bed.bean;

import java.util.List;

public class BindBedListBean {
    private List<BedInfo> data;

    public BindBedListBean(List<BedInfo> bedInfoList) {
        data = bedInfoList;
    }

    public List<BedInfo> getData() {
        return data;
    }
}
