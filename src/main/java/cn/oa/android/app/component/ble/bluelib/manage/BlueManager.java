/*
 * Singleton that drives classic Bluetooth serial devices through three independent flows.
 * Discovery uses a receiver that is registered on demand. Pairing uses a bond-state receiver. A
 * connection is opened as an RFCOMM socket on a worker thread, which then reads text lines until
 * the stream ends. Most listener calls are posted to a main-looper handler; the receivers and
 * pinBlueTooth call their listeners directly. The volatile socket field marks the live connection:
 * the connect thread sets it, closeDevice and dropSocket clear it, and a loss is reported only for
 * the socket still stored there.
 */
package cn.oa.android.app.component.ble.bluelib.manage;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.oa.android.app.component.ble.bluelib.bean.SearchResult;
import cn.oa.android.app.component.ble.bluelib.listener.OnBondListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnConnectListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnReceiveMessageListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnSearchDeviceListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 经典蓝牙(串口 SPP)设备管理:搜索、配对、连接,连接后按行读取设备发来的数据。
 * 所有回调都在主线程发出。
 */
@SuppressLint("MissingPermission")
public class BlueManager {

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord to reach the device's serial port
     * service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BlueManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnSearchDeviceListener searchDeviceListener;
    private OnConnectListener connectListener;
    private OnReceiveMessageListener receiveMessageListener;
    private OnBondListener bondListener;

    /**
     * Devices seen in the current search, keyed by MAC. A repeated sighting overwrites the earlier
     * entry with its newer RSSI but keeps the first-seen position.
     */
    private final Map<String, SearchResult> foundDevices = new LinkedHashMap<>();
    private boolean searchReceiverRegistered;
    private boolean bondReceiverRegistered;
    /**
     * Set only when ACTION_DISCOVERY_STARTED arrives. A finish broadcast that comes before the new
     * scan's start broadcast, such as one from a scan cancelled just before, therefore cannot end
     * this search.
     */
    private boolean discoveryStarted;
    /**
     * The device whose bond-state broadcasts are reported; broadcasts for any other device are
     * dropped.
     */
    private BluetoothDevice bondingDevice;

    /**
     * Volatile because the worker thread writes the field while main-thread code reads and clears
     * it.
     */
    private volatile BluetoothSocket socket;

    /**
     * Only the application context is kept, so the singleton never holds an activity. The first
     * caller creates the instance, and the context argument of every later call is ignored.
     */
    public static synchronized BlueManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlueManager(context.getApplicationContext());
        }
        return instance;
    }

    private BlueManager(Context context) {
        this.context = context;
    }

    public void setOnSearchDeviceListener(OnSearchDeviceListener listener) {
        this.searchDeviceListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.connectListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.receiveMessageListener = listener;
    }

    public void setOnBondListener(OnBondListener listener) {
        this.bondListener = listener;
    }

    /**
     * 开始搜索附近的设备,搜索结束时回调 onSearchCompleted。
     */
    public void searchDevices() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            postSearchError(new IllegalStateException("蓝牙不可用"));
            return;
        }
        // An ongoing scan is cancelled so that startDiscovery begins a fresh one.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // Per-search state is reset before the receiver can deliver anything for the new scan.
        foundDevices.clear();
        discoveryStarted = false;
        // The flag keeps the same receiver from being registered twice and pairs with
        // unregisterSearchReceiver, which clears it.
        if (!searchReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(searchReceiver, filter);
            searchReceiverRegistered = true;
        }
        // If discovery is refused, the receiver is removed again and an error is posted, so
        // onStartDiscovery is not sent.
        if (!adapter.startDiscovery()) {
            unregisterSearchReceiver();
            postSearchError(new IllegalStateException("搜索蓝牙设备失败"));
            return;
        }
        // onStartDiscovery is posted as soon as startDiscovery is accepted, without waiting for
        // the STARTED broadcast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchDeviceListener != null) {
                    searchDeviceListener.onStartDiscovery();
                }
            }
        });
    }

    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                SearchResult result = new SearchResult(device,
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                foundDevices.put(device.getAddress(), result);
                // This fires on every sighting, including repeats of an address already in the
                // map.
                if (searchDeviceListener != null) {
                    searchDeviceListener.onNewDeviceFound(result);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
                discoveryStarted = true;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                if (!discoveryStarted) {
                    return;
                }
                // The receiver is removed before building the lists, so later broadcasts cannot
                // change results that have already been reported.
                unregisterSearchReceiver();
                List<SearchResult> bondedList = new ArrayList<>();
                List<SearchResult> newList = new ArrayList<>();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.getBondedDevices() != null) {
                    // The bonded list comes from the adapter, not from the scan. For example, if
                    // bonded A was seen at -60 and bonded B was not seen, the list is A(-60),
                    // B(Short.MIN_VALUE).
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        SearchResult found = foundDevices.get(device.getAddress());
                        bondedList.add(found != null ? found : new SearchResult(device, Short.MIN_VALUE));
                    }
                }
                // The new list holds the scanned devices whose current bond state is not BONDED,
                // in first-seen order; bonded devices appear only in bondedList.
                for (SearchResult result : foundDevices.values()) {
                    if (result.device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        newList.add(result);
                    }
                }
                if (searchDeviceListener != null) {
                    searchDeviceListener.onSearchCompleted(bondedList, newList);
                }
            }
        }
    };

    /**
     * Clearing the flag first makes repeat calls harmless; this runs on search completion, on a
     * refused start and from close().
     */
    private void unregisterSearchReceiver() {
        if (searchReceiverRegistered) {
            searchReceiverRegistered = false;
            context.unregisterReceiver(searchReceiver);
        }
    }

    /**
     * Errors are posted, so they arrive after searchDevices has returned.
     */
    private void postSearchError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchDeviceListener != null) {
                    searchDeviceListener.onError(e);
                }
            }
        });
    }

    /**
     * @throws IllegalArgumentException 地址无效时
     */
    public BluetoothDevice getDevice(String mac) {
        // With no adapter this throws IllegalStateException. Inside connectDevice both this and a
        // bad-address IllegalArgumentException reach the RuntimeException branch and end in
        // onError.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IllegalStateException("设备不支持蓝牙");
        }
        return adapter.getRemoteDevice(mac);
    }

    /**
     * 与设备配对,配对结果回调 OnBondListener。
     */
    public void pinBlueTooth(BluetoothDevice device) {
        // Only one pairing is tracked. A second call replaces the device, and state changes of the
        // first device are ignored from then on.
        bondingDevice = device;
        if (!bondReceiverRegistered) {
            context.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            bondReceiverRegistered = true;
        }
        // Called synchronously on the caller's thread, before createBond, unlike the posted
        // callbacks of the other flows.
        if (bondListener != null) {
            bondListener.onBondRequest();
        }
        // A false return means pairing never started, so the receiver is removed and failure is
        // reported at once.
        if (!device.createBond()) {
            unregisterBondReceiver();
            if (bondListener != null) {
                bondListener.onBondFail(device);
            }
        }
    }

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null || bondingDevice == null || !device.getAddress().equals(bondingDevice.getAddress())) {
                return;
            }
            // A missing state extra gives ERROR, which matches none of the branches and is
            // ignored.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            if (state == BluetoothDevice.BOND_BONDING) {
                if (bondListener != null) {
                    bondListener.onBonding(device);
                }
            } else if (state == BluetoothDevice.BOND_BONDED) {
                // BONDED and NONE end the attempt: the receiver is removed and bondingDevice is
                // cleared before the listener is told.
                unregisterBondReceiver();
                if (bondListener != null) {
                    bondListener.onBondSuccess(device);
                }
            } else if (state == BluetoothDevice.BOND_NONE) {
                unregisterBondReceiver();
                if (bondListener != null) {
                    bondListener.onBondFail(device);
                }
            }
        }
    };

    private void unregisterBondReceiver() {
        // bondingDevice is cleared even when no receiver was registered, so close() always forgets
        // the pending device.
        bondingDevice = null;
        if (bondReceiverRegistered) {
            bondReceiverRegistered = false;
            context.unregisterReceiver(bondReceiver);
        }
    }

    /**
     * 连接设备的串口服务,连接后在后台线程按行读取数据。
     */
    public void connectDevice(final String mac) {
        // Closing the previous socket first clears the field, so the old reader's loss report is
        // dropped instead of reaching the listener.
        closeDevice();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        postConnect(new ConnectEvent() {
            @Override
            public void fire(OnConnectListener l) {
                l.onConnectStart();
            }
        });
        // An active discovery slows RFCOMM connections, so it is stopped before connecting.
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // The blocking connect and the read loop run on this thread, so the caller's thread never
        // blocks.
        new Thread("BlueManager-" + mac) {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    BluetoothDevice device = getDevice(mac);
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // The socket is stored before connect() so that closeDevice from another
                    // thread can close it and abort the blocking connect with an IOException.
                    socket = s;
                    postConnect(new ConnectEvent() {
                        @Override
                        public void fire(OnConnectListener l) {
                            l.onConnectting();
                        }
                    });
                    s.connect();
                } catch (IOException e) {
                    // dropSocket clears the field only if it still holds this socket, so a newer
                    // connection is left alone.
                    dropSocket(s);
                    postConnect(new ConnectEvent() {
                        @Override
                        public void fire(OnConnectListener l) {
                            l.onConnectFailed();
                        }
                    });
                    return;
                } catch (final RuntimeException e) {
                    dropSocket(s);
                    postConnect(new ConnectEvent() {
                        @Override
                        public void fire(OnConnectListener l) {
                            l.onError(e);
                        }
                    });
                    return;
                }
                // After success the same thread keeps reading lines until the stream ends or
                // fails.
                postConnect(new ConnectEvent() {
                    @Override
                    public void fire(OnConnectListener l) {
                        l.onConectSuccess(mac);
                    }
                });
                readLines(s, mac);
            }
        }.start();
    }

    /**
     * Comparing before clearing keeps a failing older thread from clearing a socket made by a
     * later connectDevice call. Close errors are ignored.
     */
    private void dropSocket(BluetoothSocket s) {
        if (socket == s) {
            socket = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Decodes the stream as GBK text, one line at a time, and posts each line with a running
     * total. Both the end of the stream and an IOException, including one caused by closeDevice,
     * lead to postConnectionLost.
     */
    private void readLines(BluetoothSocket s, final String mac) {
        int total = 0;
        try {
            InputStream in = s.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "GBK"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The total counts each line's characters plus one: lines "AB" then "CDE" post
                // sums 3 and then 7.
                total += line.length() + 1;
                final String received = line;
                final int sum = total;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (receiveMessageListener != null) {
                            receiveMessageListener.onProgressUpdate(mac, sum);
                            receiveMessageListener.onNewLine(received);
                        }
                    }
                });
            }
            // readLine returns null when the stream ends, and this is reported as an IOException.
            postConnectionLost(s, new IOException("连接已断开"));
        } catch (IOException e) {
            postConnectionLost(s, e);
        }
    }

    /**
     * The check runs on the main thread at delivery time, so a reader whose socket was replaced by
     * a later connectDevice also stays silent.
     */
    private void postConnectionLost(final BluetoothSocket s, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 主动关闭的连接不再回报
                if (socket != s) {
                    return;
                }
                socket = null;
                if (receiveMessageListener != null) {
                    receiveMessageListener.onConnectionLost(e);
                }
            }
        });
    }

    /**
     * Lets postConnect look up connectListener on the main thread when the event is delivered, so
     * a listener set or cleared in between is honoured.
     */
    private interface ConnectEvent {
        void fire(OnConnectListener l);
    }

    private void postConnect(final ConnectEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    event.fire(connectListener);
                }
            }
        });
    }

    /**
     * 断开当前连接。
     */
    public void closeDevice() {
        // The field is cleared before closing, so the reader's resulting IOException fails the
        // socket check and no loss is reported. Closing also aborts a connect still blocked on the
        // worker thread.
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止搜索与配对,并断开连接。
     */
    public void close() {
        // Stops discovery, removes both receivers and closes the socket. Each step does nothing if
        // its flow is idle.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        unregisterSearchReceiver();
        unregisterBondReceiver();
        closeDevice();
    }
}
