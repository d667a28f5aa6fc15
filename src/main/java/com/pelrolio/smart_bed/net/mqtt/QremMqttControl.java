/*
 * Builds encrypted command frames for the bed and publishes them over MQTT, with one static method
 * per command. Each method puts a command code, a receiver byte and an optional payload into an
 * MqttProtocol and encrypts it with the shared AESComponent instance. It then reads the device
 * serial stored under "key_sn", formats that serial into a topic and publishes through the
 * MqttConnect singleton. Methods that own a payload array pass it to ByteUtils.clear only after
 * encrypt and publish have used it. The topic depends on the command: control, OTA or
 * get_bed_status.
 */
package com.pelrolio.smart_bed.net.mqtt;

import com.pelrolio.smart_bed.security.AESComponent;
import com.pelrolio.smart_bed.utils.ByteUtils;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import java.nio.ByteBuffer;

public class QremMqttControl {

    //自适应开关
    public static void sendAdaptiveSwitch(byte status, byte receiver) {
        byte[] contents = new byte[]{status};
        byte[] encrypts = new MqttProtocol(QremMqttCmd.ADAPTIVE_SWITCH, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.CONTROL.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        ByteUtils.clear(contents);
    }

    //设置床位
    public static void setBedSide(byte bedSide) {
        byte[] contents = new byte[]{bedSide};
        // The same bedSide byte is used both as the receiver and as the one-byte payload.
        byte[] encrypts = new MqttProtocol(QremMqttCmd.USER_SET, bedSide, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.CONTROL.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        ByteUtils.clear(contents);
    }

    //parts control
    public static void sendParts(byte parts, byte receiver) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        // The payload is two bytes: a fixed 0xff followed by the parts value. bb.array() returns
        // the buffer's backing array, so the array passed to clear is the same one that was
        // encrypted.
        bb.put((byte) 0xff);
        bb.put(parts);
        byte[] contents = bb.array();
        byte[] encrypts = new MqttProtocol(QremMqttCmd.PARTS_CLT, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.CONTROL.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        ByteUtils.clear(contents);
    }

    //检查是否有新固件
    public static void sendOtaCheckStatus() {
        byte receiver = DevZone.ALL.getValue();
        // The frame goes to every zone with no payload, on the OTA topic rather than the control
        // topic.
        byte[] encrypts = new MqttProtocol(QremMqttCmd.OTA_CHECK_STATUS, receiver, null).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.OTA.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
    }

    //浮动开关
    public static void sendFloatingSwitch(byte receiver, byte status) {
        byte[] contents = new byte[]{status};
        byte[] encrypts = new MqttProtocol(QremMqttCmd.FLOATING_SWITCH, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        // This is published on the get_bed_status topic, not on the control topic that
        // sendAdaptiveSwitch uses.
        String topic = QremMqttTopic.GET_BED_STATUS.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        ByteUtils.clear(contents);
    }

    //自适应控制
    public static void sendAdaptiveValues(byte receiver, byte[] contents) {
        byte[] encrypts = new MqttProtocol(QremMqttCmd.ADAPTIVE_CLT, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.CONTROL.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        // The caller's own array goes to ByteUtils.clear after publishing, so a caller that reads
        // it later sees whatever that call left in it.
        ByteUtils.clear(contents);
    }

    /**
     * payload, 2 bytes. byte0 - 控制参数，byte1 - 控制模式
     */
    public static void sendShieldAdaptive(byte receiver, byte control, byte model) {
        byte[] contents = new byte[]{control, model};
        byte[] encrypts = new MqttProtocol(QremMqttCmd.SHIELD_ADAPTIVE, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.CONTROL.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        ByteUtils.clear(contents);
    }

    //ota 触发
    public static void sendOtaTrigger(byte receiver, byte[] contents) {
        byte[] encrypts = new MqttProtocol(QremMqttCmd.OTA_TRIGGER, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.OTA.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        // As in sendAdaptiveValues, the caller-supplied array is handed to ByteUtils.clear once
        // the frame has been published.
        ByteUtils.clear(contents);
    }

    //欢迎开关
    public static void sendWelcomeSwitch(byte receiver, byte status) {
        byte[] contents = new byte[]{status};
        byte[] encrypts = new MqttProtocol(QremMqttCmd.WELCOME_SWITCH, receiver, contents).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.GET_BED_STATUS.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
        ByteUtils.clear(contents);
    }

    //发送获取算法所有状态
    public static void sendAlgorAllStatusQuery(byte receiver) {
        // Queries carry no payload, so there is nothing to clear.
        byte[] encrypts = new MqttProtocol(QremMqttCmd.GET_ALGOR_ALL_STATUS, receiver, null).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.GET_BED_STATUS.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
    }

    //发送获取硬件所有状态
    public static void sendHardwareAllStatusQuery(byte receiver) {
        byte[] encrypts = new MqttProtocol(QremMqttCmd.GET_HARDWARE_ALL_STATUS, receiver, null).encrypt(AESComponent.getInstance());
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        String topic = QremMqttTopic.GET_BED_STATUS.getFullTopic(sn);
        MqttConnect.InnerCore.instance.publish(encrypts, topic);
    }
}
