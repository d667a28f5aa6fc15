package com.pelrolio.smart_bed.business;

/**
 * Receives the raw PRESSURE_PADS payload bytes for the local bed side.
 */
public interface IPressureListener {

    void onPressureData(byte[] data);
}
