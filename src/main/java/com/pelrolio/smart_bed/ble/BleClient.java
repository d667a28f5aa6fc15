/*
 * Gets the system Bluetooth adapter for a PageActivity and starts BLE scans on it. Results arrive
 * through the caller's ScanCallback, which is kept in a public field.
 */
package com.pelrolio.smart_bed.ble;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.pelrolio.smart_bed.page.PageActivity;

import java.util.ArrayList;

/**
 * 蓝牙Client
 */
public class BleClient extends BaseBle {

    /**
     * The callback passed to the latest startScan call that reached the adapter check; it stays
     * null until then.
     */
    public ScanCallback scanCallback;

    public BleClient(PageActivity activity) {
        super();
        this.activity = activity;
        // getAdapter returns null on a device without Bluetooth, which makes startScan return
        // without scanning.
        bluetoothAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }


    public final void startScan(ScanSettings settings, ScanCallback scanCallback) {
        if (bluetoothAdapter == null || scanCallback == null) return;
        this.scanCallback = scanCallback;
        // 获取扫描器
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            if (settings == null) {
                // If no settings are given, default ScanSettings are used.
                settings = new ScanSettings.Builder().build();
            }
            // An empty filter list applies no filtering, so every advertisement the scanner sees
            // is reported to the callback.
            bluetoothLeScanner.startScan(new ArrayList<ScanFilter>(), settings, this.scanCallback);
        }
    }
}
