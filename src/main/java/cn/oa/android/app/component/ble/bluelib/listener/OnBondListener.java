/*
 * Callbacks for one pairing attempt: a request notice, then bonding progress, then success or
 * failure for that device.
 */
package cn.oa.android.app.component.ble.bluelib.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 配对设备的回调
 */
public interface OnBondListener {
    /** 发出配对请求 */
    void onBondRequest();

    void onBonding(BluetoothDevice bluetoothDevice);

    void onBondSuccess(BluetoothDevice bluetoothDevice);

    void onBondFail(BluetoothDevice bluetoothDevice);
}
