/*
 * Singleton that scans for BLE card readers for a fixed period, picks one by name or by strongest
 * RSSI, connects over GATT and turns notifications from the reader's characteristic into
 * card-number strings. Scan and GATT events arrive on Bluetooth threads; most are posted to a
 * main-looper handler, where scanning, gatt, connected and num change. A scan ends by timeout, by
 * finding the target name, or by stopScan(false) when connect or disconnect step in; only the
 * first two go on to connect. Every state change reaches the observer as one of the string codes
 * below.
 */
package cn.oa.android.app.component.ble.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙(BLE)读卡器:搜索附近的读卡器并连接信号最强的一台,读卡器刷到的卡号以通知(notify)发来,
 * 交给 {@link GYBleManagerDelegate#readCardCallback(String)}。状态码与全站仪一致:
 * 1xxx 连接,2xxx 搜索,x100 为错误。
 */
@SuppressLint("MissingPermission")
public class GYBleManager {

    private static final String TAG = "GYBleManager";

    public static final String CONNECT_START = "1000";
    public static final String CONNECT_FAILED = "1003";
    public static final String CONNECT_SUCCESS = "1004";
    public static final String CONNECT_ERR = "1100";
    public static final String SEARCH_START = "2001";
    public static final String SEARCH_END = "2002";
    public static final String SEARCH_ERR = "2100";

    /** 读卡器的串口透传服务与特征(卡号以通知发来) */
    private static final UUID CARD_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CARD_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * enableCardNotification writes ENABLE_NOTIFICATION_VALUE into this descriptor so the reader
     * sends notifications; setCharacteristicNotification alone only enables delivery on the
     * phone's side.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** 一次搜索的时长 */
    private static final long SCAN_PERIOD = 5000;

    private static GYBleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A weak reference keeps the singleton from holding an activity alive; it is used only to show
     * the Bluetooth-off toast.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The context passed to connectGatt, set by getInstance or resetConnect whenever they receive
     * a non-null activity.
     */
    private Context appContext;
    private GYBleManagerDelegate eventObserver;

    /**
     * Scan results keyed by address. The latest result for an address wins, and the first-seen
     * order is kept, which decides name matches and RSSI ties in stopScan.
     */
    private final Map<String, ScanResult> foundDevices = new LinkedHashMap<>();
    /**
     * True from startScan until stopScan or onScanFailed. While false, onFound ignores late
     * results and stopScan returns early.
     */
    private boolean scanning;
    /** 搜索结束后要连接的设备名,为空时连接信号最强的设备 */
    private String targetName;

    /**
     * The current connection. GATT callbacks from any other instance are ignored, and closeGatt
     * sets this to null.
     */
    private BluetoothGatt gatt;
    private BluetoothDevice connectedDevice;
    /**
     * Set only when the link reports STATE_CONNECTED and cleared by closeGatt.
     */
    private boolean connected;
    /**
     * The last card id read, empty until the first card.
     */
    private String num = "";

    /**
     * Every call with a non-null activity replaces the stored activity and context, while a null
     * activity keeps the previous ones.
     */
    public static synchronized GYBleManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GYBleManager();
        }
        if (activity != null) {
            instance.activityRef = new WeakReference<>(activity);
            instance.appContext = activity.getApplicationContext();
        }
        return instance;
    }

    private Activity currentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    private GYBleManager() {
    }

    public void setEventObserver(GYBleManagerDelegate eventObserver) {
        this.eventObserver = eventObserver;
    }

    /**
     * 搜索附近的读卡器,搜索结束后连接信号最强的一台;已连接时直接回报连接成功。
     */
    public void fineNearBle() {
        Log.i(TAG, "fineNearBle");
        // An existing connection is reported again instead of starting a scan.
        if (connected) {
            notifyState(CONNECT_SUCCESS);
            return;
        }
        // With no target name, stopScan picks the strongest signal.
        targetName = null;
        startScan();
    }

    /**
     * 断开当前读卡器,重新搜索并连接。
     */
    public void refineNearBle() {
        Log.i(TAG, "refineNearBle");
        // disconnect reports CONNECT_FAILED if a connection existed, then a fresh scan starts.
        disconnect();
        targetName = null;
        startScan();
    }

    /**
     * 断开后重新搜索,连接名称为 deviceNameString 的读卡器。
     */
    public void resetConnect(Activity activity, String deviceNameString) {
        Log.i(TAG, "resetConnect:" + deviceNameString);
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
            this.appContext = activity.getApplicationContext();
        }
        disconnect();
        // With a name set, onFound stops the scan as soon as a device with exactly this name is
        // seen.
        targetName = deviceNameString;
        startScan();
    }

    public void connect(String mac) {
        Log.i(TAG, "connect:" + mac);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!checkAdapter(adapter)) {
            return;
        }
        // A malformed MAC is reported as CONNECT_ERR; getRemoteDevice would throw on it.
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            notifyState(CONNECT_ERR);
            return;
        }
        // The scan is stopped without auto-connect so its timeout cannot start a second
        // connection, and any old connection is closed without a report.
        stopScan(false);
        closeGatt();
        notifyState(CONNECT_START);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // autoConnect false makes a single direct attempt; the outcome arrives in
        // onConnectionStateChange.
        gatt = device.connectGatt(appContext, false, gattCallback);
        // A null gatt means no attempt was started, so failure is reported at once.
        if (gatt == null) {
            notifyState(CONNECT_FAILED);
        }
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        stopScan(false);
        // The flag is read before closeGatt clears it, so CONNECT_FAILED is sent only when a
        // connection really existed.
        boolean wasConnected = connected;
        closeGatt();
        if (wasConnected) {
            notifyState(CONNECT_FAILED);
        }
    }

    /**
     * 连接状态;notify 为 true 时把状态码也回报给观察者。
     */
    public boolean getConnectState(boolean notify) {
        if (notify) {
            notifyState(connected ? CONNECT_SUCCESS : CONNECT_FAILED);
        }
        return connected;
    }

    /**
     * 已连接读卡器的名称,未连接时为空字符串。
     */
    public String getDeviceNameString() {
        if (!connected || connectedDevice == null) {
            return "";
        }
        String name = connectedDevice.getName();
        // A reader with no name is identified by its MAC address.
        return TextUtils.isEmpty(name) ? connectedDevice.getAddress() : name;
    }

    /**
     * 最近一次读到的卡号。
     */
    public String getNum() {
        return num;
    }

    /**
     * 让读卡器自动寻卡:已连接时重新打开卡号通知,未连接时先搜索连接。
     */
    public void requestAutoSearchCard() {
        Log.i(TAG, "requestAutoSearchCard");
        if (connected && gatt != null) {
            // Rewrites the notification setup on the live connection; without a connection a scan
            // and connect start instead.
            enableCardNotification(gatt);
        } else {
            fineNearBle();
        }
    }

    private boolean checkAdapter(BluetoothAdapter adapter) {
        if (adapter == null || !adapter.isEnabled()) {
            Activity current = currentActivity();
            if (current != null) {
                UIHelper.showToast(current, "手机未打开蓝牙，请打开!");
            }
            notifyState(CONNECT_ERR);
            return false;
        }
        return true;
    }

    private void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!checkAdapter(adapter)) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            notifyState(SEARCH_ERR);
            return;
        }
        // An old scan is stopped first, which may send SEARCH_END, before the results are cleared
        // and SEARCH_START is sent.
        stopScan(false);
        foundDevices.clear();
        scanning = true;
        notifyState(SEARCH_START);
        scanner.startScan(scanCallback);
        // After SCAN_PERIOD the timeout calls stopScan(true) and connects to the best match.
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    /**
     * @param connectBest 是否连接搜到的设备(按名称或信号最强)
     */
    private void stopScan(boolean connectBest) {
        // The pending timeout is removed even when no scan is running, so it cannot fire after a
        // manual connect.
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getBluetoothLeScanner returns null while Bluetooth is off, so the stop call is skipped
        // then.
        if (adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        notifyState(SEARCH_END);
        if (!connectBest) {
            return;
        }
        // With a target name, the first result in seen order with that exact name wins and RSSI is
        // ignored. Without one, a strictly greater RSSI wins, so for A -70, B -55, C -55 the
        // choice is B.
        ScanResult best = null;
        for (ScanResult result : foundDevices.values()) {
            if (targetName != null) {
                if (targetName.equals(result.getDevice().getName())) {
                    best = result;
                    break;
                }
            } else if (best == null || result.getRssi() > best.getRssi()) {
                best = result;
            }
        }
        // No result, or no name match, ends with CONNECT_FAILED and no connection attempt.
        if (best == null) {
            notifyState(CONNECT_FAILED);
            return;
        }
        connect(best.getDevice().getAddress());
    }

    /**
     * A single Runnable instance, so removeCallbacks in stopScan can cancel exactly this timeout.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan(true);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Results are handed to the main thread, so foundDevices and scanning change only
            // there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFound(result);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed:" + errorCode);
            // Clears the scan flag and the timeout and reports SEARCH_ERR without trying to
            // connect; this runs in the callback itself, not through the handler.
            scanning = false;
            handler.removeCallbacks(scanTimeout);
            notifyState(SEARCH_ERR);
        }
    };

    private void onFound(ScanResult result) {
        if (!scanning) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        // The observer hears about each address once per scan, even though the map entry is
        // refreshed on every sighting.
        boolean isNew = !foundDevices.containsKey(device.getAddress());
        foundDevices.put(device.getAddress(), result);
        if (isNew && eventObserver != null) {
            // The device type is sent as the decimal string of getType().
            eventObserver.scannerCallback(device.getName(), device.getAddress(), String.valueOf(device.getType()));
        }
        if (targetName != null && targetName.equals(device.getName())) {
            // An early stop goes through the same selection, which takes the first result in seen
            // order with this name.
            stopScan(true);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a gatt that has already been closed or replaced are dropped.
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        connectedDevice = g.getDevice();
                        // Success is reported when the link comes up, before services are
                        // discovered; card data can flow only after onServicesDiscovered succeeds.
                        notifyState(CONNECT_SUCCESS);
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A failed connect also arrives as DISCONNECTED, so both cases release the
                        // gatt and report CONNECT_FAILED.
                        closeGatt();
                        notifyState(CONNECT_FAILED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Runs on the Bluetooth thread, not through the handler. Any other status leaves the
            // link up without notifications until requestAutoSearchCard enables them.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableCardNotification(g);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is read on the callback thread; only delivery of the parsed id is posted.
            onCardData(characteristic.getValue());
        }
    };

    /**
     * A missing service or characteristic is only logged. A missing descriptor leaves just the
     * phone-side notification flag set.
     */
    private void enableCardNotification(BluetoothGatt g) {
        BluetoothGattService service = g.getService(CARD_SERVICE);
        if (service == null) {
            Log.e(TAG, "card service not found");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(CARD_CHARACTERISTIC);
        if (characteristic == null) {
            Log.e(TAG, "card characteristic not found");
            return;
        }
        g.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }
    }

    /**
     * 卡号:可打印的文本去掉首尾空白,否则按十六进制大写输出。
     */
    private void onCardData(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        boolean printable = true;
        for (byte b : value) {
            // Bytes 0x20 to 0x7e plus CR and LF count as text. Java bytes are signed, so any byte
            // at 0x80 or above is negative and fails the check.
            if ((b < 0x20 || b > 0x7e) && b != '\r' && b != '\n') {
                printable = false;
                break;
            }
        }
        final String cardId;
        if (printable) {
            // trim removes surrounding whitespace and line endings, so "12345\r\n" becomes
            // "12345".
            cardId = new String(value).trim();
        } else {
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                // Masking with 0xff stops sign extension, so bytes 0x01 and 0xA1 give "01A1".
                hex.append(String.format("%02X", b & 0xff));
            }
            cardId = hex.toString();
        }
        // A value made only of whitespace, such as "\r\n", trims to nothing and is dropped.
        if (cardId.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // num is updated on the main thread before the observer is called, so getNum
                // already returns the new id inside the callback.
                num = cardId;
                Log.d(TAG, "readCard:" + cardId);
                if (eventObserver != null) {
                    eventObserver.readCardCallback(cardId);
                }
            }
        });
    }

    private void closeGatt() {
        // The flags are cleared first, so they read as disconnected even when no gatt exists.
        connected = false;
        connectedDevice = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            // Clearing the field makes late callbacks from the closed gatt fail the identity
            // check.
            gatt = null;
        }
    }

    /**
     * Calls the observer synchronously on the current thread, unlike card ids, which are posted.
     */
    private void notifyState(final String code) {
        Log.d(TAG, "state:" + code);
        if (eventObserver != null) {
            eventObserver.connectStateCallback(code);
        }
    }
}
