/*
 * Run modes as bit flags, with values 1, 2, 4 and 8, that combine into one byte.
 */
package com.pelrolio.smart_bed.bean;

public enum RunStatus {

    NOTING((byte) 0),
    ADAPTIVE((byte) 1),
    FLOATING((byte) 2),
    MUSCLE_RELAXATION((byte) 4),
    PAIN_RELIEF((byte) 8),
    ;

    private final byte mStatus;

    RunStatus(byte status) {
        mStatus = status;
    }

    public byte getStatus() {
        return mStatus;
    }

    /**
     * True when every bit of status is set in runStatus; for example 5 (1|4) has ADAPTIVE and
     * MUSCLE_RELAXATION but not FLOATING. NOTING is 0, so it always tests true.
     */
    public static boolean isHasStatus(RunStatus status, byte runStatus) {
        return (runStatus & status.getStatus()) == status.getStatus();
    }
}
