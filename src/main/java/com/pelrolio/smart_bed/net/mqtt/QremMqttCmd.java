/*
 * Lists the one-byte command codes that open each MqttProtocol frame, and maps received codes back
 * to constants. The constants are declared in groups, but only the byte value matters to parse.
 */
package com.pelrolio.smart_bed.net.mqtt;

public enum QremMqttCmd {
    USER_SET((byte) 0x65),
    ADAPTIVE_HEAD_SWITCH((byte) 0x66),
    LED_STATUS_SWITCH((byte) 0x67),
    GET_WIFI_NAME((byte) 0x68),

    MODEL_CLT((byte) 0x80),
    ADAPTIVE_CLT((byte) 0x81),
    PARTS_CLT((byte) 0x82),
    FLOATING_SWITCH((byte) 0x84),
    WELCOME_SWITCH((byte) 0x85),
    SHIELD_ADAPTIVE((byte) 0x8A),
    ADAPTIVE_SWITCH((byte) 0x8F),
    GET_ADAPTIVE_STATUS((byte) 0xB0),
    GET_ALGOR_ALL_STATUS((byte) 0xB1),
    GET_HARDWARE_ALL_STATUS((byte) 0xB3),
    OTA_TRIGGER((byte) 0xA5),
    OTA_CHECK_STATUS((byte) 0xA6),

    MPR((byte) 0x70),
    PRESSURE_PADS((byte) 0x71),
    ADAPTIVE_PARTS_STATUS((byte) 0x77),
    FAC_PARTS_CLT((byte) 0x78),
    ADAPTIVE_COMPLETE_STATUS((byte) 0xB2),
    HEARTBEAT((byte) 0x55),
    MODEL_STATUS((byte) 0x56),
    OTA_REPORT((byte) 0xA4),
    RESET_PARTS_CLT((byte) 0x83),

    OUT_BED((byte) 0x90),
    BODY_MOVE((byte) 0x91),
    BODY_LOCATION((byte) 0x92),
    POSTURE((byte) 0x93),
    SPINE_CURVE((byte) 0x95),
    BODY_PART_AIRBAG((byte) 0x96),
    ADAPTIVE((byte) 0x97),
    ABS_POS_MOTOR((byte) 0x26),
    ABS_POS_MOTOR_ALL((byte) 0x28),
    THROUGH_VALVE_CTL((byte) 0x29),
    PUMP((byte) 0x60),
    PUMP_SPEED((byte) 0x64),
    PUMP_ADC((byte) 0x73),
    ELE_CURRENT_STATUS((byte) 0x74),
    TEMPE((byte) 0x75),
    MB_TEMP((byte) 0x76),
    WIFI_LIST((byte) 0x79),
    RECORD_DATA((byte) 0x57),

    /**
     * Casting values above 0x7F to byte wraps them to negatives, e.g. (byte) 0xFF is -1; parse
     * compares byte with byte, so the sign does not affect matching.
     */
    PENETRATE((byte) 0xFF),
    ACK((byte) 0x5A),
    OTA_ACK((byte) 0x5B),
    ERROR_REPORT((byte) 0xEE);

    /**
     * Searches all constants in order; since no two constants share a byte, the first match is the
     * only match. An unknown code returns null, so callers must check the result before use.
     */
    public static QremMqttCmd parse(byte cmd) {
        QremMqttCmd[] values = values();
        for (QremMqttCmd item : values) {
            if (item.getCmd() == cmd) {
                return item;
            }
        }
        return null;
    }

    private final byte mCmd;

    QremMqttCmd(byte cmd) {
        this.mCmd = cmd;
    }

    public byte getCmd() {
        return mCmd;
    }

}
