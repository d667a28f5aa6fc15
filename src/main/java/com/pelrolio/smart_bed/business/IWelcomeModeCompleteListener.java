package com.pelrolio.smart_bed.business;

/**
 * Receives the first payload byte of WELCOME_SWITCH messages for the local bed side.
 */
public interface IWelcomeModeCompleteListener {
    void onWelcomeModeComplete(byte type);
}
