/*
 * Connection lifecycle callbacks: start, in progress, success with the MAC, failure, or an
 * unexpected exception.
 */
package cn.oa.android.app.component.ble.bluelib.listener;

/**
 * 连接设备的回调
 */
public interface OnConnectListener {
    void onConnectStart();

    /** 正在连接 */
    void onConnectting();

    void onConectSuccess(String macString);

    void onConnectFailed();

    void onError(Exception e);
}
