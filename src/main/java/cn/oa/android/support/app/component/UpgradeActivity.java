/*
 * Offers an app upgrade from the "downurl" extra, downloads the APK on a background thread with a
 * progress dialog, and hands the file to the package installer through ACTION_VIEW. The "must"
 * extra set to 1 makes the upgrade mandatory: cancel becomes exit, the confirm dialog ignores the
 * back key, and cancelling or failing exits the app instead of closing this screen. The
 * downloading flag is shared between the UI and the worker. Cancelling clears it, which stops the
 * read loop, skips installation and silences downFailed. Results from the worker reach the UI
 * through the handler, so dialogs and finish run on the main thread.
 */
package cn.oa.android.support.app.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpgradeActivity extends ActivityBase {


    /**
     * 升级文件存放的路径
     */
    File apkFile;
    /**
     * 下载句柄
     */
    boolean downloading;
    /**
     * Used only as display text in the progress message; the bytes are written to apkFile.
     */
    String apkPath;
    /**
     * 下载地址
     */
    String downloadUrl;
    /**
     * 进去下载对话框
     */
    public ProgressDialog progressDialog;
    ProgressBar progressBar;

    /**
     * Created while the activity is built on the main thread, so runnables posted from the worker
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * 1 means a mandatory upgrade; any other value, including the default 0, is optional.
     */
    private int mustUpgrade;
    /**
     * Set by the worker just before writing, and read by update() to build the installer URI.
     */
    private String apkAbsolutePath;

    @Override
    public void onPreLoad() {
        downloadUrl = this.getIntent().getStringExtra("downurl");
        mustUpgrade = this.getIntent().getIntExtra("must", 0);

    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListensers() {

    }

    @Override
    public void onPostLoad() {

        // The dialog is the screen's only content; onSetContentView sets no layout.
        showConfirmDialog(mustUpgrade);
    }

    @Override
    public void onSetContentView() {

    }

    private void showConfirmDialog(final int type) {
        String cancel = getString(R.string.oa_cancel);

        String message = getString(R.string.oa_app_upgrade_tips);
        //强制升级提示
        if (type == 1) {
            cancel = getString(R.string.oa_exit);
            message = getString(R.string.oa_app_upgrade_must_tips);
        }

        final Dialog dialog = new OaAlertDialog.Builder(this)
                .setTitle(getString(R.string.oa_app_upgrade_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.oa_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //下载 
                                downloading = true;
                                if (ExternalStorageUtil.isSdcardExists()) {
                                    apkFile = new File(Environment.getExternalStorageDirectory(), "OAcn.apk");
                                    // This path is only shown to the user; it may differ from
                                    // apkFile's real absolute path.
                                    apkPath = "/sdcard/OAcn.apk";
                                } else {
                                    apkFile = new File("/data/data/cn.oa.android.app/OAcn.apk");
                                    apkPath = "/data/data/cn.oa.android.app/OAcn.apk";
                                }
                                progressDialog = new ProgressDialog(UpgradeActivity.this);
                                // The back key cannot dismiss the progress dialog, so the only way
                                // to stop mid-download is its cancel button.
                                progressDialog.setCancelable(false);
                                progressDialog.setTitle(getString(R.string.oa_download_downing));
                                progressDialog.setMessage(String.format(getString(R.string.oa_app_upgrade_downing_message), apkPath));
                                progressBar = new ProgressBar(UpgradeActivity.this);
                                progressDialog.setView(progressBar);
                                // The horizontal style shows the 0 to 100 value the worker passes
                                // to setProgress.
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setButton(getString(R.string.oa_cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressDialog.dismiss();
                                                // Clearing the flag ends the worker loop after its
                                                // current read, makes the worker skip down(), and
                                                // makes any queued downFailed return early.
                                                downloading = false;
                                                if (type == 1) {
                                                    UIHelper.exitApp(UpgradeActivity.this);
                                                } else {
                                                    UpgradeActivity.this.finish();
                                                }
                                            }
                                        });
                                downFile(downloadUrl);
                            }
                        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (type == 1) {
                            UIHelper.exitApp(UpgradeActivity.this);
                        } else {
                            UpgradeActivity.this.finish();
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        // Only the mandatory upgrade blocks the back key; the optional dialog can still be
        // cancelled with it.
        if (type == 1) {
            //设置返回键是否可使用
            dialog.setCancelable(false);
        }

        dialog.show();

    }

    //下载完成后自动提示更新
    void down() {
        // Posted to the main thread because down() is called from the download worker.
        handler.post(new Runnable() {
            public void run() {
                progressDialog.cancel();
                // The flag is stored before the installer starts, then the screen closes; the
                // install intent carries FLAG_ACTIVITY_NEW_TASK.
                LoginConfig.setShowUpdateInfo(UpgradeActivity.this, true);
                UpgradeActivity.this.finish();
                update();
            }
        });
    }

    void downFile(final String url) {
        // Shown on the calling UI thread before the worker starts, so progress updates have a
        // visible dialog.
        progressDialog.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                // Mode 644 gives the owner read and write access and everyone else read-only
                // access. The command runs through Runtime.exec once the response body is
                // available.
                String command = "chmod 644 " + apkFile.getAbsolutePath();
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        Runtime.getRuntime().exec(command);
                        if (!apkFile.exists()) {
                            try {
                                apkFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        apkAbsolutePath=apkFile.getAbsolutePath();
                        fileOutputStream = new FileOutputStream(apkFile);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // The content length goes through a string into an int; it becomes the
                        // denominator of the percentage below.
                        int total = Integer.parseInt(entity.getContentLength() + "");
                        // The flag is checked before each 1 KB read, so a cancel stops the loop
                        // within one chunk.
                        while (downloading) {
                            ch = is.read(buf);
                            if (ch == -1)
                                break;
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            // The long multiply stops overflow past about 21 MB: with count 512000
                            // and total 2048000, the result is 51200000/2048000 = 25 percent.
                            progressDialog.setProgress((int) (count * 100L / total));

                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Only a download that was not cancelled continues to installation; a
                    // cancelled one leaves the partial file in place.
                    if (downloading) {
                        down();
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Network and file errors both end here, and downFailed reports them on the
                    // main thread.
                    downFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFailed();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Releases the client's connections whether the download finished, failed or
                    // was cancelled.
                    client.getConnectionManager().shutdown();
                }

            }
        }.start();
    }

    private void downFailed() {
        handler.post(new Runnable() {
            public void run() {
                // Ignores failures after the user cancelled, and makes a repeated failure report
                // act only once.
                if (!downloading) {
                    return;
                }
                downloading = false;
                progressDialog.dismiss();
                showToast(R.string.oa_download_failed);
                // A failed mandatory upgrade exits the app, while an optional one only closes this
                // screen.
                if (mustUpgrade == 1) {
                    UIHelper.exitApp(UpgradeActivity.this);
                } else {
                    UpgradeActivity.this.finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press that reaches the activity closes it before default handling runs.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    void update() {
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type routes the file URI to the system package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkAbsolutePath)), "application/vnd.android.package-archive");

        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mobiClick's resume hook runs only on SDK versions above ECLAIR_MR1, the same condition
        // onPause uses.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            mobiClick.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            mobiClick.onPause(this);
        }
    }


}
