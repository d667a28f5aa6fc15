package com.pelrolio.smart_bed.business;

/**
 * Receives the first payload byte of PARTS_CLT messages for the local bed side.
 */
public interface IPartsAdjustBedListener {
    void onPartsAdjustComplete(byte part);
}
