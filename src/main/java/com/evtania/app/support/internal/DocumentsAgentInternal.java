/*
 * Base agent that runs one document session at a time: it starts the SDK, passes document, upload
 * and download events to registered listeners, and runs uploads and downloads through
 * NetworkingLib. initialize checks permissions and then initSdk stores the serial number,
 * activates the license, creates the session, builds networking, may re-check the license, marks
 * the agent ready and starts the office service. Internal events arrive by local broadcast and are
 * handled only when their session id matches the current session. The listener list, session,
 * request map and status are shared by all paths; releaseAgent undoes them in reverse. Subclasses
 * supply the context, timeouts, custom fields, params and the open-document methods.
 */
package com.evtania.app.support.internal;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtania.app.database.helper.DocumentSessionDbHelper;
import com.evtania.app.database.helper.LicenseDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.ANRequest;
import com.evtania.app.networking.common.ConnectionQuality;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.networking.interfaces.AnalyticsListener;
import com.evtania.app.networking.interfaces.ConnectionQualityChangeListener;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.networking.interfaces.StringRequestListener;
import com.evtania.app.networking.interfaces.UploadProgressListener;
import com.evtania.app.office.wps.RHOfficeService;
import com.evtania.app.support.CorpInfoVisibility;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.JobActivity;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.appcompat.SessionImpl;
import com.evtania.app.support.appcompat.UploadCleanGuard;
import com.evtania.app.support.callback.DocumentsAgentLifecycle;
import com.evtania.app.support.callback.DocumentsEvents;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.ProgressCallback;
import com.evtania.app.support.callback.ProgressCallbackImpl;
import com.evtania.app.support.exceptions.SDKInitializeFailed;
import com.evtania.app.support.internal.event.ConnectionQualityChangedEvent;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.support.internal.event.DocumentDownloadErrorEvent;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.event.DocumentDownloadProgressEvent;
import com.evtania.app.support.internal.event.DocumentDownloadStartEvent;
import com.evtania.app.support.internal.event.DocumentUploadCancelEvent;
import com.evtania.app.support.internal.event.DocumentUploadFailedEvent;
import com.evtania.app.support.internal.event.DocumentUploadFinishedEvent;
import com.evtania.app.support.internal.event.DocumentUploadProgressEvent;
import com.evtania.app.support.internal.event.DocumentUploadStartEvent;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.LicenseInputActivity;
import com.evtania.app.support.internal.license.LicenseTask;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.internal.uploader.SimpleUploadInfo;
import com.evtania.app.support.internal.uploader.UploadInfo;
import com.evtania.app.support.internal.uploader.UploadInterceptor;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.ConfidentialUtils;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.OkHttpClients;
import com.evtania.app.view.loading.FileDownloadingTaskActivity;
import com.evtania.app.view.loading.PermissionRequestDialog;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.DocumentSession;
import com.evtania.app.vm.SerialNumberVerification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

@SuppressWarnings({"WeakerAccess"})
public abstract class DocumentsAgentInternal extends DocumentsAgentLifecycle {
    public static final String HOST_NAME = "open.oav.app";
    public static final String PRODUCT_TAG = "rhmo";
    // Every dispatch method walks this list in registration order. releaseAgent empties it, so
    // listeners must be added again after a release.
    protected List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    // Kept by initialize so initSdk can still run later, from the PERMISSION_GRANTED event, after
    // the user grants the missing permissions.
    protected AppSerialNumbers serialNumbers;
    protected Product product = Product.OFFICE_ENT;
    protected SerializableSessionId session;
    // Both values are written only by the connection-quality listener set in initNetworking. They
    // stay null and 0 until the first change is reported.
    private ConnectionQuality connectionQuality;
    private int connectionQualityValue;
    // Passed to OkHttpClients.newClient on every initNetworking call. updateSslSetting changes it
    // and rebuilds networking; releaseAgent sets it back to false.
    private boolean trustAllCerts;
    // Set only at the end of initSdk and cleared by releaseAgent or clearInitializedFlag.
    // initialize refuses to run while it is set.
    private AtomicBoolean initialized = new AtomicBoolean(false);
    // Maps each upload's session id to its running request, so a CANCEL_UPLOAD event can find and
    // cancel it. Because it is a WeakHashMap, an entry can vanish once nothing else holds its key.
    private WeakHashMap<SerializableSessionId, ANRequest> requestsBySession = new WeakHashMap<>();
    private UploadInterceptor uploadInterceptor;
    // Filled by beginOpenDocument and returned directly, not as a copy, by getActivities. It is
    // cleared on release.
    private List<JobActivity> jobActivities = new ArrayList<>();
    private BroadcastReceiver statusReceiver;
    // Moves from DEAD to INITIALIZING in registerStatusReceiver, then to PERMISSION_ERROR or OK.
    // releaseAgent passes it through DESTROYING back to DEAD.
    private Status status = Status.DEAD;
    private CorpInfoVisibility corpInfoVisibility = CorpInfoVisibility.VISIBLE;

    /**
     * 服务端被关闭
     */
    protected void dispatchWpsServiceStopped() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onWPSClientServiceStopped();
        }
    }

    /**
     * 分发保存文档的结果
     *
     * @param saveFilePath 要保存的文档
     * @param success      是否保存成功
     */
    @SuppressWarnings("all")
    protected void dispatchSaveDocument(String saveFilePath, boolean success) {
        // For each call, every listener receives exactly one of the two callbacks, chosen by
        // success.
        for (LifecycleListener listener : lifecycleListeners) {
            if (success) {
                listener.onSaveDocument(saveFilePath);
            } else {
                listener.onSaveDocumentFailed(saveFilePath);
            }
        }
    }

    /**
     * 上传成功回调
     */
    @SuppressWarnings({"unused"})
    private void dispatchUploadFinished(DocumentUploadFinishedEvent event) {
        // The event is posted through InternalIntents, tagged with a new RuntimeSessionId rather
        // than the agent's session, before the listeners hear about it.
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_COMPLETE, event,
                new RuntimeSessionId());
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onUploadSucceed(event.getFileName(), event.getPath());
        }
    }

    // Runs once for each progress report from the upload request set up in bindUploadRequest.
    private void dispatchUploadProgress(DocumentUploadProgressEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_PROGRESS, event,
                new RuntimeSessionId());
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onUploadProgress(event.getUploaded(), event.getTotal());
        }
    }

    // These three hooks do nothing by default and can be overridden by a subclass.
    // onUploadIntercepted is called from uploadFile when the interceptor blocks an upload.
    protected void onUploadMessage(String message) {
    }

    protected void onStatusMessage(String message) {
    }

    protected void onUploadIntercepted(String message) {
    }

    // A null job is ignored, so getActivities never holds null entries from this path.
    private void addJobActivity(JobActivity activity) {
        if (activity != null) {
            jobActivities.add(activity);
        }
    }

    private void dispatchUploadStart(DocumentUploadStartEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_START, event,
                new RuntimeSessionId());
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStartUpload(event.getUrl(),
                    event.getFilePath(),
                    event.getTaskId(),
                    event.getTitle());
        }
    }

    // Called from the networking library's quality callback. The pair is stored together, so
    // getConnectionQuality and getConnectionQualityValue come from the same report.
    private void setConnectionQuality(ConnectionQuality quality, int value) {
        this.connectionQuality = quality;
        this.connectionQualityValue = value;
    }

    // An agent holds at most one session. A second initSdk without releaseAgent, which calls
    // destroySession, therefore throws here.
    private void createSession() {
        if (session == null) {
            session = new SessionImpl(this);
        } else {
            throw new IllegalStateException("A valid session already created.");
        }
    }

    private void destroySession() {
        if (session != null) {
            session.destroy();
            session = null;
        }
    }

    // checkLicense runs first. Only when it reports the license as not found or not valid (see
    // DefaultLicenseCallback) is verifyLicense called with the full serial numbers. A failed
    // verification is logged, and the license input screen opens only when internal is false.
    // shouldCheckLicense passes true, so a background re-activation never shows UI. With no
    // library nothing happens.
    private void activateLicense(AppSerialNumbers serialNumbers, final boolean internal) {
        final Context context = getContext();
        final DocumentsLibrary library = getLibrary();
        String productName = serialNumbers.getSerialNumber();
        if (library != null) {
            library.checkLicense(context, productName, new DefaultLicenseCallback() {
                @Override
                void onLicenseUnavailable() {
                    library.verifyLicense(context, serialNumbers, new DocumentsLibrary.ActivationCallback() {
                        @Override
                        public void onActivation(boolean success) {
                            if (!success) {
                                Log.e("DocsAgent", "activation failed!");
                                if (!internal) {
                                    InvalidLicenseEvent event = new InvalidLicenseEvent(LicenseVerificationResult.ERROR);
                                    startLicenseInput(event);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    // The match compares getId() strings, not key identity, so a separate session instance with
    // the same id still finds the request. Only the first match is used.
    private void handleUploadCancel(DocumentUploadCancelEvent event) {
        if (event == null) {
            return;
        }
        SerializableSessionId sessionId = event.getSessionId();
        ANRequest anRequest = null;
        SerializableSessionId matchedKey = null;
        String tag = null;
        Iterator<SerializableSessionId> iterator = requestsBySession.keySet().iterator();
        while (iterator.hasNext()) {
            SerializableSessionId key = iterator.next();
            if (key.getId().equals(sessionId.getId())) {
                anRequest = requestsBySession.get(key);
                matchedKey = key;
                // The tag holds the path or path list set by uploadFile, and it is used below to
                // describe the cancelled source.
                tag = (String) key.getTag();
                break;
            }
        }
        // Listeners are told before the request is interrupted. In bindUploadRequest, onError
        // skips errors whose detail is requestCancelledError, so if the cancel surfaces that way
        // it is reported only as onUploadCanceled.
        if (anRequest != null) {
            for (LifecycleListener listener : lifecycleListeners) {
                // 上传已取消通知
                listener.onUploadCanceled(anRequest.getUrl(), describeDocumentSource(tag), "用户取消了文档上传");
            }
            // 中断上传任务
            anRequest.cancel(true);
            requestsBySession.remove(matchedKey);
        }
    }

    // Without a context this does nothing. Otherwise every table is rebuilt through
    // SQLitDbHelper.rebuildAll.
    private void clearAppData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        new SQLitDbHelper(context).rebuildAll();
    }

    // Called on PERMISSION_GRANTED. It re-runs initSdk only if the agent is not already OK and
    // initialize stored serial numbers.
    private void initIfPermissionGranted() {
        if (Status.OK != status && serialNumbers != null) {
            initSdk(getContext(), serialNumbers);
        }
    }

    // The order matters. Storage must succeed before activation, and the session must exist before
    // LicenseTask, which takes it. initialized and OK are set only after every earlier step, so
    // isReady is never true for a half-finished start. A session already present makes
    // createSession throw.
    private void initSdk(Context context, AppSerialNumbers serialNumbers) {
        // 持久化 序列号 和 注册信息
        AppSerialNumbers localized = loadSerialNumbers(context, serialNumbers);
        if (localized == null) {
            throw new SDKInitializeFailed("应用数据读写失败");
        }

        // 激活
        activateLicense(localized, false);

        // 创建一个会话
        createSession();

        // 初始化联网工具
        initNetworking();

        // 检查是否需要联网验证注册码时效
        if (shouldCheckLicense()){
            // Runs only when shouldCheckLicense says the stored verification is missing, invalid
            // or expired.
            LicenseTask licenseTask = new LicenseTask(context, session);
            licenseTask.checkStoredLicense();
        }

        // 初始化完成
        initialized.set(true);
        onLogMessage("Office SDK initialized for " + getPackageName2());
        // 就绪
        markOk();

        // 启动 WPS 客户端服务
        if (!AppUtils.isServiceRunning(context, RHOfficeService.class.getName())) {
            // The service is started only when it is not already running, so re-initialising does
            // not start a second one.
            getContext().startService(new Intent(context, RHOfficeService.class));
        }
    }

    // A null sourcePath deletes every session row. Otherwise only the rows for that file id are
    // removed.
    private void clearDocumentSession(String sourcePath) {
        SQLitDbHelper dbHelper = new SQLitDbHelper(getContext());
        DocumentSessionDbHelper sessionDbHelper = dbHelper.sessionHelper();
        if (sourcePath != null) {
            sessionDbHelper.deleteByFileId(sourcePath);
        } else {
            sessionDbHelper.deleteAll();
        }
    }

    // The body reports an unknown length (-1), so it is streamed. writeTo closes the stream after
    // copying it, so the body can be written only once.
    public static RequestBody create(final InputStream content) {
        Objects.requireNonNull(content, "content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(content);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    // For files a.doc and b.pdf this returns "[a.doc, b.pdf, ]", with a separator after each name.
    // A null array gives null.
    private String joinFileNames(File[] files) {
        if (files != null) {
            StringBuilder builder = new StringBuilder("[");
            for (File file : files) {
                builder.append(file.getName()).append(", ");
            }
            return builder.append("]").toString();
        }
        return null;
    }

    // A null object gives an empty string instead of Gson's "null".
    private <T extends Serializable> String toJson2(T object) {
        if (object != null) {
            return new Gson().toJson(object);
        }
        return "";
    }

    // Both tables are created if needed. With null input it returns the first stored serial
    // number, or null if none is stored. Otherwise, when the license table has no entry for the
    // new serial, all stored licenses are deleted. The serial table is then replaced so it holds
    // only this entry, and the result of the insert is returned. For example, switching from
    // serial X to Y drops X's licenses.
    private AppSerialNumbers loadSerialNumbers(Context context, AppSerialNumbers serialNumbers) {
        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        SerialNumberDbHelper helper = dbHelper.serialNumberHelper();
        helper.ensureTable();
        LicenseDbHelper licenseDbHelper = dbHelper.licenseHelper();
        licenseDbHelper.ensureTable();
        if (serialNumbers == null) {
            List<AppSerialNumbers> snList = helper.getAll();
            if (snList != null && !snList.isEmpty()) {
                return snList.get(0);
            }
            return null;
        }
        if (licenseDbHelper.findBySerialNumber(serialNumbers.getSerialNumber()) == null) {
            // 清除已注册的许可证
            licenseDbHelper.deleteAll();
        }
        helper.deleteAll();
        return helper.insert(serialNumbers);
    }

    // Shutting down and rebuilding makes the new trustAllCerts value apply to the next request.
    private void shutDownNetworking() {
        NetworkingLib.shutDown();
        initNetworking();
    }

    // The request is registered in the map before it starts, so a cancel that arrives early can
    // still find it. The listeners are attached before getAsString starts the request.
    private void bindUploadRequest(ANRequest request, final String path, final String fileName, final SerializableSessionId session) {
        requestsBySession.put(session, request);

        // 监听请求的指标
        request.setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis,
                          long bytesSentCount,
                          long bytesReceivedCount,
                          boolean isFromCache) {

                String m1 = "上传用时(毫秒): " + timeTakenInMillis;
                String m2 = "发送长度(字节): " + bytesSentCount;
                String m3 = "接收长度(字节): " + bytesReceivedCount;
            }
        });
        request.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // 上传进度
                DocumentUploadProgressEvent event = new DocumentUploadProgressEvent(bytesUploaded, totalBytes);
                dispatchUploadProgress(event);
            }
        });
        request.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // 请求处理完毕，从请求列表中移除
                WeakHashMap<SerializableSessionId, ANRequest> rmMap = new WeakHashMap<>();
                for (Iterator<SerializableSessionId> iterator = requestsBySession.keySet().iterator(); iterator.hasNext(); ) {
                    SerializableSessionId sessionId = iterator.next();
                    if (!sessionId.isSameSession(session)) {
                        rmMap.put(sessionId, requestsBySession.get(sessionId));
                    }
                }
                requestsBySession.clear();
                requestsBySession.putAll(rmMap);

                DocumentUploadFinishedEvent event = new DocumentUploadFinishedEvent(path, fileName, response);
                dispatchUploadFinished(event);
            }

            @Override
            public void onError(ANError anError) {
                // A null error is reported with code 0 and an empty detail.
                String errorType = anError != null ? anError.getErrorDetail() : "";
                // Cancels are left out here because handleUploadCancel and reportUploadCanceled
                // report them.
                if (!"requestCancelledError".equals(errorType)) {
                    DocumentUploadFailedEvent event = new DocumentUploadFailedEvent(path,
                            fileName,
                            anError != null ? anError.getErrorCode() : 0,
                            anError != null ? anError.getErrorDetail() : "",
                            anError != null ? anError.getCause() : null);
                    dispatchUploadFailed(event);
                }
            }
        });
    }

    // Each listener receives both the three-argument and the four-argument onUploadFailed for one
    // failure.
    private void dispatchUploadFailed(DocumentUploadFailedEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_FAILED, event,
                new RuntimeSessionId());
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onUploadFailed(event.getUploadId(),
                    event.getFileName(),
                    event.getErrorCode());
            listener.onUploadFailed(event.getUploadId(),
                    event.getFileName(),
                    event.getErrorCode(), event.getCause());
        }
    }

    /**
     * 文档已关闭
     *
     * @param sourcePath 关闭的文档
     * @param saved      是否保存文档
     */
    protected void dispatchDocumentClosed(String sourcePath, boolean saved) {
        // Listeners are notified before the stored session record is cleared, so they can still
        // read it.
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDocumentClosed(sourcePath, saved);
        }
        // 文档关闭时清理数据库中的会话数据
        resetSessionState();
    }

    /**
     * 打开文档失败
     */
    protected void dispatchDocumentOpenFailed(Throwable cause) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDocumentOpenFailed(cause);
        }
        resetSessionState();
    }

    /**
     * 文档已打开
     *
     * @param rawFileType 打开的文件的类型: pdf jpg 等
     */
    protected void dispatchDocumentOpened(String filePath, int fileType, Params.RawFileType rawFileType, Throwable cause) {
        // When cause is null, both onDocumentOpened overloads fire. Otherwise onDocumentOpenFailed
        // fires. Unlike dispatchDocumentOpenFailed, this does not reset session state.
        for (LifecycleListener listener : lifecycleListeners) {
            if (cause == null) {
                listener.onDocumentOpened(fileType, rawFileType);
                listener.onDocumentOpened(filePath, fileType, rawFileType);
            } else {
                listener.onDocumentOpenFailed(cause);
            }
        }
    }

    // The job is recorded and the session row is rewritten, replacing any earlier row for the same
    // source path, before listeners hear that opening has started. For stream params they see the
    // in-memory label instead of the description.
    protected void beginOpenDocument(Params params) {
        // 添加任务
        JobActivity job = new JobActivity.Impl(params, getSharedCustomFields());
        addJobActivity(job);

        // 持久化会话记录
        saveSessionRecord(params);

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStartOpenDocument(describeDocumentSource(params.getDescription2()), false);
        }
    }

    // Reported through dispatchUploadFailed, so listeners get onUploadFailed and not
    // onUploadCanceled.
    protected void reportUploadCanceled(final String path, String fileName, int errorCode, String errorMessage, Throwable cause) {
        DocumentUploadFailedEvent event = new DocumentUploadFailedEvent(path, fileName, errorCode, errorMessage, cause);
        dispatchUploadFailed(event);
    }


    public void setCorpInfoVisibility(CorpInfoVisibility corpInfoVisibility) {
        // Null maps to HIDE, so isCorpInfoVisible is false after setting null.
        this.corpInfoVisibility = corpInfoVisibility == null ? CorpInfoVisibility.HIDE : corpInfoVisibility;
    }

    protected void logError(String message) {
        Log.e("DocsAgent", message);
    }

    protected void logErrorWithThrowable(String message, Throwable throwable) {
        Log.e("DocsAgent", message, throwable);
    }

    public CorpInfoVisibility getCorpInfoVisibility() {
        if (corpInfoVisibility == null) {
            corpInfoVisibility = CorpInfoVisibility.HIDE;
        }
        return corpInfoVisibility;
    }

    public boolean isCorpInfoVisible() {
        return getCorpInfoVisibility().equals(CorpInfoVisibility.VISIBLE);
    }

    public int getConnectionQualityValue() {
        return connectionQualityValue;
    }

    // Takes effect at once, because networking is rebuilt with the new value.
    public void updateSslSetting(boolean trustAllCerts) {
        this.trustAllCerts = trustAllCerts;
        shutDownNetworking();
    }

    public ConnectionQuality getConnectionQuality() {
        return connectionQuality;
    }

    // Null turns interception off. uploadFile then uses the SimpleUploadInfo unchanged.
    public void setUploadInterceptor(UploadInterceptor interceptor) {
        this.uploadInterceptor = interceptor;
    }

    protected void createWarningFile(Params params) {
        String fileName = "scf@" + params.getSourcePath() + params.getRawFileType().getSuffix();
        String downloadPath = AppStorages.of(getContext()).getDownloadPath();
        File file = new File(downloadPath, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            ConfidentialUtils.createWarning(new PrintWriter(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The description is pointed at the warning file even when writing it failed.
        params.setDescription(file.getAbsolutePath());
    }

    // Without a context this does nothing. FLAG_ACTIVITY_NEW_TASK is needed because a non-Activity
    // context may start the screen, and NO_HISTORY keeps it off the back stack.
    protected void startLicenseInput(Parcelable args) {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), LicenseInputActivity.class);
        intent.putExtra("LicenseArgs", args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction(Intent.ACTION_VIEW);
        getContext().startActivity(intent);
    }

    // Posting to the main looper lets this be called from any thread, such as network callbacks,
    // because a Toast needs a looper thread.
    protected void showToast(final String tip) {
        final Context context = getContext();
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 上传一个文档
     *
     * @param targetFile    要上传的文件
     * @param session  一个会话
     */
    public void uploadFile(final String fileName,
                           File targetFile,
                           final SerializableSessionId session) {
        // Networking is rebuilt on every call, and a null session gets a new RuntimeSessionId. The
        // order is: collect headers and form fields, encrypt if needed, apply the interceptor,
        // send the start event, then build and bind the multipart request. Any early return is
        // reported through reportUploadCanceled with code -1.
        initNetworking();
        SerializableSessionId sessionId = session;
        if (session == null) {
            sessionId = new RuntimeSessionId();
        }

        // The empty maps are replaced only when custom fields are present and non-empty, so the
        // request never gets null maps.
        Map<String, String> header = new HashMap<>();
        CustomFields headers = getCustomFields();
        if (headers != null && headers.size() != 0) {
            header = headers.toMap();
        }
        Map<String, String> fields = new HashMap<>();
        CustomFields formFields = getSharedCustomFields();
        if (formFields != null && formFields.size() != 0) {
            fields = formFields.toMap();
        }
        // Stream and encryption modes come from the agent's current params, not from the
        // arguments.
        boolean isStream = getParams2() != null && getParams2().isStream();
        boolean encryptedFile = getParams2() != null && getParams2().isEncryptedFile();
        // For stream uploads the path is empty, so failure events carry no temporary file path.
        String path = isStream ? "" : targetFile.getAbsolutePath();
        File file = targetFile;
        //是内存数据就设置上传完成之后清理这些临时文件
        if (isStream) {
            UploadCleanGuard guard = new UploadCleanGuard(targetFile, this);
        }

        // The first registered provider whose dispatchRequest accepts ENCRYPTED_FILE for UPLOAD is
        // used. Each provider is made by reflection, so it needs a public no-argument constructor.
        if (encryptedFile) {
            // 准备加/解密器
            DocumentsLibrary library = DocumentsLibrary.getInstance();
            List<Class<? extends DocumentDataProvider>> registeredProviders = library.getRegisteredProviders(getContext());
            if (registeredProviders == null || registeredProviders.isEmpty()) {
                reportUploadCanceled(path, fileName, -1, "没有注册 DocumentDataProvider！", null);
                return;
            }
            try {
                // 使用与用于打开文档相匹配的DocumentDataProvider进行加密
                DocumentDataProvider dataProvider = null;
                for (Class<? extends DocumentDataProvider> clazz : registeredProviders) {
                    DocumentDataProvider ddp = clazz.newInstance();
                    boolean matched = ddp.dispatchRequest(fileName,
                            header,
                            null,
                            Params.DataType.ENCRYPTED_FILE,
                            DocumentDataProvider.CallbackType.UPLOAD);
                    if (matched) {
                        dataProvider = ddp;
                        break;
                    }
                }
                if (dataProvider == null) {
                    reportUploadCanceled(path, fileName, -1, "没有匹配的 DocumentDataProvider！", null);
                    return;
                }
                // The encrypted copy is named after the session id, for example id s1 gives s1.dat
                // beside the source. targetFile is switched to it, while file still points at the
                // plain input.
                targetFile = new File(targetFile.getParent(), sessionId.getId() + ".dat");
                FileInputStream inputStream = new FileInputStream(file);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(targetFile);
                    // 加密的关键方法调用
                    DocumentDataProviderUtils.encode(dataProvider, inputStream, outputStream);
                    outputStream.flush();
                } finally {
                    Util.closeQuietly(inputStream);
                    Util.closeQuietly(outputStream);
                }
            } catch (Exception e) {
                reportUploadCanceled(path, fileName, -1, "对文档加密失败", e);
                return;
            }
        }
        // The interceptor's result replaces the default info. A null result, or one marked
        // resumable, stops the upload.
        UploadInfo uploadInfo = new SimpleUploadInfo(targetFile, fileName, fields, header);
        if (uploadInterceptor != null) {
            uploadInfo = uploadInterceptor.intercept(uploadInfo);
            if (uploadInfo == null || uploadInfo.isResumable()) {
                onUploadIntercepted("上传文档已被截获");
                reportUploadCanceled(path, fileName, -1, "上传已取消", null);
                return;
            }
        }
        // Multipart uploads list every file with Arrays.toString. Single uploads use one absolute
        // path, which describeDocumentSource turns into the in-memory label for streams.
        String filePath2 = uploadInfo.isMultipart() ?
                Arrays.toString(uploadInfo.getFiles().values().toArray()) :
                uploadInfo.getFile().getAbsolutePath();
        String fileNameStr = uploadInfo.isMultipart() ?
                joinFileNames(uploadInfo.getFiles().values().toArray(new File[0])) :
                uploadInfo.getFile().getName();
        // The upload id is the current time in milliseconds, as a string.
        DocumentUploadStartEvent event = new DocumentUploadStartEvent(String.valueOf(System.currentTimeMillis()),
                fileNameStr,
                describeDocumentSource(filePath2),
                uploadInfo.getFileName());
        dispatchUploadStart(event);
        onLogMessage("上传文档: " + uploadInfo.getFileName());
        ANRequest.MultiPartBuilder builder = NetworkingLib.upload(uploadInfo.getFileName());
        if (uploadInfo.isMultipart()) {
            // 添加文件列表
            builder.addMultipartFile(uploadInfo.getFiles());
            File[] uploadingFiles = uploadInfo.getFiles().values().toArray(new File[0]);
            String[] filesPath = new String[uploadingFiles.length];
            for (int i = 0; i < filesPath.length; i++) {
                filesPath[i] = uploadingFiles[i].getAbsolutePath();
            }
            // The session tag keeps the uploaded path or paths, so handleUploadCancel can name the
            // source in onUploadCanceled.
            sessionId.setTag(Arrays.toString(filesPath));
        } else {
            builder.addMultipartFile(uploadInfo.getUploadType(), uploadInfo.getFile());
            sessionId.setTag(uploadInfo.getFile().getAbsolutePath());
        }
        // The request's tag is the session id, the same key used in requestsBySession.
        ANRequest request = builder
                .addMultipartParameter(uploadInfo.getParams())
                .addHeaders(uploadInfo.getHeaders())
                .setPriority(Priority.HIGH)
                .setTag(sessionId)
                .build();
        bindUploadRequest(request, path, fileName, sessionId);
    }

    // These timeouts are read on every initNetworking call, so a new value applies from the next
    // upload, download or SSL change.
    public abstract int getConnectTimeout();

    public abstract int getReadTimeout();

    public abstract int getWriteTimeout();

    // For stream params the given path is replaced by a fixed label, whatever it is.
    protected String describeDocumentSource(String filePath) {
        boolean isStream = getParams2() != null && getParams2().isStream();
        return isStream ? "内存数据(in-memory byte[])" : filePath;
    }

    // A null callback is replaced by a ProgressCallbackImpl, so the listeners below never check
    // for null. The tag is "Task_" plus the current milliseconds, and it is the handle forceCancel
    // uses.
    public void downloadDocument(final String fileName, final String fromUrl, final ProgressCallback<File> callback) {
        final AppStorages storages = AppStorages.of(getContext());
        final ProgressCallback finalCallback2 = callback == null ? new ProgressCallbackImpl() : callback;
        String tag = "Task_" + System.currentTimeMillis();
        initNetworking();
        ANRequest.DownloadBuilder builder = NetworkingLib.download(fromUrl,
                storages.getDownloadPath(),
                fileName);
        // Headers are null when no custom fields are set. The response is not cached, so each call
        // fetches again.
        builder.setTag(tag)
                .addHeaders(getCustomFields() != null ? getCustomFields().toMap() : null)
                .setPriority(Priority.MEDIUM)
                .doNotCacheResponse()
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        finalCallback2.onProgress(bytesDownloaded, totalBytes);
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete(Headers response) {
                        finalCallback2.onSuccess(new File(storages.getDownloadDir(), fileName));
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The callback always hears of the error. The task is force-cancelled only
                        // when the error is not already a cancellation.
                        finalCallback2.onError(anError.getCause());
                        if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                            NetworkingLib.forceCancel(tag);
                        }
                    }
                });
    }

    // Null params do nothing. Earlier rows for the same source path are deleted first, so each
    // source has one record.
    protected void saveSessionRecord(Params params) {
        if (params == null) {
            return;
        }
        clearDocumentSession(params.getSourcePath());
        DocumentSession session = new DocumentSession(params.getSourcePath(),
                params.getTargetPath(),
                params.getRawFileType().name(),
                params.getDataType().name(),
                params.getDescription2(),
                params.getTitle(),
                params.getAddress());
        SQLitDbHelper dbHelper = new SQLitDbHelper(getContext());
        dbHelper.sessionHelper().insert(session);
    }

    /**
     * 上传一个文档
     */
    public void uploadStream(final String targetPath,
                             final String fileName,
                             final String password,
                             final String openMode,
                             final InputStream inputStream,
                             final SerializableSessionId sessionId) {
        // Unlike uploadFile, this path does no encryption or interception. Password and openMode
        // travel as headers, and InternalANRequest builds the body from the stream.
        initNetworking();
        // Listeners get onSaveDocumentFailed with the in-memory label before the upload starts.
        dispatchSaveDocument("内存数据(in-memory byte[])", false);

        SerializableSessionId session2 = sessionId;
        if (session2 == null) {
            session2 = new RuntimeSessionId();
        }

        Map<String, String> header = new HashMap<>();
        CustomFields headers = getCustomFields();
        if (headers != null && headers.size() != 0) {
            header = headers.toMap();
        }
        // 添加到 headers 中
        header.put("X-SCF-Session", password);
        header.put("X-SCF-Type", openMode);

        Map<String, String> fields = new HashMap<>();
        CustomFields formFields = getSharedCustomFields();
        if (formFields != null && formFields.size() != 0) {
            fields = formFields.toMap();
        }

        DocumentUploadStartEvent event = new DocumentUploadStartEvent(String.valueOf(System.currentTimeMillis()),
                "上传文档的内存数据",
                "内存数据(in-memory byte[])",
                targetPath);
        dispatchUploadStart(event);

        onLogMessage("上传文档: " + targetPath);
        ANRequest.MultiPartBuilder multiPartBuilder = new ANRequest.MultiPartBuilder(targetPath);
        ANRequest anRequest = new InternalANRequest(multiPartBuilder,
                fileName,
                inputStream,
                header,
                fields);
        // The arguments are in-memory label as path and targetPath as fileName, so upload results
        // for streams report targetPath as the file name.
        bindUploadRequest(anRequest, "内存数据(in-memory byte[])", targetPath, session2);
    }

    public String getPackageName2() {
        if (getContext() == null) {
            return null;
        }
        return getContext().getPackageName();
    }

    // A null product is reset to OFFICE_ENT, so callers never see null.
    public Product getProduct() {
        if (product == null) {
            product = Product.OFFICE_ENT;
        }
        return product;
    }

    public void onSdkReleased() {
    }

    // Reads like loadSerialNumbers with null input but touches only the serial table, not the
    // license table.
    protected AppSerialNumbers loadFirstSerialNumber(Context context) {
        SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(context);
        SerialNumberDbHelper helper = sqLitDbHelper.serialNumberHelper();
        helper.ensureTable();
        List<AppSerialNumbers> snList = helper.getAll();
        if (snList != null && !snList.isEmpty()) {
            return snList.get(0);
        }
        return null;
    }

    @Override
    public List<JobActivity> getActivities() {
        // The live list is returned, so changes by the caller affect the agent's own jobs.
        return jobActivities;
    }

    // Returns the same field as getSessionId.
    public SerializableSessionId getSessionId3() {
        return session;
    }

    /** The session of the open document; null before the agent is initialised. */
    public SerializableSessionId getSessionId() {
        return session;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public boolean isReady() {
        // True from the end of initSdk until releaseAgent or clearInitializedFlag. It can be true
        // while status is already DESTROYING.
        return initialized.get();
    }

    /**
     * 检查是否需要验证注册码时效
     */
    protected boolean shouldCheckLicense() {
        // A true result makes initSdk run LicenseTask. Without a context the check always runs.
        // With no stored verification, retrieve_count works as a counter. At 0 it becomes 1 and
        // the check is skipped. At 1, a stored serial is re-activated in the background, the
        // counter becomes 2 and the check is skipped again. From 2 on the check runs. Any stored
        // verification resets the counter to 0.
        Context context = getContext();
        if (context == null) {
            return true;
        }
        SharedPreferences preferences = context.getSharedPreferences("sn_check_int", Context.MODE_PRIVATE);
        int retrieveCount = preferences.getInt("retrieve_count", 0);
        SerialNumberVerificationDbHelper helper = new SQLitDbHelper(context).serialNumberVerificationHelper();
        helper.ensureTable();
        List<SerialNumberVerification> verifications = helper.getAll();
        if (verifications.size() == 0) {
            if (retrieveCount == 0) {
                preferences.edit().putInt("retrieve_count", 1).apply();
                return false;
            }
            if (retrieveCount == 1) {
                List<AppSerialNumbers> snList = new SQLitDbHelper(context).serialNumberHelper().getAll();
                if (snList.isEmpty()) {
                    return true;
                }
                activateLicense(snList.get(0), true);
                preferences.edit().putInt("retrieve_count", 2).apply();
                return false;
            }
            return true;
        }
        preferences.edit().putInt("retrieve_count", 0).apply();
        SerialNumberVerification verification = verifications.get(0);
        Date expiryDate = verification.getVerifiedDate();
        // A missing date, an invalid record or an invalid result all force a check.
        if (expiryDate != null && verification.isValid() && verification.getResult().valid()) {
            Calendar expiry = Calendar.getInstance();
            expiry.setTime(expiryDate);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            long nowMillis = now.getTimeInMillis();
            // The previous run's next_round is read before it is overwritten with now, so any
            // delay counts from the last run. A missing value counts from now.
            long nextRound = preferences.getLong("next_round", 0L);
            if (nextRound == 0L) {
                nextRound = nowMillis;
            }
            preferences.edit().putLong("next_round", nowMillis).apply();
            if (expiry.before(now)) {
                return true;
            }
            if (isRandomDelayEnabled()) {
                // 随机延后 1 到 9 天再检查
                int days = Math.max(new Random().nextInt(10), 1);
                Calendar next = Calendar.getInstance();
                next.setTimeInMillis(nextRound);
                // Days are added as 24-hour blocks, so 3 days adds 72 hours to the stored time.
                next.add(Calendar.HOUR, days * 24);
                return next.before(now);
            }
            return false;
        }
        return true;
    }

    private boolean isRandomDelayEnabled() {
        return false;
    }

    /**
     * 打开 Office 文档
     */
    abstract protected void openOfficeDocument(Params params);

    /**
     * 设置为 DEAD 状态
     */
    protected void markDead() {
        status = Status.DEAD;
    }

    protected void markOk() {
        status = Status.OK;
    }

    /*
     * 设置为销毁状态
     */
    public void markDestroying() {
        status = Status.DESTROYING;
    }

    protected void clearInitializedFlag() {
        initialized.set(false);
    }

    // The order matters. Marking DESTROYING first and unregistering the receiver stop new events
    // before listeners and jobs are dropped. Destroying the session lets a later initSdk create
    // one again. getContext must be non-null here.
    protected void releaseAgent() {
        markDestroying();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
        lifecycleListeners.clear();
        jobActivities.clear();
        NetworkingLib.shutDown();
        trustAllCerts = false;
        initialized.set(false);
        destroySession();
        markDead();
    }

    // It throws if already initialized or without a context. Null or empty serial numbers are only
    // logged and leave status unchanged. The receiver is registered before the permission check,
    // so the PERMISSION_GRANTED event can later call initIfPermissionGranted.
    protected void initialize(AppSerialNumbers serialNumbers) {
        if (initialized.get()) {
            throw new IllegalStateException("Already initialized!");
        }
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Invalid context!");
        }
        if (serialNumbers != null && !serialNumbers.isEmpty()) {
            this.serialNumbers = serialNumbers;
            registerStatusReceiver();
            boolean granted = true;
            PackageManager packageManager = getContext().getPackageManager();
            String packageName = getContext().getPackageName();
            if (packageManager.checkPermission(Manifest.permission.INTERNET, packageName)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("DocsAgent", "应用权限检查失败：网络权限未授予！");
                granted = false;
            }
            if (packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("DocsAgent", "应用权限检查失败：文件权限未授予！");
                granted = false;
            }
            // If either the INTERNET or the WRITE_EXTERNAL_STORAGE permission is missing, status
            // becomes PERMISSION_ERROR and the dialog gets the serial numbers. Initialisation then
            // waits for the PERMISSION_GRANTED event.
            if (!granted) {
                // 权限不足时请求用户授权
                status = Status.PERMISSION_ERROR;
                Intent intent = new Intent(getContext(), PermissionRequestDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("serialNumber", serialNumbers);
                getContext().startActivity(intent);
                return;
            }
            initSdk(context, serialNumbers);
            return;
        }
        Log.e("DocsAgent", "提供了无效的产品名或者产品的序列号!");
    }

    abstract protected void openPdf(Params params);

    abstract protected void openImage(Params params);

    protected abstract void setCustomFields(CustomFields fields);

    protected abstract void setSharedCustomFields(CustomFields fields);

    protected abstract void onSessionReset(Params params);

    protected abstract CustomFields getCustomFields();

    // Listeners hear of the cancel before the session record is cleared.
    public void dispatchDownloadCanceled() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDownloadCanceled();
        }
        resetSessionState();
    }

    protected abstract CustomFields getSharedCustomFields();

    // Removes only the current source's rows when params exist, and every row otherwise, then
    // always calls onSessionReset with null.
    protected void resetSessionState() {
        if (getParams2() != null) {
            clearDocumentSession(getParams2().getSourcePath());
        } else {
            clearDocumentSession(null);
        }
        onSessionReset(null);
    }

    public void dispatchDownloadComplete(DocumentDownloadCompleteEvent event) {
        for (Iterator<LifecycleListener> iterator = lifecycleListeners.iterator(); iterator.hasNext(); ) {
            // This assignment compiles because LifecycleListener is a subtype of
            // OnDownloadDocumentEvents.
            DocumentsEvents.OnDownloadDocumentEvents listener = iterator.next();
            // A successful event reports the in-memory label. Otherwise the event's file path is
            // reported, or null when there is no file.
            if (event.getSuccess()) {
                listener.onDownloadComplete("内存数据(in-memory byte[])");
            } else {
                File file = event.getFile();
                listener.onDownloadComplete(file != null ? file.getAbsolutePath() : null);
            }
        }
        // Opening follows only for a non-stream Params payload with a type name. valueOf throws
        // for a name that is not a RawFileType constant. Types not listed below are not opened.
        if (event.getName() != null && event.getPayload() != null
                && event.getPayload() instanceof Params && !((Params) event.getPayload()).isStream()) {
            Params.RawFileType fileType = Params.RawFileType.valueOf(event.getName());
            Params callbackParams = (Params) event.getPayload();
            // The downloaded file's path becomes the description the open methods receive.
            callbackParams.setDescription(event.getFile().getAbsolutePath());
            switch (fileType) {
                case POWER_POINT_X:
                case POWER_POINT:
                case EXCEL_X:
                case EXCEL:
                case WORD_X:
                case WORD:
                    openOfficeDocument(callbackParams);
                    break;
                case PDF:
                    openPdf(callbackParams);
                    break;
                case BMP:
                case JPG:
                case PNG:
                case TIFF:
                    openImage(callbackParams);

            }
        }
    }

    /**
     * 启动下载服务
     *
     * @param fileName             文件名
     * @param downloadURL          文档下载地址
     * @param callbackParams       打开文档的配置参数
     * @param callbackType         回调的类型
     * @param keepOriginalFileName 是否保留原始文件名
     */
    protected void startDownloadActivity(final String fileName,
                                         final String fileSuffix,
                                         final String downloadURL,
                                         final Params callbackParams,
                                         final String callbackType,
                                         boolean keepOriginalFileName,
                                         boolean corpInfoVisible) {
        // Networking is rebuilt first. Everything the download screen needs goes in the bundle,
        // including the current session. handleInternalEvent drops any event whose SessionId extra
        // does not match this session.
        initNetworking();
        Intent intent = new Intent(getContext(), FileDownloadingTaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putBoolean("keepOriginalName", keepOriginalFileName);
        bundle.putString("fileSuffix", fileSuffix);
        bundle.putString("downloadURL", downloadURL);
        bundle.putParcelable("headers", getCustomFields());
        bundle.putParcelable("sessionId", session);
        bundle.putParcelable("callbackParams", callbackParams);
        bundle.putString("callbackType", callbackType);
        bundle.putBoolean("corpInfoVisible", corpInfoVisible);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    public void dispatchDownloadError(DocumentDownloadErrorEvent event) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDownloadError(event.getErrorMessage());
        }
    }

    // Each listener gets both onDownloadFailed overloads, with and without the cause.
    public void dispatchDownloadFailed(DocumentDownloadFailedEvent event) {
        for (Iterator<LifecycleListener> iterator = lifecycleListeners.iterator(); iterator.hasNext(); ) {
            DocumentsEvents.OnDownloadDocumentEvents listener = iterator.next();
            listener.onDownloadFailed(event.getErrorCode(), event.getSource());
            listener.onDownloadFailed(event.getErrorCode(), event.getSource(), event.getCause());
        }
    }

    public void dispatchDownloadProgress(DocumentDownloadProgressEvent event) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDownloadProgress(event.getDownloaded(), event.getTotal());
        }
    }

    public void dispatchDownloadStart(DocumentDownloadStartEvent event) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDownloadStart(event.getFileName());
        }
    }

    // Status becomes INITIALIZING here. An earlier receiver is unregistered first, so at most one
    // receiver is registered, for action event.mo.internal.
    protected void registerStatusReceiver() {
        status = Status.INITIALIZING;
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
        }
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleInternalEvent(intent);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, new IntentFilter("event.mo.internal"));
    }

    // Events need both a SessionId and a PostEvent extra, and the session must match the current
    // one. Otherwise they are ignored, and so is a null type name.
    private void handleInternalEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        SerializableSessionId session = intent.getParcelableExtra("SessionId");
        InternalEventType eventType = intent.getParcelableExtra("PostEvent");
        if (session == null || !session.isSameSession(this.session) || eventType == null) {
            return;
        }
        InternalEventType.TypeName typeName = eventType.getTypeName();
        if (typeName == null) {
            return;
        }
        Parcelable args = eventType.getEventArgs();
        // Each type's arguments are cast to that type's event class, so a sender must attach the
        // matching argument type.
        switch (typeName) {
            case DOWNLOAD_PROGRESS:
                dispatchDownloadProgress((DocumentDownloadProgressEvent) args);
                break;
            case DOWNLOAD_START:
                dispatchDownloadStart((DocumentDownloadStartEvent) args);
                break;
            case DOWNLOAD_COMPLETE:
                dispatchDownloadComplete((DocumentDownloadCompleteEvent) args);
                break;
            case DOWNLOAD_FAILED:
                dispatchDownloadFailed((DocumentDownloadFailedEvent) args);
                break;
            case DOWNLOAD_ERROR:
                dispatchDownloadError((DocumentDownloadErrorEvent) args);
                break;
            case CANCEL_UPLOAD:
                handleUploadCancel((DocumentUploadCancelEvent) args);
                break;
            case CLEAR_APP_DATA:
                clearAppData();
                break;
            case PERMISSION_GRANTED:
                initIfPermissionGranted();
                break;
            case DOWNLOAD_CANCELED:
                dispatchDownloadCanceled();
                break;
            // Types not handled here are passed on to the onCustomEvent hook, together with the
            // event's session.
            default:
                onCustomEvent(typeName, args, session);
                break;
        }
    }

    protected void onCustomEvent(InternalEventType.TypeName typeName, Parcelable eventArgs, SerializableSessionId session) {
    }

    protected void onLogMessage(String message) {
    }

    protected abstract Context getContext();

    /**
     * 初始化网络请求框架
     */
    private void initNetworking() {
        // Every call replaces the library's client with one built from the current timeouts and
        // trustAllCerts. Uploads, downloads and updateSslSetting call it first so those settings
        // apply.
        NetworkingLib.initialize(getContext().getApplicationContext(),
                OkHttpClients.newClient(
                        getConnectTimeout(),
                        getReadTimeout(),
                        getWriteTimeout(),
                        trustAllCerts));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        NetworkingLib.setBitmapDecodeOptions(options);
        NetworkingLib.enableLogging(getLogLevel());
        // Each bandwidth change updates the fields read by getConnectionQuality and
        // getConnectionQualityValue.
        NetworkingLib.setConnectionQualityChangeListener(new ConnectionQualityChangeListener() {
            @Override
            public void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth) {
                ConnectionQualityChangedEvent event = new ConnectionQualityChangedEvent();
                event.setQuality(currentConnectionQuality);
                event.setValue(currentBandwidth);
                setConnectionQuality(currentConnectionQuality, currentBandwidth);
            }
        });
    }

    protected abstract HttpLoggingInterceptor.Level getLogLevel();

    protected abstract DocumentsLibrary getLibrary();

    protected abstract Params getParams2();

    /**
     * 一个工具类, SDK内部使用
     */
    private abstract class DefaultLicenseCallback implements DocumentsLibrary.LicenseCallback {
        @Override
        public void onLicenseNotFound() {
            onLicenseUnavailable();
        }

        @Override
        public void onLicenseNotValid(String errorMessage) {
            onLicenseUnavailable();
        }

        @Override
        public void onLicenseRetrieved(String s, String s1, int i, int i1, Date date) {
        }

        abstract void onLicenseUnavailable();
    }

    // Request used by uploadStream. It overrides headers and body so a stream can be sent as a
    // multipart form without a file.
    private class InternalANRequest extends ANRequest {
        InputStream fileStream;
        String fileName;
        Map<String, String> headerMap;
        Map<String, String> formFields;

        InternalANRequest(MultiPartBuilder multiPartBuilder,
                          String fileName,
                          InputStream inputStream,
                          Map<String, String> headers,
                          Map<String, String> formFields) {
            super(multiPartBuilder);
            this.fileName = fileName;
            this.fileStream = inputStream;
            this.headerMap = headers;
            this.formFields = formFields;
        }

        @Override
        public Headers getHeaders() {
            // Every entry of the header map becomes a request header, including the X-SCF values
            // added in uploadStream.
            return Headers.of(headerMap);
        }

        @Override
        public RequestBody getMultiPartRequestBody() {
            // Form fields become plain parts first, then the stream is added as a single file
            // part. The stream body can be written only once. Any failure is wrapped in an
            // IllegalStateException.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            try {
                // 添加普通的表单字段
                for (Map.Entry<String, String> entry : formFields.entrySet()) {
                    builder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""),
                            RequestBody.create(null, entry.getValue())
                    );
                }

                // 添加文件
                RequestBody requestBody = DocumentsAgentInternal.create(fileStream);
                // For fileName report.docx this gives: form-data; name="fileUpload";
                // filename="report.docx".
                String cd = "form-data; name=\"fileUpload\"; filename=\"" + fileName + "\"";
                builder.addPart(MultipartBody.Part.create(Headers.of("Content-Disposition", cd), requestBody));
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
            return builder.build();
        }
    }
}
