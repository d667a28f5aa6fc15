/*
 * Callback given the parsed part and the second payload byte of ADAPTIVE_PARTS_STATUS messages.
 */
package com.pelrolio.smart_bed.business;

import com.pelrolio.smart_bed.bean.AdaptiveParts;

public interface IAdaptivePartsStatusListener {
    void onPartsStatus(AdaptiveParts adaptiveParts, byte status);
}
