/*
 * Callback given the first payload byte of accepted ADAPTIVE_COMPLETE_STATUS messages.
 */
package com.pelrolio.smart_bed.business;

public interface IAdaptiveCompleteStatusListener {
    void onAdaptiveCompleteStatus(byte status);
}
