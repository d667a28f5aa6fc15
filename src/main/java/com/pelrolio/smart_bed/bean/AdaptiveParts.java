/*
 * Maps each body zone to a one-byte code and a lowercase text key, and parse turns a received byte
 * back into its constant by scanning values() in declaration order.
 */
package com.pelrolio.smart_bed.bean;

public enum AdaptiveParts {

    HEAD((byte) 1, "head"),
    SHOULDERS((byte) 2, "shoulder"),
    BACK((byte) 3, "back"),
    UPPER_WAIST((byte) 4, "upper_waist"),
    UNDER_WAIST((byte) 5, "lower_waist"),
    BUTTOCKS((byte) 6, "hip"),
    LEGS((byte) 7, "leg"),
    ;

    private final byte mPart;
    private final String mText;

    AdaptiveParts(byte part, String text) {
        mPart = part;
        mText = text;
    }

    public byte getPart() {
        return mPart;
    }

    public String getText() {
        return mText;
    }

    /**
     * Returns null for any byte outside 1 to 7, so callers must check the result before use.
     */
    public static AdaptiveParts parse(byte part) {
        for (AdaptiveParts value : values()) {
            if (value.getPart() == part) {
                return value;
            }
        }
        return null;
    }
}
