/*
 * Update stages numbered 0 to 7. parse maps a byte to its stage and returns STEP_IDLE for any
 * unknown byte, so an unknown value cannot be told apart from a real 0.
 */
package com.pelrolio.smart_bed.bean;

public enum OtaStep {
    STEP_IDLE((byte) 0),
    STEP_DOWNLOAD((byte) 1),
    STEP_LINUX_APP((byte) 2),
    STEP_LEFT_MCU((byte) 3),
    STEP_RIGHT_MCU((byte) 4),
    STEP_ALGORITHM((byte) 5),
    STEP_OTA_APP((byte) 6),
    STEP_NONE((byte) 7),
    ;
    private final byte mStep;

    OtaStep(byte step) {
        mStep = step;
    }

    public byte getStep() {
        return mStep;
    }

    public static OtaStep parse(byte step) {
        for (OtaStep value : values()) {
            if (value.getStep() == step) {
                return value;
            }
        }
        return STEP_IDLE;
    }
}
