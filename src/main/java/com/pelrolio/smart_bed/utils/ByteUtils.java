package com.pelrolio.smart_bed.utils;

import java.util.Arrays;

/**
 * Byte helpers for MQTT frames.
 */
public class ByteUtils {

    /**
     * Hex text of the bytes, e.g. {0x8F, 0x01} gives "8F 01"; null gives "null".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Zeroes the bytes in place; null is ignored.
     */
    public static void clear(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }
}
