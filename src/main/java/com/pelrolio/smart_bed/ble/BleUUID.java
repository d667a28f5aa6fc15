package com.pelrolio.smart_bed.ble;

import java.util.UUID;

/**
 * 存放 BLE 的 ServiceUUID 和 CharacteristicUUID
 */
public class BleUUID {

	public static final UUID serviceUuid; // 服务 UUID
	public static final UUID characteristicUuid; // 写入命令的特征 UUID
	public static final UUID extraUuid; // 另一特征 UUID

	static {
		// Parsed once at class load, so a malformed string fails class initialization. BleApiData
		// looks up characteristicUuid inside serviceUuid, so both must match the device.
		serviceUuid = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
		UUID.fromString("0000950d-0000-1000-8000-00805f9b34fb");
		characteristicUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
		extraUuid = UUID.fromString("00009999-0000-1000-8000-00805f9b34fb");
	}
}
