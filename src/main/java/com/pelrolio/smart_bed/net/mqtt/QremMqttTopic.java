/*
 * Maps each MQTT channel to a topic template whose %s slot getFullTopic fills with the device
 * serial. For example, CONTROL with "X1" gives "qrem/X1/control". getTopic returns the raw
 * template with %s still in it.
 */
package com.pelrolio.smart_bed.net.mqtt;

public enum QremMqttTopic {
    CONTROL("qrem/%s/control"),
    GET_BED_STATUS("qrem/%s/get_bed_status"),
    OTA("qrem/%s/ota"),
    OTA_MSG("qrem/%s/ota_msg"),
    PRESSURE_PAD("qrem/%s/pressure_pad"),
    HARDWARE("qrem/%s/hardware"),
    RUN_STATUS("qrem/%s/run_status"),
    BODY_INFO("qrem/%s/body_info"),
    SERVER_ACK("qrem/%s/server_ack"),

    ;

    private final String mTopicStr;

    QremMqttTopic(String topicStr) {
        mTopicStr = topicStr;
    }

    public String getFullTopic(String deviceSn) {
        return String.format(mTopicStr, deviceSn);
    }

    public String getTopic() {
        return mTopicStr;
    }
}
