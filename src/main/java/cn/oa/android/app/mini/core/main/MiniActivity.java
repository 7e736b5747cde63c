/*
 * Hosts one mini app. A background thread asks the server for the current version and downloads
 * the package when the local copy is missing or outdated. It unzips the package into the app's
 * source directory and records the version in shared preferences. It then posts back to the main
 * thread, which loads the page file or shows a failure toast.
 */
package cn.oa.android.app.mini.core.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.app.mini.core.model.AppSpVersionInfoEx;
import cn.oa.android.app.mini.core.trace.MiniTrace;
import cn.oa.android.app.mini.core.utils.ApiClientUtilEx;
import cn.oa.android.app.mini.core.utils.IOUtil;
import cn.oa.android.app.mini.core.utils.StorageUtil;
import cn.oa.android.app.mini.core.web.MiniWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 小程序宿主界面:按 app_id 检查小程序版本,本地没有或版本不同时下载安装包并解压,
 * 然后在页面视图中打开 app_path 指定的页面(默认 index.html)。
 */
public class MiniActivity extends Activity {

    public static final String APP_ID_EXTRA = "app_id";
    public static final String USER_ID_EXTRA = "user_id";
    public static final String APP_PATH_EXTRA = "app_path";

    private static final String VERSION_PREFS = "mini_app_versions";
    private static final String DEFAULT_PAGE = "index.html";

    private String appId;
    private String userId;
    private String appPath;
    private MiniWebView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra(APP_ID_EXTRA);
        userId = getIntent().getStringExtra(USER_ID_EXTRA);
        appPath = getIntent().getStringExtra(APP_PATH_EXTRA);
        pageView = new MiniWebView(this);
        setContentView(pageView);
        // The version check, download and unzip all block, so they run off the main thread in a
        // thread named after the app id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadApp();
            }
        }, "mini-load-" + appId).start();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only from the first page.
        if (pageView.canGoBack()) {
            pageView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        pageView.destroy();
        super.onDestroy();
    }

    /**
     * 在后台线程运行:准备小程序代码,再回到主线程打开页面
     */
    private void loadApp() {
        final File sourceDir = StorageUtil.getMiniAppSourceDir(this, appId);
        // Leading slashes are stripped so the page stays relative to sourceDir:
        // "/pages/a.html?x=1" becomes "pages/a.html?x=1".
        String page = TextUtils.isEmpty(appPath) ? DEFAULT_PAGE : appPath.replaceFirst("^/+", "");
        int query = page.indexOf('?');
        // The existence check uses the path without its query, "pages/a.html", while the loaded
        // URL keeps the query.
        File pageFile = new File(sourceDir, query >= 0 ? page.substring(0, query) : page);

        SharedPreferences versions = getSharedPreferences(VERSION_PREFS, Context.MODE_PRIVATE);
        String installed = versions.getString(appId, null);
        AppSpVersionInfoEx info = ApiClientUtilEx.checkUpgradeSync(this, userId, appId);
        // When the check returns nothing or no URL, nothing is downloaded and the copy on disk is
        // used as is. Otherwise a missing page, no recorded version or a different version
        // triggers a download.
        boolean needDownload = info != null && !TextUtils.isEmpty(info.getDownloadUrl())
                && (!pageFile.exists() || installed == null || !installed.equals(info.versionNumber));
        if (needDownload) {
            String zip = ApiClientUtilEx.downloadFileSync(this, null, appId, info.getDownloadUrl());
            // The version is recorded only after a complete unzip. Because unzip empties sourceDir
            // first, a failed install leaves the page missing, so the next launch downloads again.
            if (zip != null && unzip(new File(zip), sourceDir)) {
                versions.edit().putString(appId, info.versionNumber).apply();
            } else {
                MiniTrace.e("mini app download failed:" + appId);
            }
            if (zip != null) {
                new File(zip).delete();
            }
        }

        // Checked after any install, since a failed unzip can remove a page that existed before.
        final boolean ready = pageFile.exists();
        final String url = "file://" + sourceDir.getAbsolutePath() + File.separator + page;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load can outlive the activity, so nothing is shown once it is finishing, for
                // example after the user backed out during a download.
                if (isFinishing()) {
                    return;
                }
                if (ready) {
                    pageView.loadUrl(url);
                } else {
                    Toast.makeText(MiniActivity.this, "小程序加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 清空目标目录后解压
     */
    private static boolean unzip(File zipFile, File targetDir) {
        // Emptying the directory first keeps files from an older version from surviving into the
        // new one.
        deleteChildren(targetDir);
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                String base = targetDir.getCanonicalPath();
                String dest = out.getCanonicalPath();
                // An entry whose canonical path leaves targetDir, such as "../x", aborts the whole
                // unzip with an IOException, reported as false.
                if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may omit directory entries, so each file creates its own parent
                // directories.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int len;
                    // Reads on ZipInputStream stop at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((len = in.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (IOException e) {
            MiniTrace.e(e);
            return false;
        } finally {
            IOUtil.closeAll(in);
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents are removed before their directory, since File.delete fails on a non-empty
            // directory; dir itself is kept.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
