/*
 * Receives the first payload byte of ADAPTIVE_CLT messages for the local bed side.
 */
package com.pelrolio.smart_bed.business;

public interface IManualAdaptiveCompleteStatusListener {
    void onManualAdaptiveCompleteStatus(byte status);
}
