package com.pelrolio.smart_bed.business;

import com.pelrolio.smart_bed.bean.PostureType;

/**
 * Receives the PostureType parsed from the posture field of POSTURE JSON payloads.
 */
public interface IPostureStatusListener {
    void onPostureStatus(PostureType postureType);
}
