/*
 * Sends single commands to the bed's peripheral over a connected GATT link. Each method looks up
 * the command characteristic by UUID under the command service and returns silently when the gatt,
 * the service or the characteristic is missing, so a call made before service discovery sends
 * nothing. The bytes are written as a write without response. The first byte is always a BleCmd
 * code, optionally followed by one argument byte.
 */
package com.pelrolio.smart_bed.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * <pre>
 *
 * @des 通过 Gatt 封装并发送 CMD 命令
 *
 * </pre>
 */
public class BleApiData {
    /**
     * 关闭蓝牙功能
     */
    public static void closeBle(BluetoothGatt mBluetoothGatt) {
        //发送需要发送的数据，通过服务找特征值
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGattService service = mBluetoothGatt.getService(BleUUID.serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUUID.characteristicUuid);
        if (characteristic == null) {
            return;
        }
        // One byte: only the CLOSE_BLE command code, with no argument.
        byte[] bytes = {BleCmd.CLOSE_BLE.getCmd()};
        // The value is stored on the characteristic object obtained from the gatt, so it replaces
        // whatever an earlier call put there.
        characteristic.setValue(bytes);
        // Without-response mode: the peripheral sends no acknowledgement for this write.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 请求获取 Wifi 列表（参数 0）
     */
    public static void requestWifiList(BluetoothGatt mBluetoothGatt) {
        //发送需要发送的数据，通过服务找特征值
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGattService service = mBluetoothGatt.getService(BleUUID.serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUUID.characteristicUuid);
        if (characteristic == null) {
            return;
        }
        // Two bytes: the WIFI_LIST command code, followed by argument 0x00.
        byte[] bytes = {BleCmd.WIFI_LIST.getCmd(), (byte) 0x00};
        characteristic.setValue(bytes);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 请求获取 Wifi 列表（参数 1）
     */
    public static void requestWifiListAlt(BluetoothGatt mBluetoothGatt) {
        //发送需要发送的数据，通过服务找特征值
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGattService service = mBluetoothGatt.getService(BleUUID.serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUUID.characteristicUuid);
        if (characteristic == null) {
            return;
        }
        // Same command as requestWifiList, but with argument 0x01 as its second byte.
        byte[] bytes = {BleCmd.WIFI_LIST.getCmd(), (byte) 0x01};
        characteristic.setValue(bytes);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
