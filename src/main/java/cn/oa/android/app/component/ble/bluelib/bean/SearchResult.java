/*
 * Pairs a classic Bluetooth device with the RSSI seen when it was found. The name and address
 * getters read straight from the device, so device must not be null.
 */
package cn.oa.android.app.component.ble.bluelib.bean;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的一台经典蓝牙设备及其信号强度
 */
@SuppressLint("MissingPermission")
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;

    public SearchResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
