/*
 * Derives a device identifier from a BLE scan result by joining the second colon-separated piece
 * of the advertised name with an address part. The address part is the first manufacturer-specific
 * data entry read as text without its last byte. The Bluetooth address is used instead when that
 * entry is absent or empty. For example, the name "A:12:x" with no manufacturer data gives "12"
 * followed by device.getAddress().
 */
package com.pelrolio.smart_bed.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

public class BleUtils {

    /**
     * Builds an ID from the advertised name and an address. Returns null when there is no scan
     * result, no scan record or no device name.
     */
    public static String buildDeviceId(ScanResult scanResult) {
        if (scanResult == null) {
            return null;
        }

        BluetoothDevice device = scanResult.getDevice();
        ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord == null) {
            //没有广播
            return null;
        }
        String deviceName = device.getName();
        if (deviceName == null) {
            return null;
        }


        //MAC
        String address = null;
        SparseArray<byte[]> manufacturerSpecificDataArr = scanRecord.getManufacturerSpecificData();
        if (manufacturerSpecificDataArr.size() > 0) {
            // valueAt(0) is the entry with the lowest manufacturer id, because SparseArray keeps
            // its keys sorted.
            byte[] manufacturerSpecificData = manufacturerSpecificDataArr.valueAt(0);
            if (manufacturerSpecificData != null && manufacturerSpecificData.length > 0) {
                address = new String(manufacturerSpecificData, 0, manufacturerSpecificData.length - 1);
            }
        }

        if (address == null) {
            address = device.getAddress();
        }

        String idName = deviceName.split(":")[1];
        return idName + address;
    }

}
