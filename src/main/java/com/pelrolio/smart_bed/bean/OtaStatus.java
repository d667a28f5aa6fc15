/*
 * Maps the one-byte status codes of an update run to constants. parse falls back to STATUS_NONE
 * for unknown bytes, so unlike AdaptiveParts.parse it never returns null.
 */
package com.pelrolio.smart_bed.bean;

public enum OtaStatus {
    STATUS_NONE((byte) -1),
    STATUS_START((byte) 0),
    STATUS_UPGRADING((byte) 1),
    STATUS_DONE((byte) 2),
    STATUS_FAILED((byte) 3),
    STATUS_BUSY((byte) 4),
    STATUS_VER_SAME((byte) 5),
    STATUS_MD5_DIFF((byte) 6),
    ;

    private final byte mStatus;

    OtaStatus(byte status) {
        mStatus = status;
    }

    public byte getStatus() {
        return mStatus;
    }

    /**
     * For example, 7 and -5 both give STATUS_NONE, the same result as a real -1.
     */
    public static OtaStatus parse(byte status) {
        for (OtaStatus value : values()) {
            if (value.mStatus == status) {
                return value;
            }
        }
        return STATUS_NONE;
    }
}
