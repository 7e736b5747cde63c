/*
 * Downloads a URL into a directory using one shared OkHttpClient and reports progress, success or
 * failure through OnDownloadListener. download enqueues the request. When the response arrives,
 * the callback creates the directory if needed, streams the body into a file named after the last
 * URL path segment, and reports percentages as bytes arrive. A network error, a non-2xx status or
 * any write error ends in onDownloadFailed plus a debug message sent through
 * ApiClient.writeDebugLog. Because the request is enqueued, all listener calls happen on OkHttp's
 * callback thread rather than the main thread.
 */
package cn.oa.android.app.component.util;

import android.support.annotation.NonNull;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created on the first get and reused after that, so every download shares the single
     * OkHttpClient.
     */
    private static DownloadUtil instance;
    private final OkHttpClient httpClient;

    private DownloadUtil() {
        httpClient = new OkHttpClient();
    }

    public static DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    @NonNull
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 判断保存路径是否存在
     *
     * @param saveDir 保存路径
     * @return 文件夹绝对路径
     */
    private String isExistDir(String saveDir) {
        // A failed mkdirs does not throw, so the absolute path is returned even when the directory
        // was not created; res stays empty only when an exception is thrown.
        String res = "";
        try {
            File downloadFile = new File(saveDir);
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            res = downloadFile.getAbsolutePath();
            writeDebugLog("isExistDir_" + res);
        } catch (Exception e) {
            e.printStackTrace();
            writeDebugLog("isExistDir_" + e.getMessage());
        }
        return res;
    }

    private void writeDebugLog(final String msg) {
        // Sends msg to the server and logs the reply locally; a failed send is only logged here.
        ApiClient.getInstance().writeDebugLog(msg, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                ResultInfo resultInfo = (ResultInfo) object;
                Logger.getLogger().d("writeDebugLog#" + resultInfo.isSuccess() + "--" + msg);
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.getLogger().d("writeDebugLog#" + e.getMessage());
            }
        });
    }

    /**
     * 下载
     *
     * @param url      下载连接
     * @param saveDir  储存文件
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        // 发起请求
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure, so no file is created; the listener is told first and the
                // error is then sent as a debug log.
                listener.onDownloadFailed();
                writeDebugLog("onFailure" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = isExistDir(saveDir);
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which turns off
                    // progress reporting below.
                    long total = response.body().contentLength();
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // With sum 1024 and total 4096 this gives 25. With an unknown length of -1
                        // no progress is reported.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    // Every exception ends here, including the HTTP status error and file open
                    // errors; a partly written file is left where it is.
                    listener.onDownloadFailed();
                    writeDebugLog("OutputStream_error" + e.getMessage());
                    try {
                        // Wrapped on its own so that a failure while reporting the error cannot
                        // escape the response callback.
                        AppContextBase.getInstance().getMobiClick().reportHttpError(url, "华测证书下载异常", e);
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            writeDebugLog("is.close()" + e.getMessage());
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            writeDebugLog("fos.close()" + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Each of these methods is called from the download's callback thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
