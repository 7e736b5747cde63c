/*
 * Receives TSBlueManager events: status-code strings, received text lines, and each found device's
 * name, MAC and type.
 */
package cn.oa.android.app.component.ble.totalstation;

public interface TSBlueManagerDelegate {
    /**
     * 连接/错误码回调
     */
    void connectStateCallback(String code);

    /**
     * 读取数据回调方法
     */
    void readDataCallback(String data);

    /**
     * 扫描回调
     */
    void scannerCallback(String name, String mac, String type);
}
