/*
 * Holds the Bluetooth adapter and the host activity, and asks the user to switch Bluetooth on when
 * the adapter is off.
 */
package com.pelrolio.smart_bed.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 蓝牙
 */
public class BaseBle {
    /**
     * Set by a subclass before requestEnable is called; a null value throws there.
     */
    public BluetoothAdapter bluetoothAdapter;
    public Activity activity;

    /**
     * 蓝牙未开启时请求用户开启（Android 12 起需要 BLUETOOTH_CONNECT 权限）
     */
    public final void requestEnable() {
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the method returns without asking the user and without
                // requesting the permission.
                return;
            }
            // The result arrives in the activity's onActivityResult with request code 546.
            activity.startActivityForResult(enableBtIntent, 546);
        }
    }
}
