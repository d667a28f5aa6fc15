package com.pelrolio.smart_bed.ble;

/**
 * GW设置指令
 */
public enum BleCmd {
    /**
     * Each byte is the first byte of a command frame and must match what the device expects.
     */
    WIFI_LIST((byte) 0x34), // 获取 Wifi 列表
    WIFI_STATUS((byte) 0x33), // 获取 Wifi 状态
    WIFI_SET((byte) 0x32), // 设置 Wifi
    CLOSE_BLE((byte) 0x40), // 关闭 BLE
    ;

    private final byte mCmd;

    BleCmd(byte cmd) {
        mCmd = cmd;
    }

    public byte getCmd() {
        return mCmd;
    }
}
