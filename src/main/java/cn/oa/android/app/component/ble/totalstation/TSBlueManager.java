/*
 * Wraps the BlueManager library in a process-wide singleton and turns its search, connect, bond
 * and receive callbacks into string status codes and text lines for one TSBlueManagerDelegate. The
 * usual order is getInstance(activity), then setEventObserver, then init(), which registers the
 * listeners and then checks Bluetooth, location permissions and GPS before a search starts.
 * connect bonds an unbonded device first, and the bond-success callback then opens the connection.
 * The activity, the observer and the map of found devices are shared by all callers of the
 * singleton, and getDataByFlag cuts one flagged token out of a received line.
 */
package cn.oa.android.app.component.ble.totalstation;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import cn.oa.android.app.component.ble.bluelib.bean.SearchResult;
import cn.oa.android.app.component.ble.bluelib.listener.OnBondListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnConnectListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnReceiveMessageListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnSearchDeviceListener;
import cn.oa.android.app.component.ble.bluelib.manage.BlueManager;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.util.HashMap;
import java.util.List;

public class TSBlueManager {

    private final static String TAG = "TSBlueManager";
    /**
     * Codes are grouped by leading digit (1 for connect, 2 for search, 3 for bond), and the x100
     * code in each group is its error; listeners send them to the observer as strings through
     * toString.
     */
    public enum TSBlueManagerState {

        //蓝牙连接
        CONNECT_START("1000"),CONNECT_DOING("1002"),CONNECT_FAILED("1003"),CONNECT_SUCCESS("1004"),CONNECT_ERR("1100"),
        //蓝牙扫描
        SEARCH_START("2001"),SEARCH_END("2002"),
        SEARCH_ERR("2100"),
        BOND_START("3001"),BOND_DOING("3002"),BOND_SUCCESS("3003"),
        BOND_ERR("3100");

        private String nCode;

        TSBlueManagerState(String nCode) {
            this.nCode = nCode;
        }
        /**
         * toString方法重写
         */
        @Override
        public String toString() {
            // Gives the same string as value(), for example "1004" for CONNECT_SUCCESS, so either
            // call can be used to compare against received codes.
            return String.valueOf(nCode);
        }
        /**
         * 获得参数
         */
        public String value(){
            return nCode;
        }

    }

    private BlueManager blueManager;
    private static TSBlueManager instance = null;

    private TSBlueManagerDelegate eventObserver;
    /**
     * Keyed by MAC address; the first SearchResult seen for an address is kept and later sightings
     * of it do not replace it.
     */
    private HashMap<String, Object> foundDevices = new HashMap<String, Object>();
    /**
     * fineNearBlue and refineNearBlue test this to choose between running the full init() and
     * connecting or rescanning directly.
     */
    private BluetoothDevice nearDevice = null;
    private String macAddress;

    /**
     * Creates the instance on first call only; later calls return it and switch it to their
     * activity argument, so the latest activity is used.
     */
    public static TSBlueManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TSBlueManager();
            instance.init(activity);
        }
        instance.activity = activity;
        return instance;
    }
    private static final String lastConnectMacKey = "last_connect_mac";
    public void TSBlueManager() {
    }
    private Activity activity;

    /**
     * getInstance calls this only when it creates the instance, so the BlueManager and PhoneTools
     * setup use the first activity, while later getInstance calls replace only the activity field.
     */
    public void init(Activity activity) {
        this.activity = activity;
        blueManager = BlueManager.getInstance(activity);
        PhoneTools.initBle(activity);

    }

    public void setEventObserver(TSBlueManagerDelegate eventObserver) {
        this.eventObserver = eventObserver;
    }

    /**
     * Returns false when no location service is available, which makes readyGo treat GPS as off.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager
                = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private final int requestCode = 11011;
    /**
     * Stops with a toast when Bluetooth is off; otherwise the scan starts either right away or
     * from the permission callback once both location permissions are granted.
     */
    private void checkPermissions() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            UIHelper.showToast(activity, "手机未打开蓝牙，请打开!");
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // If the library says runtime permissions apply and either location permission is missing,
        // the scan waits for the user's answer; in every other case it goes on at once.
        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(activity, permissions)) {
            PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
                        @Override
                        public void OnAllowed(List<String> data) {
                            Log.d(TAG, "OnAllowed data at:" + JSONUtils.toJson(data));
                            readyGo();
                        }

                        @Override
                        public void OnDenied(List<String> data) {
                            Log.d(TAG, "OnDenied data at:" + JSONUtils.toJson(data));
                            // Only permissions denied permanently lead to the settings dialog; any
                            // other denial just ends here with no scan and no status code sent.
                            if (PermissionUtil.hasAlwaysDeniedPermission(activity, data)) {
                                PermissionUtil.showSettingDialog(activity, data);
                            }
                        }
                    },
                    permissions
            );
        } else {
           readyGo();
        }
    }

    /**
     * The listeners are registered before checkPermissions so that every callback is in place
     * before a search can start; each call registers them again and repeats the checks and the
     * scan.
     */
    public void init() {
        blueManager.setOnSearchDeviceListener(new OnSearchDeviceListener() {
            @Override
            public void onSearchCompleted(List<SearchResult> bondedList, List<SearchResult> newList) {
                Log.d("blue onDiscovery:" + "bondedList:" + JSONUtils.toJson(bondedList) + ",newList:" + JSONUtils.toJson(newList));
            }

            @Override
            public void onStartDiscovery() {
                Log.d("blue onDiscovery onStartDiscovery:");

                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.SEARCH_START.toString());
                }
            }

            @Override
            public void onNewDeviceFound(SearchResult searchResult) {
                Log.d("blue onDiscovery onNewDeviceFound:" + searchResult.device.getAddress() + ",name:" + searchResult.device.getName() + ",rssi:" + searchResult.rssi);
                if (!foundDevices.containsKey(searchResult.getAddress())) {
                    foundDevices.put(searchResult.getAddress(), searchResult);
                }
                if (eventObserver != null) {
                    // Arguments follow the delegate's (name, mac, type) order, and the type passed
                    // is always "1".
                    eventObserver.scannerCallback(searchResult.getName(), searchResult.getAddress(), "1");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.d("blue onDiscovery onError:" + e.getMessage());

                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.SEARCH_ERR.toString());
                }
            }
        });
        blueManager.setOnConnectListener(new OnConnectListener() {
            @Override
            public void onConnectStart() {

                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_START.toString());
                }
                Log.d("blue onConnect start");
            }

            @Override
            public void onConectSuccess(String macString) {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_SUCCESS.toString());
                }
                Log.d("blue onConnect success:" + macString);
            }

            @Override
            public void onConnectFailed() {

                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_FAILED.toString());
                }
                Log.d("blue onConnect failed");
            }

            @Override
            public void onError(Exception e) {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_ERR.toString());
                }
                Log.d("blue onConnect onError:" + e.getMessage());
            }

            @Override
            public void onConnectting() {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_DOING.toString());
                }
                Log.d("blue onConnect connectting");
            }
        });
        blueManager.setOnReceiveMessageListener(new OnReceiveMessageListener() {
            @Override
            public void onProgressUpdate(String tag, int sum) {

            }

            @Override
            public void onNewLine(String line) {
                // Each received line goes to the observer as it is; the other receive events below
                // are ignored.
                Log.d("blue OnReceive onNewLine:" + line);
                if (eventObserver != null) {
                    eventObserver.readDataCallback(line);
                }
            }

            @Override
            public void onDetectDataFinish() {

            }

            @Override
            public void onDetectDataUpdate(String line) {

            }

            @Override
            public void onConnectionLost(Exception e) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
        blueManager.setOnBondListener(new OnBondListener() {
            @Override
            public void onBonding(BluetoothDevice bluetoothDevice) {
                Log.d("blue OnBond onBonding:" + bluetoothDevice.getName() + "(" + bluetoothDevice.getAddress() + ")");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.BOND_DOING.toString());
                }
            }

            @Override
            public void onBondFail(BluetoothDevice bluetoothDevice) {
                Log.d("blue OnBond onBondFail:" + bluetoothDevice.getName() + "(" + bluetoothDevice.getAddress() + ")");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.BOND_ERR.toString());
                }
            }

            @Override
            public void onBondSuccess(BluetoothDevice bluetoothDevice) {
                Log.d("blue OnBond onBondSuccess:" + bluetoothDevice.getName() + "(" + bluetoothDevice.getAddress() + ")");
                // Bonding started by connect ends here in a connection attempt, so a bond success
                // shows up to the observer only as the connect codes that follow, not as a bond
                // code.
                blueManager.connectDevice(bluetoothDevice.getAddress());
            }

            @Override
            public void onBondRequest() {
                Log.d("blue OnBond onBondRequest:");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.BOND_START.toString());
                }
            }
        });

        checkPermissions();
    }

    /**
     * The location check applies only from Android 6.0 (API 23, M) upward; on older versions the
     * scan starts straight away.
     */
    private void readyGo() {
        final boolean[] islink = {false};

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkGPSIsOpen()) {
            islink[0] = true;
        } else {
            Log.i(TAG, "readyGo,手机未打开定位(GPS)，请打开");
            // Posted through runOnUiThread so the toast is shown on the main thread, whichever
            // thread reached readyGo.
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           UIHelper.showToast(activity, "手机未打开定位(GPS)，请打开!");
                                       }
                                   }
            );
            return;
        }
        if (!islink[0]) {
            return;
        }

        doScan();
    }

    private void doScan() {
        Log.d(TAG, "doStartScanBlue go....");
        // The manager is closed before searching, so each scan starts from a closed manager.
        blueManager.close();
        blueManager.searchDevices();
    }

    public void close() {
        Log.i(TAG, "close");
        blueManager.close();
    }

    /**
     * An unbonded device is paired first, and onBondSuccess then connects it; a device that is
     * bonded or bonding is connected directly by MAC.
     */
    public void connect(String macString) {
        Log.i(TAG, "connect: " + macString);
        try {
            BluetoothDevice device = blueManager.getDevice(macString);
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                blueManager.pinBlueTooth(device);
            } else {
                blueManager.connectDevice(macString);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            UIHelper.showToast(activity, e.getMessage());
        }
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        blueManager.closeDevice();
    }

    public void fineNearBlue() {
        Log.i(TAG, "fineNearBlue");
        // When no device has been recorded, this runs the full init(): listener registration, the
        // checks and then a scan.
        if (nearDevice == null) { // 先搜索一遍
            init();
            return;
        }
        if (nearDevice != null) { // 已找到目标设备，直接连接
            blueManager.connectDevice(nearDevice.getAddress());
            return;
        }
        nearDevice = null;
        foundDevices.clear();
        doScan();
    }

    /**
     * Behaves like fineNearBlue when nothing has been recorded; otherwise it scans again instead
     * of connecting.
     */
    public void refineNearBlue() {
        Log.i(TAG, "refineNearBlue");
        if (nearDevice == null) { // 先搜索一遍
            init();
            return;
        }
        doScan();
    }

    /**
     * Returns the text from the last occurrence of flag up to the next space, for example data "A
     * PT12 5.3" with flag "PT" gives lastIndexOf 2, then "PT12 5.3", then "PT12".
     */
    public String getDataByFlag(String data, String flag) {

        if(StringUtil.isEmpty(flag))
            return data;

        // A null data throws here, because this check is outside the try block; a flag that does
        // not occur returns data unchanged.
        if(!data.contains(flag))
            return data;

        try {
            int indexByflag = data.lastIndexOf(flag);
            data = data.substring(indexByflag);
            int dataIndexByBlank = data.indexOf(" ");
            // With no space after the flag, indexOf gives -1 and substring throws, so the catch
            // leaves the suffix from the flag, for example "X PT9" gives "PT9".
            data = data.substring(0,dataIndexByBlank);
        }catch (Exception e){
            e.printStackTrace();
        }

        return data;
    }
}
