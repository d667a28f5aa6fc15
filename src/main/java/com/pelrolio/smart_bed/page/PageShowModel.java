/*
 * SINGLE stops showPageInGroup from pushing a page whose class and alias match a stacked page;
 * REPEAT always pushes.
 */
package com.pelrolio.smart_bed.page;

public enum PageShowModel {
    SINGLE,
    REPEAT
}
