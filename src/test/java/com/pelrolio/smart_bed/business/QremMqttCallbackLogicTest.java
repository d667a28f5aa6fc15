package com.pelrolio.smart_bed.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.net.mqtt.MqttProtocol;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.security.AESComponent;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feeds publishes straight to QremMqttCallbackLogic, with no broker, to check three things:
 * decryption, the dropping of bad frames, and filtering by bed side. Each test starts a fresh
 * MainActivity and registers a listener for one command. It then counts what reaches that
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class QremMqttCallbackLogicTest {
    private final QremMqttCallbackLogic logic = QremMqttCallbackLogic.getInstance();
    private final AESComponent aes = AESComponent.getInstance();

    @Before
    public void start() {
        AppTestSupport.startMain();
    }

    /**
     * The topic is fixed. Idling the main looper lets listener calls posted there run before the
     * asserts.
     */
    private void receive(byte[] wire) {
        logic.onMessage(Mqtt5Publish.builder().topic("qrem/A1/run_status").payload(wire).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFrameSentByTheAppIsReadBackWhole() {
        List<byte[]> got = new ArrayList<>();
        // The cast picks which listener interface the method reference implements.
        logic.registerListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS, (IGetHardwareAllStatusListener) got::add);
        byte[] data = {0x01, 0x00, 'q', 'r', 'e', 'm'};
        byte[] wire = new MqttProtocol(QremMqttCmd.GET_HARDWARE_ALL_STATUS, (byte) 0x04, data).encrypt(aes);
        // The wire bytes must differ from the plain header and data, which shows that encrypt
        // really changed them.
        assertFalse(Arrays.equals(new byte[]{(byte) 0xB3, 0x04, 0x01, 0x00, 'q', 'r', 'e', 'm'}, wire));
        receive(wire);
        assertEquals(1, got.size());
        // The listener gets the data alone, without the two header bytes.
        assertArrayEquals(data, got.get(0));
    }

    @Test
    public void shortAndUnknownFramesAreDropped() {
        // A one-element array, because the lambda cannot change a local int.
        int[] beats = {0};
        logic.registerListener(QremMqttCmd.HEARTBEAT, (IHeartbeatListener) () -> beats[0]++);
        // The one-byte frame is too short, and the frame led by 0x01 is not taken as a heartbeat.
        // Only the third frame reaches the listener.
        receive(aes.encrypt(new byte[]{0x55}));
        receive(aes.encrypt(new byte[]{0x01, 0x04}));
        assertEquals(0, beats[0]);
        receive(aes.encrypt(new byte[]{0x55, 0x04}));
        assertEquals(1, beats[0]);
    }

    @Test
    public void framesForAnotherBedSideAreDropped() {
        List<Boolean> inBed = new ArrayList<>();
        logic.registerListener(QremMqttCmd.OUT_BED, (IPeopleInBedStatusListener) inBed::add);
        byte[] json = "{\"bedexit\":1}".getBytes();
        // With side 1, the frame for side 2 is dropped and the frame for side 1 is kept.
        KvPropertiesHelper.getInstance().putBedSide(1);
        receive(new MqttProtocol(QremMqttCmd.OUT_BED, (byte) 0x02, json).encrypt(aes));
        assertEquals(0, inBed.size());
        receive(new MqttProtocol(QremMqttCmd.OUT_BED, (byte) 0x01, json).encrypt(aes));
        assertEquals(1, inBed.size());
        // A phone set to the whole bed also takes the left side's frames.
        KvPropertiesHelper.getInstance().putBedSide(4);
        receive(new MqttProtocol(QremMqttCmd.OUT_BED, (byte) 0x01, json).encrypt(aes));
        receive(new MqttProtocol(QremMqttCmd.OUT_BED, (byte) 0x02, json).encrypt(aes));
        // The count goes 1 + 1 + 0. With side 4, the side-1 frame is kept and the side-2 frame is
        // still dropped.
        assertEquals(2, inBed.size());
    }
}
