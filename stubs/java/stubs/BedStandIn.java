package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.pelrolio.smart_bed.net.mqtt.MqttProtocol;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttTopic;
import com.pelrolio.smart_bed.security.AESComponent;
import com.pelrolio.smart_bed.utils.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * A plain stand-in for the smart bed (the real device can't be had here): an MQTT device, not a
 * rebuild of its firmware. It connects to a broker, subscribes to the bed's command topics for its
 * serial number (control, get_bed_status, ota), decodes each command frame the way the app builds
 * it (byte 0 command, byte 1 zone, the rest data, through the shared AESComponent), keeps the state
 * the commands set (adaptive on/off, shield and its mode, floating, welcome, firmness level, the
 * seven parts' values, bed side, LED, firmware and OTA step) and publishes the frames the app's
 * listeners expect on run_status, body_info, server_ack, ota_msg and pressure_pad: status query
 * answers, people in bed, posture, spine curve, pressure, heartbeat every few seconds, adaptive
 * parts and complete status, floating progress, welcome mode's run and completion, and OTA check,
 * trigger and progress reports. All work runs on one thread, in the order the frames arrive (one
 * callback for all the subscribed topics).
 * Run alone: {@code java stubs.BedStandIn 127.0.0.1:1883 SN123}.
 */
public class BedStandIn {

    private static final long HEARTBEAT_MILLIS = 5000;
    /** Steps (of stepMillis) the welcome routine runs before it reports completion. */
    private static final int WELCOME_STEPS = 10;

    private final String sn;
    private final Mqtt5AsyncClient client;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final AESComponent aes = AESComponent.getInstance();
    private final Gson gson = new Gson();

    /** Milliseconds between two steps of a running job (adapting, floating, welcome, OTA). */
    public volatile long stepMillis = 200;

    private byte bedSide;            // set by USER_SET; 0 until then
    private byte lastZone = 0x04;    // the zone of the last command
    private byte adaptiveMode;
    private boolean adapting;
    private byte shieldAdaptive;
    private byte shieldMode;
    private boolean floating;
    private int floatProgress;
    private byte welcomeMode;
    private ScheduledFuture<?> welcomeRun;
    private byte partsLevel;
    private final int[] partsValues = {50, 50, 50, 50, 50, 50, 50};
    private boolean inBed;
    private byte posture;
    private boolean ledOn = true;
    private String firmwareVersion = "0.9.0";
    private byte otaStep;            // OtaStep: 0 idle, 1 download, 2 linux app
    private byte otaStatus = -1;     // OtaStatus: -1 none, 1 upgrading, 2 done
    private byte otaProgress;

    private BedStandIn(String brokerHostPort, String sn) {
        int colon = brokerHostPort.lastIndexOf(':');
        this.sn = sn;
        this.client = Mqtt5Client.builder()
                .identifier("bed_stand_in_" + sn)
                .serverHost(brokerHostPort.substring(0, colon))
                .serverPort(Integer.parseInt(brokerHostPort.substring(colon + 1)))
                .buildAsync();
    }

    /** Connects, subscribes to the bed's command topics and starts the heartbeat. */
    public static BedStandIn start(String brokerHostPort, String sn) {
        BedStandIn bed = new BedStandIn(brokerHostPort, sn);
        try {
            bed.client.connect().get(10, TimeUnit.SECONDS);
            bed.client.publishes(MqttGlobalPublishFilter.SUBSCRIBED, publish -> bed.worker.execute(() -> bed.onFrame(publish)));
            for (QremMqttTopic topic : new QremMqttTopic[]{QremMqttTopic.CONTROL, QremMqttTopic.GET_BED_STATUS, QremMqttTopic.OTA}) {
                bed.client.subscribeWith().topicFilter(topic.getFullTopic(sn)).qos(MqttQos.AT_LEAST_ONCE)
                        .send().get(10, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            throw new IllegalStateException("bed stand-in could not reach " + brokerHostPort, e);
        }
        bed.worker.scheduleWithFixedDelay(bed::heartbeat, 0, HEARTBEAT_MILLIS, TimeUnit.MILLISECONDS);
        return bed;
    }

    public void stop() {
        worker.shutdownNow();
        client.disconnect();
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: BedStandIn host:port serialNumber");
            System.exit(2);
        }
        start(args[0], args[1]);
        System.out.println("bed " + args[1] + " on " + args[0]);
        Thread.currentThread().join();
    }

    /** A person lies down on (or leaves) the bed in the given posture (PostureType code). */
    public void setInBed(boolean inBed, byte posture) {
        worker.execute(() -> {
            this.inBed = inBed;
            this.posture = posture;
            reportBody();
            if (inBed && adaptiveMode != 0) {
                startAdapting();
            }
        });
    }

    /** Runs reader on the bed's thread and waits for its result. */
    private <T> T read(Supplier<T> reader) {
        try {
            return worker.submit(reader::get).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int partsValue(int index) {
        return read(() -> partsValues[index]);
    }

    public boolean isFloating() {
        return read(() -> floating);
    }

    public byte adaptiveMode() {
        return read(() -> adaptiveMode);
    }

    public byte shieldAdaptive() {
        return read(() -> shieldAdaptive);
    }

    public byte welcomeMode() {
        return read(() -> welcomeMode);
    }

    public String firmwareVersion() {
        return read(() -> firmwareVersion);
    }

    // ---- incoming frames ----

    private void onFrame(Mqtt5Publish publish) {
        byte[] frame = aes.decrypt(publish.getPayloadAsBytes());
        if (frame == null || frame.length < 2) {
            return;
        }
        QremMqttCmd cmd = QremMqttCmd.parse(frame[0]);
        if (cmd == null) {
            return;
        }
        byte zone = frame[1];
        byte[] data = Arrays.copyOfRange(frame, 2, frame.length);
        lastZone = zone;
        System.out.println("bed " + sn + " got " + cmd + " zone " + zone + " data " + ByteUtils.bytesToString(data));
        switch (cmd) {
            case USER_SET:
                if (data.length > 0) {
                    bedSide = data[0];
                }
                break;
            case ADAPTIVE_SWITCH:
                if (data.length > 0) {
                    adaptiveMode = data[0];
                    if (adaptiveMode != 0 && inBed) {
                        startAdapting();
                    } else if (adaptiveMode == 0) {
                        adapting = false;
                    }
                }
                break;
            case SHIELD_ADAPTIVE:
                if (data.length >= 2) {
                    shieldAdaptive = data[0];
                    shieldMode = data[1];
                    send(QremMqttTopic.SERVER_ACK, QremMqttCmd.SHIELD_ADAPTIVE, zone, (byte) 0x00);
                    if (inBed) {
                        send(QremMqttTopic.BODY_INFO, QremMqttCmd.SPINE_CURVE, zone, spineCurve());
                    }
                }
                break;
            case ADAPTIVE_CLT:
                adjustParts(zone, data);
                break;
            case PARTS_CLT:
                if (data.length >= 2) {
                    partsLevel = data[1];
                    // The ack's state byte: 0 is done (MattressFirmnessTask.onPartsAdjustComplete).
                    send(QremMqttTopic.SERVER_ACK, QremMqttCmd.PARTS_CLT, zone, (byte) 0x00);
                }
                break;
            case FLOATING_SWITCH:
                if (data.length > 0) {
                    switchFloating(zone, data[0] != 0);
                }
                break;
            case WELCOME_SWITCH:
                if (data.length > 0) {
                    switchWelcome(zone, data[0]);
                }
                break;
            case GET_ALGOR_ALL_STATUS:
                send(QremMqttTopic.RUN_STATUS, QremMqttCmd.GET_ALGOR_ALL_STATUS, zone, runtimeJson());
                break;
            case GET_HARDWARE_ALL_STATUS:
                byte[] hardware = new byte[34];
                hardware[0] = ledOn ? (byte) 0x01 : 0x00;
                byte[] wifi = ("qrem-" + sn).getBytes(StandardCharsets.UTF_8);
                System.arraycopy(wifi, 0, hardware, 2, Math.min(32, wifi.length));
                send(QremMqttTopic.RUN_STATUS, QremMqttCmd.GET_HARDWARE_ALL_STATUS, zone, hardware);
                break;
            case OTA_CHECK_STATUS:
                send(QremMqttTopic.OTA_MSG, QremMqttCmd.OTA_CHECK_STATUS, zone, otaStep, otaStatus, otaProgress);
                break;
            case OTA_TRIGGER:
                otaTrigger(zone, data);
                break;
            default:
                break;
        }
    }

    // ---- jobs ----

    /** Adaptation: the bed works part by part to the values it holds, then reports it is done. */
    private void startAdapting() {
        if (adapting) {
            return;
        }
        adapting = true;
        byte zone = sideZone();
        send(QremMqttTopic.RUN_STATUS, QremMqttCmd.ADAPTIVE_COMPLETE_STATUS, zone, (byte) 0x02);
        send(QremMqttTopic.BODY_INFO, QremMqttCmd.SPINE_CURVE, zone, spineCurve());
        for (int i = 0; i < partsValues.length; i++) {
            final byte part = (byte) (i + 1);
            worker.schedule(() -> {
                if (adapting) {
                    send(QremMqttTopic.RUN_STATUS, QremMqttCmd.ADAPTIVE_PARTS_STATUS, zone, part, (byte) 0x01);
                }
            }, stepMillis * (i + 1), TimeUnit.MILLISECONDS);
        }
        worker.schedule(() -> {
            if (adapting) {
                adapting = false;
                send(QremMqttTopic.RUN_STATUS, QremMqttCmd.ADAPTIVE_PARTS_STATUS, zone, (byte) partsValues.length, (byte) 0x00);
                send(QremMqttTopic.RUN_STATUS, QremMqttCmd.ADAPTIVE_COMPLETE_STATUS, zone, (byte) 0x03);
            }
        }, stepMillis * (partsValues.length + 1), TimeUnit.MILLISECONDS);
    }

    /** Manual values: each non-zero slot is a part's new value; the part moves, then all report done. */
    private void adjustParts(byte zone, byte[] values) {
        boolean changed = false;
        for (int i = 0; i < Math.min(values.length, partsValues.length); i++) {
            int value = values[i] & 0xFF;
            if (value == 0) {
                continue;
            }
            byte direction = value > partsValues[i] ? (byte) 0x01 : (byte) 0x02;
            send(QremMqttTopic.RUN_STATUS, QremMqttCmd.ADAPTIVE_PARTS_STATUS, zone, (byte) (i + 1), direction);
            partsValues[i] = value;
            send(QremMqttTopic.RUN_STATUS, QremMqttCmd.ADAPTIVE_PARTS_STATUS, zone, (byte) (i + 1), (byte) 0x00);
            changed = true;
        }
        send(QremMqttTopic.SERVER_ACK, QremMqttCmd.ADAPTIVE_CLT, zone, changed ? (byte) 0x00 : (byte) 0x01);
        if (changed && inBed) {
            send(QremMqttTopic.BODY_INFO, QremMqttCmd.SPINE_CURVE, zone, spineCurve());
        }
    }

    /** Floating runs from 0 to 100 % in steps of 10; switching it off reports 100 at once. */
    private void switchFloating(byte zone, boolean on) {
        floating = on;
        floatProgress = on ? 0 : 100;
        send(QremMqttTopic.RUN_STATUS, QremMqttCmd.FLOATING_SWITCH, zone, (byte) floatProgress);
        if (on) {
            worker.schedule(() -> floatStep(zone), stepMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Welcome mode reports 1 as it starts and 0 (done) after WELCOME_STEPS steps; switching it off
     * stops it unreported.
     */
    private void switchWelcome(byte zone, byte mode) {
        welcomeMode = mode;
        if (welcomeRun != null) {
            welcomeRun.cancel(false);
        }
        if (mode != 0) {
            send(QremMqttTopic.RUN_STATUS, QremMqttCmd.WELCOME_SWITCH, zone, (byte) 0x01);
            welcomeRun = worker.schedule(() -> {
                welcomeMode = 0;
                send(QremMqttTopic.RUN_STATUS, QremMqttCmd.WELCOME_SWITCH, zone, (byte) 0x00);
            }, stepMillis * WELCOME_STEPS, TimeUnit.MILLISECONDS);
        }
    }

    private void floatStep(byte zone) {
        if (!floating) {
            return;
        }
        floatProgress += 10;
        if (floatProgress >= 100) {
            floating = false;
        }
        send(QremMqttTopic.RUN_STATUS, QremMqttCmd.FLOATING_SWITCH, zone, (byte) floatProgress);
        if (floating) {
            worker.schedule(() -> floatStep(zone), stepMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Trigger 0 asks whether the offered firmware (JSON with "version") is new: answer 1 or 0.
     * Trigger 4 starts the upgrade: answer 0 and report download, install and done; a bed already
     * upgrading answers 4 (busy).
     */
    private void otaTrigger(byte trigger, byte[] data) {
        JsonObject meta;
        try {
            meta = gson.fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            meta = null;
        }
        String version = meta != null && meta.has("version") ? meta.get("version").getAsString() : null;
        if (trigger == 0) {
            byte isNew = version != null && !version.equals(firmwareVersion) ? (byte) 1 : (byte) 0;
            send(QremMqttTopic.OTA_MSG, QremMqttCmd.OTA_TRIGGER, trigger, isNew);
            return;
        }
        if (otaStatus == 1 || version == null) {
            send(QremMqttTopic.OTA_MSG, QremMqttCmd.OTA_TRIGGER, trigger, version == null ? (byte) 3 : (byte) 4);
            return;
        }
        send(QremMqttTopic.OTA_MSG, QremMqttCmd.OTA_TRIGGER, trigger, (byte) 0);
        otaReport((byte) 1, (byte) 1, (byte) 0, version);
    }

    private void otaReport(byte step, byte status, byte progress, String version) {
        otaStep = step;
        otaStatus = status;
        otaProgress = progress;
        send(QremMqttTopic.OTA_MSG, QremMqttCmd.OTA_REPORT, sideZone(), step, status, progress);
        if (status != 1) {
            return;
        }
        byte nextStep = step;
        byte nextStatus = 1;
        int next = progress + 50;
        if (next > 100) {
            next = 0;
            nextStep = (byte) (step + 1);
            if (nextStep > 2) {
                nextStep = 0;
                nextStatus = 2;
                next = 100;
                firmwareVersion = version;
            }
        }
        final byte scheduledStep = nextStep, scheduledStatus = nextStatus, scheduledProgress = (byte) next;
        worker.schedule(() -> otaReport(scheduledStep, scheduledStatus, scheduledProgress, version), stepMillis, TimeUnit.MILLISECONDS);
    }

    private void heartbeat() {
        byte zone = sideZone();
        send(QremMqttTopic.RUN_STATUS, QremMqttCmd.HEARTBEAT, zone);
        if (inBed) {
            byte[] pads = new byte[16];
            for (int i = 0; i < pads.length; i++) {
                pads[i] = (byte) (partsValues[i * partsValues.length / pads.length] / 2 + (i % 4) * 5);
            }
            send(QremMqttTopic.PRESSURE_PAD, QremMqttCmd.PRESSURE_PADS, zone, pads);
        }
    }

    private void reportBody() {
        byte zone = sideZone();
        JsonObject exit = new JsonObject();
        // The app reads "bedexit" 1 as a person on the bed.
        exit.addProperty("bedexit", inBed ? 1 : 0);
        send(QremMqttTopic.BODY_INFO, QremMqttCmd.OUT_BED, zone, exit.toString().getBytes(StandardCharsets.UTF_8));
        if (inBed) {
            JsonObject json = new JsonObject();
            json.addProperty("posture", posture);
            send(QremMqttTopic.BODY_INFO, QremMqttCmd.POSTURE, zone, json.toString().getBytes(StandardCharsets.UTF_8));
            send(QremMqttTopic.BODY_INFO, QremMqttCmd.SPINE_CURVE, zone, spineCurve());
        }
    }

    // ---- frames out ----

    /** The spine as ten points along the bed, its height following the parts' values. */
    private byte[] spineCurve() {
        JsonArray xs = new JsonArray();
        JsonArray ys = new JsonArray();
        for (int i = 0; i < 10; i++) {
            xs.add(i * 0.2f);
            ys.add((partsValues[i * partsValues.length / 10] - 50) / 10f + (posture == 0 ? 1f : 0.5f));
        }
        JsonObject json = new JsonObject();
        json.add("spine_x", xs);
        json.add("spine_y", ys);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] runtimeJson() {
        byte runStatus = 0;
        if (adapting || (adaptiveMode != 0 && inBed)) {
            runStatus |= 1;
        }
        if (floating) {
            runStatus |= 2;
        }
        JsonObject json = new JsonObject();
        json.addProperty("posture", posture);
        json.addProperty("runStatus", runStatus);
        json.addProperty("bedModel", "QREM-STAND-IN");
        json.addProperty("storage", "8G");
        json.addProperty("pillowFlag", 0);
        json.addProperty("adaptiveMode", adaptiveMode);
        json.addProperty("floatingMode", floating ? 1 : 0);
        json.addProperty("bedExitStatus", inBed ? 1 : 0);
        json.addProperty("welcomeMode", welcomeMode);
        json.addProperty("firmwareVersion", firmwareVersion);
        json.addProperty("shieldAdaptive", shieldAdaptive);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The side the bed speaks for unasked: the one set by USER_SET, else the last one addressed. */
    private byte sideZone() {
        return bedSide != 0 ? bedSide : lastZone;
    }

    private void send(QremMqttTopic topic, QremMqttCmd cmd, byte zone, byte... data) {
        byte[] payload = new MqttProtocol(cmd, zone, data.length == 0 ? null : data).encrypt(aes);
        client.publishWith().topic(topic.getFullTopic(sn)).qos(MqttQos.AT_LEAST_ONCE).payload(payload).send();
    }
}
