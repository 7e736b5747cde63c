/*
 * Downloads one document for a session, reports start, progress, completion, failure or
 * cancellation as synchronous internal broadcasts tagged with the session id, and optionally
 * decrypts the file with a registered data provider. parseParameters reads all inputs from the
 * saved-state Bundle and broadcasts the start event. startTask then launches the download under a
 * timestamp tag that performCancel uses to abort it. The canceled flag set by performCancel is
 * read by onError to choose between a canceled and a failed event.
 */
package com.evtania.app.view.loading;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.event.DocumentDownloadProgressEvent;
import com.evtania.app.support.internal.event.DocumentDownloadStartEvent;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.MD5Utils;
import org.apache.commons.lang3.RandomStringUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class FileDownloadingTaskActivity extends TaskLoadingActivity {

    private boolean canceled;
    private String taskTag;
    private SerializableSessionId sessionId;
    private CustomFields headers;
    private String downloadUrl;
    private String fileName;
    private String fileSuffix;
    private boolean keepOriginalName;
    private Parcelable callbackParams;
    private String callbackType;
    /**
     * Default used when the bundle gives no event name. On success it is turned back into an enum
     * constant with valueOf.
     */
    private String callbackEventName = InternalEventType.TypeName.DOWNLOAD_COMPLETE.name();

    @Override
    protected boolean parseParameters(Bundle savedInstanceState) {
        // Stays false when there is no bundle, so a missing savedInstanceState always fails
        // validation.
        boolean validation = false;
        if (savedInstanceState != null) {
            downloadUrl = savedInstanceState.getString("downloadURL");
            fileName = savedInstanceState.getString("fileName");
            keepOriginalName = savedInstanceState.getBoolean("keepOriginalName", false);
            fileSuffix = savedInstanceState.getString("fileSuffix", "");
            sessionId = savedInstanceState.getParcelable("sessionId");
            headers = savedInstanceState.getParcelable("headers");
            callbackParams = savedInstanceState.getParcelable("callbackParams");
            callbackType = savedInstanceState.getString("callbackType");
            callbackEventName = savedInstanceState.getString("callbackEventName", InternalEventType.TypeName.DOWNLOAD_COMPLETE.name());

            //文件名处理
            if (fileName == null || fileName.trim().length() == 0) {
                // An empty or blank name is replaced by 12 random letters and digits followed by
                // the suffix.
                fileName = RandomStringUtils.random(12, true, true) + fileSuffix;
            }

            //参数校验
            validation = sessionId != null
                    && callbackParams != null
                    && callbackType != null
                    && StringUtils.valid(downloadUrl, fileName);

            //发送开始下载事件
            if (validation) {
                DocumentDownloadStartEvent event = new DocumentDownloadStartEvent(downloadUrl);
                InternalIntents.broadcastSync(this, InternalEventType.TypeName.DOWNLOAD_START, event, sessionId);
            }
        }

        return validation;
    }

    @Override
    protected void performCancel() {
        // The flag is set before cancelling the request, so the error callback that follows
        // reports DOWNLOAD_CANCELED instead of DOWNLOAD_FAILED.
        canceled = true;
        NetworkingLib.forceCancel(taskTag);
        onTaskCancelled();
    }

    @Override
    protected void onCloseClicked() {
        // Closing the sheet goes through the same path as cancelling, so closing also aborts the
        // download.
        performCancel();
    }

    @Override
    protected String getCancelMessage() {
        return "取消下载以后文档将不会被打开";
    }

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.rhmo_downloading);
    }

    @Override
    protected void updateProgress(long current, long max) {
        super.updateProgress(current, max);
        // Every progress tick from the download listener is also broadcast to the session.
        DocumentDownloadProgressEvent event = new DocumentDownloadProgressEvent(current, max);
        InternalIntents.broadcastSync(this, InternalEventType.TypeName.DOWNLOAD_PROGRESS, event, sessionId);
    }

    @Override
    protected void startTask() {
        showInfoMessage(getString(R.string.rhmo_downloading));

        // A tag unique to this start time. forceCancel in performCancel finds the request by this
        // tag.
        taskTag = "Task_" + System.currentTimeMillis();

        final String dir = AppStorages.of(this).getDownloadPath();
        //文件重命名
        final String baseName = keepOriginalName ? fileName : MD5Utils.md5(fileName);
        final String downloadFileName = baseName + fileSuffix;
        final File downloadFile = new File(dir, downloadFileName);
        // Any earlier file at the same path is removed before the download writes to it.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        DocumentsLibrary docLib = DocumentsLibrary.getInstance();
        DocumentsCompatAgent documentsCompatAgent = docLib.findAgentBySession(sessionId);

        // Only when the session has an agent is NetworkingLib re-initialized with a client that
        // uses the agent's connect, read and write timeouts in seconds. Otherwise no new client is
        // set up here.
        if (documentsCompatAgent != null) {
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(documentsCompatAgent.getConnectTimeout(), TimeUnit.SECONDS)
                    .readTimeout(documentsCompatAgent.getReadTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(documentsCompatAgent.getWriteTimeout(), TimeUnit.SECONDS)
                    .build();
            NetworkingLib.initialize(getApplicationContext(), okHttpClient);
        }

        NetworkingLib.download(downloadUrl, dir, downloadFileName)
                .setTag(taskTag)
                .addHeaders(headers != null ? headers.toMap() : null)
                .setPriority(Priority.MEDIUM)
                .doNotCacheResponse()
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        updateProgress(bytesDownloaded, totalBytes);
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete(Headers headers) {
                        // The headers parameter shadows the field here, so the request headers are
                        // reached later through FileDownloadingTaskActivity.this.headers.
                        File file = new File(dir, downloadFileName);
                        boolean decryptFile = false;
                        if (callbackParams != null && callbackParams instanceof Params) {
                            ((Params) callbackParams).setDescription(file.getAbsolutePath());
                            decryptFile = ((Params) callbackParams).isEncryptedFile();
                        }

                        // The first non-empty value among Content-Checksum, Content-Hash and Hash
                        // is used. If all three are empty, the check passes without comparing.
                        String fileChecksum = headers.get("Content-Checksum");
                        if (TextUtils.isEmpty(fileChecksum)) {
                            fileChecksum = headers.get("Content-Hash");
                            if (TextUtils.isEmpty(fileChecksum)) {
                                fileChecksum = headers.get("Hash");
                            }
                        }

                        boolean checksumCheckPass = true;
                        if (!TextUtils.isEmpty(fileChecksum)) {
                            checksumCheckPass = MD5Utils.checkMD5(fileChecksum, file);
                        }

                        if (!checksumCheckPass) {
                            DocumentDownloadFailedEvent event = new DocumentDownloadFailedEvent(
                                    206,
                                    downloadFile.getAbsolutePath(),
                                    "文件完整性校验失败",
                                    null);
                            InternalIntents.broadcastSync(FileDownloadingTaskActivity.this, InternalEventType.TypeName.DOWNLOAD_FAILED, event, sessionId);
                            // Assigns a static field shared by every TaskLoadingActivity before
                            // cancelling with a message, so later instances inherit the 2000 ms
                            // delay too.
                            TaskLoadingActivity.exitDelayMillis = 2000L;
                            cancelLoading(getString(R.string.rhmo_download_checksum_failed));
                        } else {
                            boolean success = true;
                            Exception exception = null;
                            if (decryptFile) {
                                Map<String, List<String>> headerMap = headers.toMultimap();
                                try {
                                    List<Class<? extends DocumentDataProvider>> providers = DocumentsLibrary.getInstance()
                                            .getRegisteredProviders(FileDownloadingTaskActivity.this);
                                    //查找能处理该加密文件的数据提供者
                                    DocumentDataProvider provider = null;
                                    if (providers != null && !providers.isEmpty()) {
                                        // Each registered provider class is instantiated through
                                        // its no-arg constructor, and the first whose
                                        // dispatchRequest accepts this URL, the request headers,
                                        // the response headers and the encrypted-file type is
                                        // used. If none accepts, provider ends up null.
                                        for (Class cls : providers) {
                                            provider = (DocumentDataProvider) cls.newInstance();
                                            if (provider.dispatchRequest(downloadUrl,
                                                    FileDownloadingTaskActivity.this.headers == null
                                                            ? null : FileDownloadingTaskActivity.this.headers.toMap(),
                                                    headerMap,
                                                    Params.DataType.ENCRYPTED_FILE,
                                                    DocumentDataProvider.CallbackType.DOWNLOAD)) {
                                                break;
                                            } else {
                                                provider = null;
                                            }
                                        }
                                    }

                                    if (provider != null) {
                                        // The decrypted copy goes next to the download as
                                        // baseName_decrypted + suffix, and file is switched to it,
                                        // so the completion event carries the decrypted file.
                                        File decryptedFile = new File(file.getParent(), baseName + "_decrypted" + fileSuffix);
                                        if (decryptedFile.exists()) {
                                            decryptedFile.delete();
                                        }
                                        try (FileInputStream inputStream = new FileInputStream(file);
                                             FileOutputStream outputStream = new FileOutputStream(decryptedFile)) {
                                            DocumentDataProviderUtils.decode(provider, inputStream, outputStream);
                                            outputStream.flush();
                                        }
                                        file = decryptedFile;
                                    } else {
                                        //没有可用的数据提供者，无法解密
                                        success = false;
                                    }

                                } catch (Exception e) {
                                    // Any failure while instantiating a provider, reading or
                                    // writing lands here and is reported as failure 207 along with
                                    // the exception. When no provider is found, the same code is
                                    // sent with a null exception.
                                    exception = e;
                                    success = false;
                                }
                            }

                            if (success) {
                                // valueOf throws IllegalArgumentException if the saved name
                                // matches no TypeName constant.
                                InternalEventType.TypeName eventName = InternalEventType.TypeName.valueOf(callbackEventName);
                                DocumentDownloadCompleteEvent event = new DocumentDownloadCompleteEvent(file, callbackParams, callbackType);
                                InternalIntents.broadcastSync(FileDownloadingTaskActivity.this, eventName, event, sessionId);
                                onTaskFinished();
                            } else {
                                DocumentDownloadFailedEvent event = new DocumentDownloadFailedEvent(
                                        207,
                                        downloadFile.getAbsolutePath(),
                                        "文件解密失败",
                                        exception);
                                InternalIntents.broadcastSync(FileDownloadingTaskActivity.this, InternalEventType.TypeName.DOWNLOAD_FAILED, event, sessionId);
                                TaskLoadingActivity.exitDelayMillis = 2000L;
                                cancelLoading("文件解密失败");
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        InternalEventType.TypeName failedEventName = InternalEventType.TypeName.DOWNLOAD_FAILED;
                        DocumentDownloadFailedEvent event = null;
                        if (canceled) {
                            failedEventName = InternalEventType.TypeName.DOWNLOAD_CANCELED;
                            // A user cancel is reported with code -1 and no cause.
                            event = new DocumentDownloadFailedEvent(
                                    -1,
                                    downloadFile.getAbsolutePath(),
                                    "request cancelled",
                                    null);
                        } else {
                            event = new DocumentDownloadFailedEvent(anError.getErrorCode(), downloadFile.getAbsolutePath(), anError.getMessage(), anError.getCause());
                        }

                        InternalIntents.broadcastSync(FileDownloadingTaskActivity.this, failedEventName, event, sessionId);
                        // When the error detail is "requestCancelledError", the loading screen is
                        // not cancelled here. In the user-cancel path, performCancel has already
                        // called onTaskCancelled.
                        if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                            cancelLoading(getString(R.string.rhmo_download_failed));
                        }
                    }
                });
    }
}
