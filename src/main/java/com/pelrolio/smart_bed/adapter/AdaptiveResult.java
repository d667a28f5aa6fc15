/*
 * Carries one result row: a body part with recorded and target values, plus per-bar arrays used by
 * the chart row.
 */
package com.pelrolio.smart_bed.adapter;

import com.pelrolio.smart_bed.bean.AdaptiveParts;

public class AdaptiveResult {

    /**
     * 记录值
     */
    public int rawValue;

    /**
     * 目标值
     */
    public int targetValue;

    public int[] rawBarValues;
    public int[] targetBarValues;

    /**
     * 索引
     */
    public int index;

    /**
     * 部位
     */
    public AdaptiveParts part;

}
