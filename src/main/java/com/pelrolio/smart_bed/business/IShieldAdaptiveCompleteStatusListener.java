package com.pelrolio.smart_bed.business;

/**
 * Receives the first payload byte of SHIELD_ADAPTIVE messages for the local bed side.
 */
public interface IShieldAdaptiveCompleteStatusListener {
    void onShieldAdaptiveCompleteStatus(byte completeStatus);
}
