package com.pelrolio.smart_bed.business;

/**
 * Receives true when the OUT_BED JSON payload has bedexit equal to 1.
 */
public interface IPeopleInBedStatusListener {

    void onPeopleInBedStatus(boolean peopleStatus);
}
