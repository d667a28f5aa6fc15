package com.pelrolio.smart_bed.ui.bed;

import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test
    public void debug() throws Exception {
        OnBed.start("13900005999");
        for (int i = 0; i < 5; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(1000);
            System.out.println("DBG " + System.getProperty("smartbed.mqtt") + " client=" + MqttConnect.getInstance().mqttClient
                + " state=" + (MqttConnect.getInstance().mqttClient == null ? null : MqttConnect.getInstance().mqttClient.getState())
                + " sub=" + QremMqttCallbackLogic.getInstance().isSubscribed + " sn=" + QremMqttCallbackLogic.getInstance().curSubDeviceSn
                + " pending=" + MqttConnect.getInstance().pendingSubscribes + " lost=" + MqttConnect.getInstance().networkLost);
        }
    }
}
