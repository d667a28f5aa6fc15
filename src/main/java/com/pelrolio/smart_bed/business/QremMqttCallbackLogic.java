/*
 * Decrypts each incoming MQTT publish with AESComponent and splits the frame into command, zone
 * and payload. The payload goes to the one listener registered for that command through a call
 * posted with PageRender.runOnUiThread. The listener map is shared by registerListener,
 * unregisterListener and onMessage, and each of them synchronizes on the map. Most commands are
 * dropped when their zone doesn't match the bed side stored in KvPropertiesHelper. onConnected
 * subscribes the topics for the stored SN until that succeeds and does the OTA setup on its first
 * locked pass; unsubscribeTopics removes those topics again.
 */
package com.pelrolio.smart_bed.business;

import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.pelrolio.smart_bed.bean.AdaptiveParts;
import com.pelrolio.smart_bed.bean.OtaStatus;
import com.pelrolio.smart_bed.bean.OtaStep;
import com.pelrolio.smart_bed.bean.PostureType;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.bean.SpineCurveBean;
import com.pelrolio.smart_bed.log.ArdLogDog;
import com.pelrolio.smart_bed.log.LogLevelEnum;
import com.pelrolio.smart_bed.log.LogTag;
import com.pelrolio.smart_bed.net.mqtt.DevZone;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import com.pelrolio.smart_bed.net.mqtt.MqttProtocol;
import com.pelrolio.smart_bed.net.mqtt.MqttStatusCallback;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.net.mqtt.QremMqttTopic;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.security.AESComponent;
import com.pelrolio.smart_bed.ui.ota.ApkOtaService;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QremMqttCallbackLogic implements MqttStatusCallback
{
    /**
     * Holds one listener per QremMqttCmd, so registering a second listener for a command replaces
     * the first. It is a raw map, which is why onMessage checks the listener's interface with
     * instanceof before casting.
     */
    public final HashMap listeners = new HashMap();
    /**
     * The SN from the latest successful subscribeDevice call; null until one succeeds.
     */
    public String curSubDeviceSn;
    /**
     * Cleared once onConnected has initialized ApkOtaService and sent the OTA status check; in
     * this class it is used only inside the synchronized block of onConnected.
     */
    public boolean otaInitPending = true;
    /**
     * Volatile so that onConnected can test it without the lock; it is tested again under the lock
     * before use.
     */
    public volatile boolean subscribePending = true;
    /**
     * True after subscribeDevice succeeds; false after unsubscribeTopics runs with a stored SN.
     */
    public volatile boolean isSubscribed = false;

    public static QremMqttCallbackLogic getInstance()
    {
        return QremMqttCallbackLogic.CoreClass.INSTANCE;
    }

    /**
     * Whether a message for the given zone must be ignored for the bed side stored on this device.
     */
    public static boolean isZoneBlocked(DevZone recvDevZone)
    {
        int localBedSide = KvPropertiesHelper.getInstance().getBedSide();
        // A device set to ALL still accepts LEFT messages: with stored side ALL, a LEFT zone
        // returns false here and the message is kept.
        if (localBedSide == DevZone.ALL.getValue() && recvDevZone.getValue() == DevZone.LEFT.getValue())
        {
            return false;
        }
        // Otherwise a message is kept only when its zone value equals the stored side; for
        // example, a stored LEFT blocks a RIGHT message.
        return recvDevZone.getValue() != localBedSide;
    }

    @Override
    public final void onMessage(Mqtt5Publish publish)
    {
        byte[] rawData = publish.getPayloadAsBytes();

        // decrypt may return null; a null frame, like one shorter than two bytes, yields no
        // protocol and the message is dropped.
        byte[] frame = AESComponent.getInstance().decrypt(rawData);


        MqttProtocol protocol = null;
        // Frame layout is byte 0 for the command, byte 1 for the zone and the rest for the
        // payload. A 5-byte frame gives a 3-byte payload copied from index 2, while a 2-byte frame
        // leaves data null.
        if(frame != null && frame.length >= 2) {

            // When parse returns null for the command byte, the message is dropped.
            QremMqttCmd cmd = QremMqttCmd.parse(frame[0]);
            if(cmd != null) {
                byte devZone = frame[1];
                byte[] data = null;
                int dataLength = frame.length - 2;
                if (dataLength > 0) {
                    data = new byte[dataLength];
                    System.arraycopy(frame, 2, data, 0, dataLength);
                }
                protocol = new MqttProtocol(cmd, devZone, data);
            }
        }



        if (protocol == null) {
            return;
        }
        DevZone devZone = protocol.devZone;
        QremMqttCmd command = protocol.cmd;
        byte[] data = protocol.data;

        Object registered;
        // Only the lookup is locked, and the listener runs later on the UI thread, so a call
        // already posted still reaches a listener that unregisterListener has since removed.
        synchronized (this.listeners)
        {
            registered = this.listeners.get(command);
        }
        if (registered == null)
            return;

        // Each branch needs both the command and the listener's interface to match; a listener of
        // the wrong type for its command gets nothing.
        if (command == QremMqttCmd.PRESSURE_PADS && registered instanceof IPressureListener)
        {
            IPressureListener listener = (IPressureListener) registered;
            // A null payload means the frame held only the command and zone bytes.
            if (!isZoneBlocked(devZone) && data != null)
            {
                PageRender.getInstance().runOnUiThread(() -> listener.onPressureData(data));
            }
        }
        else if (command == QremMqttCmd.HEARTBEAT && registered instanceof IHeartbeatListener)
        {
            IHeartbeatListener listener = (IHeartbeatListener) registered;
            // Heartbeats skip the zone check and are delivered even with no payload.
            PageRender.getInstance().runOnUiThread(() -> listener.onHeartbeat());
        }
        else if (command == QremMqttCmd.OUT_BED && registered instanceof IPeopleInBedStatusListener)
        {
            IPeopleInBedStatusListener listener = (IPeopleInBedStatusListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                try
                {
                    // The bytes are decoded with the platform default charset and read as JSON. A
                    // missing bedexit key reads as 0 and gives false, and malformed JSON is
                    // printed and the message dropped.
                    boolean isOutOfBed = new JSONObject(new String(data)).optInt("bedexit") == 1;
                    PageRender.getInstance().runOnUiThread(() -> listener.onPeopleInBedStatus(isOutOfBed));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (command == QremMqttCmd.PARTS_CLT && registered instanceof IPartsAdjustBedListener)
        {
            IPartsAdjustBedListener listener = (IPartsAdjustBedListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                // Only data[0] is used here and in the other single-byte branches; a non-null
                // payload always has at least one byte.
                PageRender.getInstance().runOnUiThread(() -> listener.onPartsAdjustComplete(data[0]));
            }
        }
        else if (command == QremMqttCmd.POSTURE && registered instanceof IPostureStatusListener)
        {
            IPostureStatusListener listener = (IPostureStatusListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                try
                {
                    // optInt gives 0 for a missing field, and the int is narrowed to a byte, so
                    // 257 becomes 1; a null PostureType drops the message.
                    PostureType type = PostureType.parse((byte) new JSONObject(new String(data)).optInt("posture"));
                    if (type != null)
                    {
                        PageRender.getInstance().runOnUiThread(() -> listener.onPostureStatus(type));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (command == QremMqttCmd.SPINE_CURVE && registered instanceof ISpineCurveListener)
        {
            ISpineCurveListener listener = (ISpineCurveListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                SpineCurveBean spineCurveBean = GsonHelper.getInstance().gson.fromJson(new String(data), SpineCurveBean.class);
                if (spineCurveBean != null)
                {
                    PageRender.getInstance().runOnUiThread(() -> listener.onSpineCurve(spineCurveBean));
                }
                else
                {
                    ArdLogDog.log(LogLevelEnum.E, LogTag.MQTT.getTag(), "parse spine curve error!");
                }
            }
        }
        else if (command == QremMqttCmd.ADAPTIVE_PARTS_STATUS && registered instanceof IAdaptivePartsStatusListener)
        {
            IAdaptivePartsStatusListener listener = (IAdaptivePartsStatusListener) registered;
            if (!isZoneBlocked(devZone))
            {
                // At least two bytes are needed: data[0] names the part and data[1] is its status,
                // and any further bytes are ignored.
                if (data != null && data.length >= 2)
                {
                    AdaptiveParts part = AdaptiveParts.parse(data[0]);
                    if (part == null)
                    {
                        ArdLogDog.log(LogLevelEnum.E, LogTag.MQTT.getTag(), "## parse parts error!");
                    }
                    else
                    {
                        PageRender.getInstance().runOnUiThread(() -> listener.onPartsStatus(part, data[1]));
                    }
                }
                else
                {
                    ArdLogDog.log(LogLevelEnum.E, LogTag.MQTT.getTag(), "## parts data length error!");
                }
            }
        }
        else if (command == QremMqttCmd.ADAPTIVE_COMPLETE_STATUS && registered instanceof IAdaptiveCompleteStatusListener)
        {
            IAdaptiveCompleteStatusListener listener = (IAdaptiveCompleteStatusListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                PageRender.getInstance().runOnUiThread(() -> listener.onAdaptiveCompleteStatus(data[0]));
            }
        }
        else if (command == QremMqttCmd.ADAPTIVE_CLT && registered instanceof IManualAdaptiveCompleteStatusListener)
        {
            IManualAdaptiveCompleteStatusListener listener = (IManualAdaptiveCompleteStatusListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                PageRender.getInstance().runOnUiThread(() -> listener.onManualAdaptiveCompleteStatus(data[0]));
            }
        }
        else if (command == QremMqttCmd.GET_ALGOR_ALL_STATUS && registered instanceof IGetAlgorAllStatusListener)
        {
            IGetAlgorAllStatusListener listener = (IGetAlgorAllStatusListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                // This branch stores the parsed bean in KvPropertiesHelper's cache under
                // RuntimeBean's class name. The callback carries no data, and the bean is cached
                // before the callback is posted.
                RuntimeBean bean = null;
                try
                {
                    bean = GsonHelper.getInstance().gson.fromJson(new String(data), RuntimeBean.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (bean != null)
                {
                    KvPropertiesHelper.getInstance().putCache(bean, RuntimeBean.class.getName());
                    PageRender.getInstance().runOnUiThread(() -> listener.onAlgorAllStatus());
                }
            }
        }
        else if (command == QremMqttCmd.GET_HARDWARE_ALL_STATUS && registered instanceof IGetHardwareAllStatusListener)
        {
            IGetHardwareAllStatusListener listener = (IGetHardwareAllStatusListener) registered;
            // Hardware status is delivered for any zone.
            if (data != null)
            {
                PageRender.getInstance().runOnUiThread(() -> listener.onHardwareAllStatus(data));
            }
        }
        else if (command == QremMqttCmd.SHIELD_ADAPTIVE && registered instanceof IShieldAdaptiveCompleteStatusListener)
        {
            IShieldAdaptiveCompleteStatusListener listener = (IShieldAdaptiveCompleteStatusListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                PageRender.getInstance().runOnUiThread(() -> listener.onShieldAdaptiveCompleteStatus(data[0]));
            }
        }
        else if (command == QremMqttCmd.FLOATING_SWITCH && registered instanceof IFloatingModeProgressListener)
        {
            IFloatingModeProgressListener listener = (IFloatingModeProgressListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                // The byte is widened to a signed int, so a payload byte of 0xC8 arrives as -56,
                // not 200.
                PageRender.getInstance().runOnUiThread(() -> listener.onFloatModeProgress(data[0]));
            }
        }
        else if (command == QremMqttCmd.WELCOME_SWITCH && registered instanceof IWelcomeModeCompleteListener)
        {
            IWelcomeModeCompleteListener listener = (IWelcomeModeCompleteListener) registered;
            if (!isZoneBlocked(devZone) && data != null)
            {
                PageRender.getInstance().runOnUiThread(() -> listener.onWelcomeModeComplete(data[0]));
            }
        }
        else if (((command == QremMqttCmd.OTA_REPORT || command == QremMqttCmd.OTA_CHECK_STATUS) && registered instanceof IBedOtaReportListener))
        {
            IBedOtaReportListener listener = (IBedOtaReportListener) registered;
            if (data != null && data.length == 3)
            {
                PageRender.getInstance().runOnUiThread(
                        () -> listener.onOtaReport(OtaStep.parse(data[0]), OtaStatus.parse(data[1]), data[2]));
            }
        }
        else if (command == QremMqttCmd.OTA_TRIGGER && registered instanceof IBedOtaTriggerCheckListener)
        {
            // The raw zone byte, not the DevZone, is passed on as the trigger value.
            byte zone = protocol.zone;

            IBedOtaTriggerCheckListener listener = (IBedOtaTriggerCheckListener) registered;
            if (data != null)
            {
                OtaTriggerTask runnable = new OtaTriggerTask(zone, listener, data);
                PageRender.getInstance().runOnUiThread(runnable);
            }
        }
    }

    @Override
    public final void onConnected()
    {
        // This returns early, without the lock, once subscription has succeeded; the flag is
        // tested again inside the lock because two connect callbacks could both get past this
        // check.
        if (!this.subscribePending)
        {
            return;
        }
        synchronized (this)
        {
            if (this.subscribePending)
            {
                // The flag stays set while no SN is stored, so the next connect tries again.
                this.subscribePending = !this.subscribeStoredSn();
            }
            // OTA setup runs once, whether or not the subscription above succeeded; later calls
            // only get here while subscription is still pending.
            if (this.otaInitPending)
            {
                ApkOtaService.getInstance().init();
                QremMqttControl.sendOtaCheckStatus();
                this.otaInitPending = false;
            }
        }
    }

    /**
     * Replaces any listener held for cmd. A null listener is stored as null, which onMessage
     * treats as no listener.
     */
    public final void registerListener(QremMqttCmd cmd, Object listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.put(cmd, listener);
        }
    }

    /**
     * Returns false only when no SN is stored under key_sn.
     */
    public final boolean subscribeStoredSn()
    {
        return subscribeDevice(KvPropertiesHelper.getInstance().getString("key_sn"));
    }

    /**
     * A null SN returns false and leaves curSubDeviceSn and isSubscribed unchanged. An empty string is not
     * rejected.
     */
    public final boolean subscribeDevice(String sn)
    {
        if (sn == null)
        {
            return false;
        }
        String[] topics = new String[]
        {
                QremMqttTopic.RUN_STATUS.getFullTopic(sn),
                QremMqttTopic.BODY_INFO.getFullTopic(sn),
                QremMqttTopic.SERVER_ACK.getFullTopic(sn),
                QremMqttTopic.OTA_MSG.getFullTopic(sn)
        };

        // Each topic is unsubscribed and then subscribed, in that order. No result is checked, so
        // the method returns true for any non-null SN.
        for (String topic : topics)
        {
            MqttConnect.getInstance().unsubscribe(topic);
            MqttConnect.getInstance().subscribe(topic);
        }
        // Topics of an earlier SN are left as they are; only curSubDeviceSn records the latest
        // one.
        this.isSubscribed = true;
        this.curSubDeviceSn = sn;
        return true;
    }

    /**
     * Removing a command that has no listener does nothing.
     */
    public final void unregisterListener(QremMqttCmd cmd)
    {
        synchronized (this.listeners)
        {
            this.listeners.remove(cmd);
        }
    }

    /**
     * Topics are built from the currently stored "key_sn", not from the curSubDeviceSn field. The
     * two differ if subscribeDevice was last called with another value.
     */
    public final void unsubscribeTopics()
    {
        String sn = KvPropertiesHelper.getInstance().getString("key_sn");
        if (sn == null)
        {
            // With no stored SN nothing is unsubscribed and isSubscribed keeps its value.
            return;
        }
        // This list must stay in step with the one in subscribeDevice, or topics are left
        // subscribed.
        String[] topics = new String[]
        {
                QremMqttTopic.RUN_STATUS.getFullTopic(sn),
                QremMqttTopic.BODY_INFO.getFullTopic(sn),
                QremMqttTopic.SERVER_ACK.getFullTopic(sn),
                QremMqttTopic.OTA_MSG.getFullTopic(sn)
        };

        for (String topic : topics)
        {
            MqttConnect.getInstance().unsubscribe(topic);
        }
        this.isSubscribed = false;
    }

    public static final class CoreClass
    {
        /**
         * Built on first access to CoreClass; class initialization in the JVM runs this once even
         * with concurrent callers of getInstance.
         */
        public static final QremMqttCallbackLogic INSTANCE = new QremMqttCallbackLogic();
    }
}
