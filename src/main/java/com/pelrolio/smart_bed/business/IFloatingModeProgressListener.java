/*
 * Receives the first payload byte of FLOATING_SWITCH messages, widened to an int.
 */
package com.pelrolio.smart_bed.business;

public interface IFloatingModeProgressListener {

    void onFloatModeProgress(int progress);
}
