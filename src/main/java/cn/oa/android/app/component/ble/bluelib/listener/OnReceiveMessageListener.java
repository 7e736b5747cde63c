package cn.oa.android.app.component.ble.bluelib.listener;

/**
 * 接收设备数据的回调
 */
public interface OnReceiveMessageListener {
    /**
     * 已接收的数据量
     *
     * @param tag 设备地址
     * @param sum 本次连接已接收的字节数
     */
    void onProgressUpdate(String tag, int sum);

    /** 收到一行数据 */
    void onNewLine(String line);

    void onDetectDataUpdate(String line);

    void onDetectDataFinish();

    /** 连接断开 */
    void onConnectionLost(Exception e);

    void onError(Exception e);
}
