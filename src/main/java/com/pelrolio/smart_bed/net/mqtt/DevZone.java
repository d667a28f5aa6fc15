/*
 * Maps a zone byte to a bed side; LEFT, RIGHT and ALL are single bits, and UNKNOWN is the
 * fallback.
 */
package com.pelrolio.smart_bed.net.mqtt;

public enum DevZone {
    UNKNOWN((byte) 0xFF),
    LEFT((byte) 0x01),
    RIGHT((byte) 0x02),
    ALL((byte) 0x04);

    private final byte mValue;

    DevZone(byte value) {
        mValue = value;
    }

    public static DevZone parse(byte value) {
        DevZone[] values = values();
        // Starts at 1 to skip UNKNOWN and returns the first zone whose bits are all set, so 0x03
        // gives LEFT, 0x04 gives ALL and 0x00 gives UNKNOWN.
        for (int i = 1; i < values.length; i++) {
            DevZone item = values[i];
            if ((item.getValue() & value) == item.getValue()) {
                return item;
            }
        }
        return UNKNOWN;
    }

    public byte getValue() {
        return mValue;
    }

}
