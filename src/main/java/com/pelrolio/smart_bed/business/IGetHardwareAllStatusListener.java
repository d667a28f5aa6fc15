/*
 * Receives the whole GET_HARDWARE_ALL_STATUS payload, with no bed-side zone filtering applied.
 */
package com.pelrolio.smart_bed.business;

public interface IGetHardwareAllStatusListener {

    void onHardwareAllStatus(byte[] data);
}
