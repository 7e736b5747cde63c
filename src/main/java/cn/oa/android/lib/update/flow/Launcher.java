/*
 * Downloads an update package into the download folder while a horizontal progress dialog shows on
 * the top activity, then either opens the package for installation or shows a failure toast.
 * launchDownload builds the dialog on the calling thread, starts a plain Thread for download(),
 * and posts progress and the result back through a main-looper Handler. The dialog's showing state
 * doubles as the cancel signal: the copy loop stops once the dialog is dismissed, and the result
 * step then does nothing.
 */
package cn.oa.android.lib.update.flow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.oa.android.lib.update.UpdateBuilder;
import cn.oa.android.lib.update.model.Update;
import cn.oa.android.lib.update.util.ActivityManager;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.util.UIHelper;

/**
 * 更新流程：在最上层界面显示下载进度，下载安装包后打开安装界面。强制更新时不可取消。
 */
public class Launcher {

    private static final Launcher INSTANCE = new Launcher();

    /**
     * Bound to the main looper, so progress updates and the final result touch the dialog and the
     * activity only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Launcher() {
    }

    public static Launcher getInstance() {
        return INSTANCE;
    }

    /**
     * Call this on the main thread, because it creates and shows the dialog directly.
     */
    public void launchDownload(final Update update, UpdateBuilder builder) {
        // Returns silently when no activity is tracked (for example, before
        // ActivityManager.registerSelf has been called) or when the update has no URL.
        final Activity activity = ActivityManager.get().topActivity();
        if (activity == null || update.getUpdateUrl() == null) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载新版本...");
        dialog.setMax(100);
        // A forced update cannot be cancelled with the back key; touching outside the dialog never
        // cancels it.
        dialog.setCancelable(!update.isForced());
        dialog.setCanceledOnTouchOutside(false);
        // The dialog must be showing before the thread starts, because the copy loop checks
        // isShowing() before every read and would otherwise stop at once and delete the file.
        dialog.show();

        final File dir = new File(AppData.PATH_DOWNLOAD);
        final File apk = new File(dir, getApkName(update));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(update.getUpdateUrl(), dir, apk, dialog);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled dialog means the user gave up, so neither the installer nor
                        // the toast is shown.
                        if (!dialog.isShowing()) {
                            return;
                        }
                        dialog.dismiss();
                        if (ok) {
                            UIHelper.openAPKFile(activity, apk.getAbsolutePath());
                        } else {
                            Toast.makeText(activity, "新版本下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Given a URL path ending in oa.apk?v=3, the query is stripped and oa.apk is used. A path
     * ending in download?id=7 gives download, which does not end in .apk, so update.apk is used
     * instead.
     */
    private String getApkName(Update update) {
        String name = FileUtil.getFileNameFromUrl(update.getUpdateUrl());
        return name.endsWith(".apk") ? name : "update.apk";
    }

    /**
     * Returns true only when the whole stream was copied and the dialog is still showing; any
     * other outcome deletes the file.
     */
    private boolean download(String url, File dir, File apk, final ProgressDialog dialog) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            // The length is -1 when the server sends no length, and in that case no progress is
            // posted.
            long length = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            // Checking isShowing() first means that once the dialog is cancelled, no further read
            // is made, so the download stops within one 8192-byte chunk.
            while (dialog.isShowing() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (length > 0) {
                    // The arithmetic is done in long so done * 100 cannot overflow: with length
                    // 4,000,000 and done 1,000,000, the progress is 25.
                    final int progress = (int) (done * 100 / length);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setProgress(progress);
                        }
                    });
                }
            }
            // Reached when the loop ended because of cancellation; the partial file is removed.
            if (!dialog.isShowing()) {
                apk.delete();
                return false;
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed connection or write, removes the partial file.
            apk.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The connection is released whether the copy succeeded, was cancelled or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
