package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelrolio.smart_bed.ble.BleCmd;
import com.pelrolio.smart_bed.ble.BleUUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for the smart bed's Bluetooth LE side, for runs under Robolectric (the real bed can't
 * be had here). It lives on Robolectric's Bluetooth shadows: while switched on it advertises every
 * second to the phone's running LE scans as "QREM_BLE:&lt;name id&gt;" with the rest of its id in
 * the manufacturer data (what SearchDevPage lists and BleUtils.buildDeviceId reads), and it accepts
 * GATT connections, serving the BleUUID service: the app writes BleCmd frames to the command
 * characteristic and the bed answers through notifications of the extra characteristic, once the
 * app has enabled them on its descriptor:
 * <ul>
 * <li>WIFI_LIST 0x34, 0: one frame per network it sees: 0x34, 32 name bytes, signal level
 * (0x34, 1 ends a listing and gets no answer);</li>
 * <li>WIFI_SET 0x32, 32 name bytes, 32 password bytes: it joins the network if the password is
 * that network's and answers 0x32, 0 followed by its Wi-Fi status; a wrong password gets 0x32, 1
 * and an unknown network 0x32, 2;</li>
 * <li>WIFI_STATUS 0x33: 0x33, 0, signal level, 32 name bytes of the joined network, or 0x33, 1 when
 * it is on none;</li>
 * <li>CLOSE_BLE 0x40: it drops the link.</li>
 * </ul>
 * Answers and link events go out through the main looper, as a real link reports them later.
 */
public class BleBedStandIn {
    private static final int FRAME_NAME_BYTES = 32;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mAddress;
    private final String mNameId;
    private final String mSerial;
    private final Map<String, Network> mNetworks = new LinkedHashMap<>();
    private final List<Link> mLinks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothDevice mDevice;
    private ScanResult mAdvertisement;
    private boolean mOn;
    private String mJoined;

    private static final class Network {
        final int level;
        final String password;

        Network(int level, String password) {
            this.level = level;
            this.password = password;
        }
    }

    /**
     * @param address the bed's Bluetooth address
     * @param id      the bed's id as the app builds it: the part before the first four characters
     *                goes into the advertised name, the rest into the manufacturer data
     */
    public BleBedStandIn(String address, String id) {
        mAddress = address;
        mNameId = id.substring(0, 4);
        mSerial = id.substring(4);
    }

    /**
     * A Wi-Fi network in the bed's reach.
     */
    public BleBedStandIn network(String ssid, int level, String password) {
        mNetworks.put(ssid, new Network(level, password));
        return this;
    }

    public String id() {
        return mNameId + mSerial;
    }

    /**
     * The network the bed joined, or null.
     */
    public String joinedNetwork() {
        return mJoined;
    }

    public boolean isLinked() {
        return !mLinks.isEmpty();
    }

    /**
     * Switches the bed on: it becomes visible to scans (those started later see it at once, running
     * ones within a second) and connectable.
     */
    public void switchOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mDevice == null) {
            mDevice = adapter.getRemoteDevice(mAddress);
        }
        shadowOf(mDevice).setName("QREM_BLE:" + mNameId);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onNewLink);
        mAdvertisement = new ScanResult(mDevice, ScanRecord.parseFromBytes(advertisingData()), -50,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            shadowOf(scanner).addScanResult(mAdvertisement);
        }
        mOn = true;
        mHandler.postDelayed(mAdvertise, 1000);
    }

    /**
     * Switches the bed off: open links drop and it stops advertising.
     */
    public void switchOff() {
        mOn = false;
        mHandler.removeCallbacks(mAdvertise);
        for (Link link : new ArrayList<>(mLinks)) {
            link.drop();
        }
        shadowOf(mDevice).setGattConnectionInterceptor(null);
    }

    private final Runnable mAdvertise = new Runnable() {
        @Override
        public void run() {
            if (!mOn) {
                return;
            }
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner != null) {
                for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, mAdvertisement);
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Flags, the complete local name and the manufacturer data (company 0xFFFF, the serial and one
     * trailing byte, which the app drops).
     */
    private byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = ("QREM_BLE:" + mNameId).getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        byte[] serial = mSerial.getBytes(StandardCharsets.UTF_8);
        out.write(serial.length + 4);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        out.write(serial, 0, serial.length);
        out.write(0);
        return out.toByteArray();
    }

    private void onNewLink(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        final Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        shadow.addDiscoverableService(link.service);
        shadow.allowCharacteristicNotification(link.extra);
        mLinks.add(link);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOn && mLinks.contains(link)) {
                    shadowOf(link.gatt).notifyConnection(mAddress);
                }
            }
        });
    }

    private static byte[] padded(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), FRAME_NAME_BYTES);
    }

    private static String unpadded(byte[] frame, int from) {
        int end = from;
        while (end < Math.min(frame.length, from + FRAME_NAME_BYTES) && frame[end] != 0) {
            end++;
        }
        return new String(frame, from, end - from, StandardCharsets.UTF_8);
    }

    /**
     * One GATT link from the phone: the bed's side of it, between the phone's shadow GATT and the
     * app's callback.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattService service = new BluetoothGattService(BleUUID.serviceUuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(
                BleUUID.characteristicUuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic extra = new BluetoothGattCharacteristic(BleUUID.extraUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        final BluetoothGattDescriptor clientConfig = new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE);

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
            extra.addDescriptor(clientConfig);
            service.addCharacteristic(command);
            service.addCharacteristic(extra);
        }

        void drop() {
            mLinks.remove(this);
            shadowOf(gatt).notifyDisconnection(mAddress);
        }

        private void notifyApp(byte[] frame) {
            if (!mLinks.contains(this) || !Arrays.equals(clientConfig.getValue(),
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return;
            }
            extra.setValue(frame);
            app.onCharacteristicChanged(gatt, extra);
        }

        private void onFrame(byte[] frame) {
            byte cmd = frame[0];
            if (cmd == BleCmd.WIFI_LIST.getCmd()) {
                if (frame.length > 1 && frame[1] == 0) {
                    for (Map.Entry<String, Network> entry : mNetworks.entrySet()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        out.write(cmd);
                        out.write(padded(entry.getKey()), 0, FRAME_NAME_BYTES);
                        out.write(entry.getValue().level);
                        notifyApp(out.toByteArray());
                    }
                }
            } else if (cmd == BleCmd.WIFI_SET.getCmd()) {
                String ssid = unpadded(frame, 1);
                String password = unpadded(frame, 1 + FRAME_NAME_BYTES);
                Network network = mNetworks.get(ssid);
                if (network == null) {
                    notifyApp(new byte[]{cmd, 2});
                } else if (!network.password.equals(password)) {
                    notifyApp(new byte[]{cmd, 1});
                } else {
                    mJoined = ssid;
                    notifyApp(new byte[]{cmd, 0});
                    notifyApp(status());
                }
            } else if (cmd == BleCmd.WIFI_STATUS.getCmd()) {
                notifyApp(status());
            } else if (cmd == BleCmd.CLOSE_BLE.getCmd()) {
                drop();
            }
        }

        private byte[] status() {
            if (mJoined == null) {
                return new byte[]{BleCmd.WIFI_STATUS.getCmd(), 1};
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(BleCmd.WIFI_STATUS.getCmd());
            out.write(0);
            out.write(mNetworks.get(mJoined).level);
            out.write(padded(mJoined), 0, FRAME_NAME_BYTES);
            return out.toByteArray();
        }

        // What the phone's GATT reports reaches the app later, as over the air.

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] frame = characteristic.getValue().clone();
            mHandler.post(() -> {
                app.onCharacteristicWrite(gatt, characteristic, status);
                if (characteristic.getUuid().equals(BleUUID.characteristicUuid)) {
                    onFrame(frame);
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                mLinks.remove(this);
            }
            mHandler.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mHandler.post(() -> app.onMtuChanged(gatt, mtu, status));
        }
    }
}
