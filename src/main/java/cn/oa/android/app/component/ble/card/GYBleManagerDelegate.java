package cn.oa.android.app.component.ble.card;

/**
 * 蓝牙读卡回调接口
 */
public interface GYBleManagerDelegate {
    /**
     * 扫描回调
     */
    void scannerCallback(String type, String name, String mac);

    /**
     * 连接/错误码回调
     */
    void connectStateCallback(String code);


    /**
     * 读取数据回调方法
     */
    void readCardCallback(String data);
}
