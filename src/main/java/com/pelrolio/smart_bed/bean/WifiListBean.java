package com.pelrolio.smart_bed.bean;

/**
 * <pre>
 *
 * @des WifiList 的数据实体类
 *
 * </pre>
 */
public class WifiListBean {

    /**
     * wifi 名称
     */
    private final String mWifiName;
    /**
     * wifi 信号强度（-128~127）
     */
    private byte mWifiRssi;

    /**
     * 是否被选中
     */
    private boolean isSelect = false;

    public WifiListBean(String wifiName, byte wifiRssi) {
        mWifiName = wifiName;
        // An RSSI of -1 marks an entry that was not in the scan results, as isOtherWifi checks.
        mWifiRssi = wifiRssi;
    }

    public String getWifiName() {
        return mWifiName;
    }

    /**
     * 获取 wifi 信号强度
     * -1   ：不在扫描结果的 wifi
     * 其他  ：信号强度数值
     */
    public byte getWifiSignalLevel() {
        return mWifiRssi;
    }

    /**
     * 是否是其他 wifi，即信号强度为 -1 的 wifi
     */
    public boolean isOtherWifi(){
        // Only the exact value -1 counts. Any other value, even another negative one, is a scanned
        // network.
        return mWifiRssi == -1;
    }

    /**
     * 是否被选中
     */
    public boolean isSelect(){
        return isSelect;
    }

    /**
     * 设置是否选中
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
