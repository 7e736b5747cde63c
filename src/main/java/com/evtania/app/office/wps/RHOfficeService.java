/*
 * Connects to the external WPS OfficeService and opens documents in it, relaying the office app's
 * save, close and agent broadcasts to a Callback. onBind calls ensureConnected, which runs
 * connectToWps on a new thread to launch the app, wait for its startup broadcast and bind its
 * service with retries. openDocument then stores Params and Callback in fields that wpsReceiver
 * and notifyLoadFailed read later, and loads the file on a LoadDocThread. The connecting, state
 * and officeService fields are shared between the main, connect and load threads.
 */
package com.evtania.app.office.wps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

import com.evtania.app.office.wps.params.WPSDocumentParameters;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.WPSOfficeAgent;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class RHOfficeService extends Service {

    /**
     * 上一次远程方法调用的结果：调用失败，被拦截。
     */
    public static final int RESULT_BLOCKED = -1;

    /**
     * 上一次远程方法调用的结果：远程方法已启动。
     */
    public static final int RESULT_STARTED = 1;

    /**
     * OfficeService处于未启动状态，或者已是Detached状态。
     */
    public static final int STATE_IDLE = -1;

    /**
     * 连接状态：OfficeService处于已连接状态。
     */
    public static final int STATE_CONNECTED = 0;

    /**
     * 连接状态：OfficeService已断开，或绑定失败。
     */
    public static final int STATE_DISCONNECTED = -2;

    /**
     * Returned by openDocument when no connected OfficeService is available; the caller can try
     * again once the background connection attempt has finished.
     */
    public static final int RESULT_NOT_READY = -3;

    private final IBinder binder = new RHOfficeServiceBinder(this);
    private OfficeService officeService;
    /**
     * Holds one of the STATE_ constants; connectToWps and the ServiceConnection set it, and
     * openDocument requires STATE_CONNECTED together with a non-null officeService.
     */
    private int state = STATE_IDLE;
    /**
     * Set by ensureConnected from the agent's edition; while it is true no connection is attempted
     * and openDocument returns RESULT_BLOCKED.
     */
    private boolean personalEdition;
    /**
     * True from the moment a connection attempt is claimed until it fails or disconnectFromWps
     * runs; it stops a second attempt from starting, and clearing it ends the bind retry loop
     * early.
     */
    private boolean connecting;
    private AtomicBoolean disconnected = new AtomicBoolean();
    /**
     * Guards registerReceivers, which both onCreate and onBind call, so wpsReceiver is registered
     * once until onDestroy unregisters it.
     */
    private AtomicBoolean receiversRegistered = new AtomicBoolean();
    private ServiceConnection connection;
    /**
     * Runs on the main thread and reads the params and callback fields set by the latest
     * openDocument.
     */
    private BroadcastReceiver wpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            String currentPath = null;
            final Bundle bundle = intent.getExtras();
            if ("cn.wps.moffice.broadcast.AfterSaved".equals(action)) {
                boolean saveAs = false;
                boolean isRecover = false;
                if (bundle != null) {
                    saveAs = bundle.getBoolean("SaveAs", false);
                    currentPath = bundle.getString("CurrentPath");
                    if (null != currentPath) {
                        // A saved path under /file/.recovery/ counts as a recovery save; for
                        // example ".../file/.recovery/a.doc" gives isRecover true.
                        isRecover = currentPath.contains("/file/.recovery/");
                    }
                }

                // Saves of stream-backed (local) documents are not reported to the callback.
                if (null != callback && !isLocalDocument()) {
                    callback.onAfterSaved(currentPath, saveAs, isRecover);
                }
            } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(action)) {
                if (bundle != null) {
                    currentPath = bundle.getString("CurrentPath");
                }
                if (null != callback) {
                    callback.onAfterClosed(currentPath);
                }
            } else if ("cn.wps.moffice.agent.connected".equals(action)) {
                if (bundle != null) {
                    final boolean connected = bundle.getBoolean("AgentState", false);
                    String agentPath = bundle.getString("CurrentPath");
                    // When the broadcast carries no path, this falls back to the description of
                    // the last opened Params.
                    if (agentPath == null && params != null) {
                        agentPath = params.getDescription2();
                    }

                    if (callback != null) {
                        if (connected) {
                            callback.onAgentConnected(agentPath);
                        } else {
                            Log.e("DocSuite", "Agent connection failed.");
                            callback.onAgentConnectFailed(agentPath);
                        }
                    }
                }
            } else if ("com.kingsoft.writer.home.key.down".equals(action)) {
                Log.e("DocSuite", "Kingsoft Writer says the device home key pressed");
            }
        }
    };

    /**
     * Runs on the thread started by ensureConnected and holds the service monitor throughout,
     * releasing it only inside wait calls. It drops any old binding, launches the app's start and
     * wake activities, waits up to 500 ms for its startup broadcast, then starts OfficeService and
     * tries to bind it.
     */
    private void connectToWps() {
        synchronized (this) {
            // disconnectFromWps unbinds an older connection object and clears connecting, which
            // ensureConnected had just set, so connecting is set again right after.
            disconnectFromWps();
            connecting = true;
            connection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    officeService = OfficeService.Stub.asInterface(iBinder);
                    state = STATE_CONNECTED;
                    if (disconnected.get()) {
                        disconnected.set(false);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    officeService = null;
                    state = STATE_DISCONNECTED;  // DISCONNECTED
                    if (!disconnected.get()) {
                        disconnected.set(true);
                    }
                }
            };

            try {
                Intent intent = new Intent();
                intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.second_dev.StartAppActivity");
                intent.setAction("cn.wps.moffice.second_dev.StartApp");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Throwable ex) {
                Log.e("DocSuite", "后台启动WPS失败！", ex);
            }

            // 本地线程启动WPS服务
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 监听OfficeService启动广播
                    if ("cn.wps.moffice.service.startup".equals(intent.getAction())) {
                        // The wait below uses the same monitor, so notifyAll wakes it as soon as
                        // the office service announces startup instead of after the full 500 ms.
                        synchronized (RHOfficeService.this) {
                            RHOfficeService.this.notifyAll();
                        }
                    }
                }
            };

            // 注册广播
            registerReceiver(receiver, new IntentFilter("cn.wps.moffice.service.startup"));
            // 启动WPS唤醒服务的Activity
            Intent wakeIntent = new Intent();
            wakeIntent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.MOfficeWakeActivity");
            wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(wakeIntent);
            } catch (Throwable ex) {
                Log.e("DocSuite", "后台启动WPS失败！", ex);
            }

            // 等待500ms，让WPS服务启动
            synchronized (this) {
                try {
                    // This synchronized block nests on the monitor already held; wait releases it,
                    // which lets the startup receiver on the main thread acquire it and notify.
                    this.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            unregisterReceiver(receiver);
            Intent startIntent = new Intent("cn.wps.moffice.service.OfficeService");
            startIntent.setPackage("com.kingsoft.moffice_pro");
            startIntent.putExtra("DisplayView", true);
            startService(startIntent);

            boolean binded = false;
            // Up to ten bind attempts, one second apart; a bind that first succeeds on the third
            // try waits about two seconds. Each wait releases the monitor, so disconnectFromWps on
            // another thread can clear connecting and end the loop.
            for (int i = 0; i < 10; i++) {
                if (!connecting) {
                    break;
                }
                binded = bindService(startIntent, connection, Service.BIND_AUTO_CREATE);
                if (binded) {
                    break;
                } else {
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            if (!binded) {
                connecting = false;
                state = STATE_DISCONNECTED;     // DISCONNECTED
            } else {
                // A successful bindService sets STATE_CONNECTED before onServiceConnected delivers
                // the proxy, so officeService may still be null here; openDocument checks both.
                state = STATE_CONNECTED;
            }
        }
    }

    /**
     * Stream-backed Params from the last openDocument count as local: they get no save callbacks,
     * and notifyLoadFailed deletes their file instead of reporting it.
     */
    private boolean isLocalDocument() {
        return params != null && params.isStream();
    }

    private void notifyLoadFailed(String path, Params.RawFileType rawFileType, Throwable ex) {
        final boolean local = isLocalDocument();
        // For a local document the file at path is deleted if it exists and the callback is not
        // called, even when ex is null.
        if (local) {
            File tempFile = new File(path);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } else {
            if (callback != null) {
                callback.onLoadFailed(path, rawFileType, ex);
            }
        }
    }

    private Callback callback;
    private Params params;

    /**
     * Loads one document on its own thread so the remote OfficeService calls do not block the
     * caller; description, file type and source type are copied from Params at construction.
     */
    class LoadDocThread extends Thread {

        final Context context;
        final String description;
        final WPSDocumentParameters parameters;
        final Intent intent;
        final Params.RawFileType rawFileType;
        final Params.SourceType sourceType;

        LoadDocThread(final Context context, final Params params, final WPSDocumentParameters documentParameters, final Intent intent) {
            this.context = context;
            this.description = params.getDescription2();
            this.parameters = documentParameters;
            this.intent = intent;
            this.rawFileType = params.getRawFileType();
            this.sourceType = params.getSourceType();
        }

        private void handleWorkbook(final Workbook workbook) {
        }

        private void handlePresentation(final Presentation presentation) {
        }

        /**
         * Only Word parameters whose edit mode is "EditMode2" enter edit mode; getShowGrid
         * additionally switches the document to stylus input.
         */
        private void applyEditMode(final Document doc) {
            if (parameters == null || !(parameters instanceof WPSWordParameters)) {
                return;
            }
            final WPSWordParameters wordParameters = (WPSWordParameters) parameters;
            if (!"EditMode2".equals(wordParameters.getEditMode())) {
                return;
            }

            try {
                doc.enterEditMode();
                if (wordParameters.getShowGrid()) {
                    doc.switchToStylus();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            // SourceType.NEW creates a blank document from description; otherwise description is
            // the path that is opened, with an empty second argument.
            boolean isNew = Params.SourceType.NEW == sourceType;
            Throwable ex = null;
            try {
                // The proxy may have been cleared since openDocument checked it, so a reconnect is
                // requested and the load is reported as failed with ServiceNotReadyException.
                if (officeService == null) {
                    ensureConnected();
                    notifyLoadFailed(description, rawFileType, new ServiceNotReadyException());
                    return;
                }
                // The legacy and X variants of Word, Excel and PowerPoint share a branch each; any
                // other type opens nothing.
                switch (rawFileType) {
                    case WORD:
                    case WORD_X: {
                        final Document document = isNew ? officeService.newDocument(description, intent) : officeService.openDocument(description, "", intent);
                        applyEditMode(document);
                        break;
                    }
                    case EXCEL:
                    case EXCEL_X: {
                        final Workbook workbook = isNew ? officeService.newWorkbook(description, intent) : officeService.getWorkbooks().open(description, "", intent);
                        handleWorkbook(workbook);
                        break;
                    }

                    case POWER_POINT:
                    case POWER_POINT_X: {
                        final Presentation presentation = isNew ? officeService.newPresentation(description, intent) : officeService.openPresentation(description, "", intent);
                        handlePresentation(presentation);
                        break;
                    }

                    default:
                        break;
                }
            } catch (RemoteException remoteException) {
                ex = remoteException;
            }
            // Reached on every path except the early return above; ex stays null when the remote
            // call returned normally, so the callback then gets a null throwable.
            notifyLoadFailed(description, rawFileType, ex);
        }
    }

    /**
     * Listens for saved, closed, home-key and agent-connected broadcasts from the office app.
     */
    private void registerReceivers() {
        if (receiversRegistered.get()) {
            return;
        }
        // 注册广播，监听保存和关闭事件
        IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        filter.addAction("cn.wps.moffice.broadcast.AfterClosed");
        filter.addAction("com.kingsoft.writer.home.key.down");
        filter.addAction("cn.wps.moffice.agent.connected");
        registerReceiver(wpsReceiver, filter);
        receiversRegistered.set(true);
    }

    /**
     * Unbinds only while an attempt is marked connecting and a connection object exists;
     * unbindService errors, such as for a connection that never bound, are ignored. Being
     * synchronized, it waits until connectToWps is inside a wait or has finished.
     */
    private synchronized void disconnectFromWps() {
        if (connecting) {
            if (connection != null) {
                try {
                    unbindService(connection);
                } catch (Throwable ex) {
                    // ignore
                }
            }
        }
        connecting = false;
        officeService = null;
    }

    private void unregisterReceivers() {
        unregisterReceiver(wpsReceiver);
        receiversRegistered.set(false);
    }

    // Public methods here 为内部Binder提供调用接口。
    public OfficeService getOfficeService() {
        return this.officeService;
    }

    /**
     * Checks run in order: personal edition blocks; a missing connection calls ensureConnected and
     * is checked again at once, which sees only what the background attempt has finished by then.
     * Only on RESULT_STARTED are params and callback replaced and a LoadDocThread started, whose
     * outcome arrives later through the callback.
     */
    public int openDocument(final Params params,
                            final WPSDocumentParameters documentParameters,
                            final Intent intent,
                            final SerializableSessionId sessionId,
                            final Callback callback) {

        if (this.personalEdition) {
            return RESULT_BLOCKED;
        }

        if (state != STATE_CONNECTED || officeService == null) {
            ensureConnected();
            if (state != STATE_CONNECTED || officeService == null) {
                return RESULT_NOT_READY;
            }
        }
        this.params = params;
        this.callback = callback;

        Thread thread = new LoadDocThread(this, params, documentParameters, intent);
        thread.start();
        return RESULT_STARTED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each client bind asks for a connection; ensureConnected returns at once if an attempt is
        // running or the proxy is already set.
        ensureConnected();
        registerReceivers();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectFromWps();
        unregisterReceivers();
    }

    public void ensureConnected() {
        // The edition comes from the first agent only; with no agents the previous personalEdition
        // value is kept.
        final DocumentsCompatAgent[] agents = DocumentsLibrary.getInstance().getAgents();
        if (agents != null && agents.length > 0) {
            this.personalEdition = WPSOfficeAgent.WPSAppEdition.PERSONAL == agents[0].getAppEdition();
            if (this.personalEdition) {
                return;
            }
        }

        // The check and the claim happen under the monitor, so concurrent callers start one
        // connect thread between them.
        synchronized (this) {
            if (connecting || officeService != null) {
                return;
            }
            connecting = true;
        }

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectToWps();
            }
        });
        thread.start();
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * Every method except onLoadFailed is called from wpsReceiver on the main thread; onLoadFailed
     * comes from LoadDocThread on its own thread.
     */
    public interface Callback {
        // 保存文件时的回调；
        void onAfterSaved(String currentPath, boolean saveAs, boolean isRecover);

        // 文档被关闭时触发的回调；
        void onAfterClosed(String path);

        // WPS代理连接成功时的回调；
        void onAgentConnected(String currentPath);

        // WPS代理连接失败时的回调；
        void onAgentConnectFailed(String currentPath);

        // 文件加载结束时触发的回调，加载失败时带有异常；
        void onLoadFailed(String description, Params.RawFileType rawFileType, Throwable throwable);
    }
}
