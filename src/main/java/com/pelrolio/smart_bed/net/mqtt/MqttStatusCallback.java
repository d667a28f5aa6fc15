/*
 * Receives connection events and each incoming message from subscriptions made through
 * MqttConnect.
 */
package com.pelrolio.smart_bed.net.mqtt;

import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;

public interface MqttStatusCallback {
    void onConnected();
    void onMessage(Mqtt5Publish mqttMessage);
}
