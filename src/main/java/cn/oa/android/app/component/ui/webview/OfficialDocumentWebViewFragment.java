/*
 * Web view fragment for official document pages that exposes a JavaScript object named "issue"
 * with approve, download and document-open calls. Opening a document needs an external editor app:
 * if it is missing, the user may download and install it; if present, cached authorization codes
 * in shared preferences decide between opening at once and prompting for a code. A prompted code
 * goes to verifyOaCode, which stores the server's codes and then opens the file. initWebView
 * refreshes those cached codes at most once a day, and a DocumentEvent with what 5102 clears them.
 * The preference keys oa_auth_code, oa_ntko_code, oa_wps_code and oa_code_expiration_time are the
 * state these paths share.
 */
package cn.oa.android.app.component.ui.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.AuthCodeInfo;
import cn.oa.android.app.component.types.event.DocumentEvent;
import cn.oa.android.app.component.types.event.OfficialDocumentWebEvent;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.DocumentsCompatAgentManager;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公文处理
 */
public class OfficialDocumentWebViewFragment extends BaseWebViewFragment {

    private final static String wpsPackageName = "com.kingsoft.moffice_pro";
    /**
     * Target file for the installer download. gotoDownloadWPS assigns it, the background get()
     * writes it, and update() checks whether it exists before launching the installer.
     */
    private File wpsFile = null;
    /**
     * Shared between the cancel button and the download loop. Clearing it stops the read loop
     * after the current chunk and makes get() delete the partial file.
     */
    private boolean downloading;
    private ProgressDialog progressDialog;
    /**
     * Nothing in this class reassigns it, so the attachment detail screen always receives 0 as the
     * parent folder.
     */
    private long parentFolderId = 0L;
    private static final String downloadUrl = "http://downloads.example/wps.apk";

    /**
     * Closing a Closeable that is already closed has no effect, so callers can call this in both
     * catch and finally on the same stream. An IOException is only printed, so cleanup cannot
     * replace the outcome of the surrounding code.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * On a successful result, the four codes from the server are stored, with null fields turned
     * into "". On an unsuccessful result, all four keys are overwritten with "", which makes
     * openDocFromURL prompt for a code later. A network failure is only logged and leaves the
     * stored values as they were.
     */
    private void findOaCode(final Context context) {
        ApiClient.getInstance().findOaCode(context, new HttpCallBack() {
            @Override
            public void onSuccess(Object info) {
                AuthCodeInfo authCodeInfo = ((AuthCodeInfo) info);
                String ntkoCode = "";
                String wpsCode = "";
                String expirationTime = "";
                String oaCode = "";
                if (authCodeInfo.getResultInfo().isSuccess()) {
                    oaCode = authCodeInfo.getOaCode() == null ? "" : authCodeInfo.getOaCode();
                    ntkoCode = authCodeInfo.getNtkoCode() == null ? "" : authCodeInfo.getNtkoCode();
                    wpsCode = authCodeInfo.getWpsCode() == null ? "" : authCodeInfo.getWpsCode();
                    expirationTime = authCodeInfo.getExpirationTime() == null ? "" : authCodeInfo.getExpirationTime();
                }
                Logger.getLogger().d("findOaCode" + authCodeInfo.getNtkoCode());
                SharedPreferencesUtils.setParam(context, "oa_auth_code", oaCode);
                SharedPreferencesUtils.setParam(context, "oa_ntko_code", ntkoCode);
                SharedPreferencesUtils.setParam(context, "oa_wps_code", wpsCode);
                SharedPreferencesUtils.setParam(context, "oa_code_expiration_time", expirationTime);

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getLogger().d("findOaCode_onFailure" + t.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Picks the installer's target file, shows a progress dialog, and queues a MyTaskItem. Its
     * get() streams the HTTP body into wpsFile, and update() dismisses the dialog and launches the
     * installer when the file exists.
     */
    private void gotoDownloadWPS() {

        downloading = true;
        // Fallback in app-private storage when no SD card is present; wpsFile is built from this
        // same string in the else branch.
        String path = "/data/data/cn.oa.android.app/wps.apk";
        if (ExternalStorageUtil.isSdcardExists()) {
            wpsFile = new File(Environment.getExternalStorageDirectory(),
                    "wps.apk");
            // This string only appears in the dialog message. The file actually written is
            // wpsFile, built from the external storage directory.
            path = "/sdcard/wps.apk";
        } else {
            wpsFile = new File(path);
        }

        progressDialog = new ProgressDialog(getActivity());
        // Back or outside taps do not dismiss the dialog, so the "取消下载" button is the only way to
        // set downloading to false.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.oa_loader_downloader_doing));
        progressDialog.setMessage("请耐心等待...\n安装文件路径:" + path);
        ProgressBar pb = new ProgressBar(
                getActivityBase().getAppContext());
        progressDialog.setView(pb);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                downloading = false;
            }
        });
        // Both branches above assign wpsFile, so the dialog and task always start here.
        if (wpsFile != null) {
            progressDialog.show();
            MyTaskItem myTask = new MyTaskItem();
            myTask.setListener(new MyTaskListener() {

                @Override
                public void get() {

                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(downloadUrl);
                    HttpResponse response;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    try {
                        response = client.execute(get);
                        HttpEntity entity = response.getEntity();

                        long filesize = entity.getContentLength();
                        is = entity.getContent();

                        if (null != is) {
                            // Mode 644 means the owner can read and write and everyone else can
                            // read.
                            String pro = "chmod 644 " + wpsFile.getAbsolutePath();
                            Runtime.getRuntime().exec(pro);
                            if (!wpsFile.exists()) {
                                wpsFile.createNewFile();
                            }
                            fos = new FileOutputStream(wpsFile);
                            byte[] temp = new byte[1024];
                            int length = -1;
                            int i = 0;
                            // The length is parsed from its decimal text into an int and used as
                            // the denominator for percent progress.
                            int max = Integer.parseInt("" + entity.getContentLength());
                            // downloading is tested before each read, so a cancel stops the loop
                            // after at most one more 1024-byte chunk.
                            while (downloading && ((length = is.read(temp)) != -1)) {
                                fos.write(temp, 0, length);
                                i += length;
                                // The product uses long arithmetic because i*100 as an int would
                                // overflow once i passes 21,474,836 bytes. Example: 1,024,000 of
                                // 2,048,000 bytes gives 102,400,000 / 2,048,000 = 50 percent.
                                progressDialog.setProgress((int) (i * 100L / max));
                                int sizeSign = filesize < 0L ? -1 : filesize == 0L ? 0 : 1;
                            }
                        }
                        fos.flush();
                        fos.close();
                        // A cancelled download removes the partial file, so update() finds no file
                        // and shows "文件无效" instead of launching the installer.
                        if (!downloading) {
                            wpsFile.delete();
                        }

                    } catch (Exception e) {
                        showToast("下载出错");
                        e.printStackTrace();
                        closeQuietly(fos);
                        wpsFile.delete();
                    } finally {
                        closeQuietly(fos);
                        closeQuietly(is);
                        // Releases the connection held by this one-off client; each download
                        // creates its own client.
                        client.getConnectionManager().shutdown();
                    }
                }

                @Override
                public void update() {
                    // Runs after the transfer step and dismisses the dialog whether the download
                    // finished, was cancelled or failed.
                    progressDialog.dismiss();
                    if (wpsFile != null && wpsFile.exists()) {
                        UIHelper.openAPKFile(getActivity(), wpsFile.getAbsolutePath());
                    } else {
                        showToast("文件无效");
                    }


                }
            });
            MyTask task = new MyTask();
            task.execute(myTask);
        }
    }

    /**
     * 打开文档
     *
     * @param filename
     * @param downUrl
     * @param uploadUrl
     * @param filetype
     * @param configs
     */
    private void openDocument(String filename, String downUrl, String uploadUrl, String filetype, String configs) {

        // Delegates the open to DocumentsCompatAgentManager with the activity and the
        // page-supplied parameters.
        DocumentsCompatAgentManager.openDocument(getActivity(), filename, downUrl, uploadUrl, filetype, configs);
    }

    /**
     * 校验公文标识
     *
     * @param context
     * @param oaCode
     * @param filename
     * @param downUrl
     * @param uploadUrl
     * @param filetype
     * @param configs
     */
    private void verifyOaCode(final Context context, final String oaCode, final String filename, final String downUrl, final String uploadUrl, final String filetype, final String configs) {

        // On a successful result, the entered oaCode and the returned codes are cached, then the
        // document opens. On rejection, the server message is shown and all four keys are blanked,
        // so the next attempt prompts again. A network failure is only logged, and the document
        // stays closed.
        ApiClient.getInstance().verifyOaCode(context, oaCode, new HttpCallBack() {
            @Override
            public void onSuccess(Object info) {
                AuthCodeInfo authCodeInfo = (AuthCodeInfo) info;
                if (authCodeInfo.getResultInfo().isSuccess()) {
                    Logger.getLogger().d("verifyOaCode" + authCodeInfo.getNtkoCode());
                    String ntkoCode = authCodeInfo.getNtkoCode() == null ? "" : authCodeInfo.getNtkoCode();
                    String wpsCode = authCodeInfo.getWpsCode() == null ? "" : authCodeInfo.getWpsCode();
                    String expirationTime = authCodeInfo.getExpirationTime() == null ? "" : authCodeInfo.getExpirationTime();
                    SharedPreferencesUtils.setParam(context, "oa_auth_code", oaCode);
                    SharedPreferencesUtils.setParam(context, "oa_ntko_code", ntkoCode);
                    SharedPreferencesUtils.setParam(context, "oa_wps_code", wpsCode);
                    SharedPreferencesUtils.setParam(context, "oa_code_expiration_time", expirationTime);
                    openDocument(filename, downUrl, uploadUrl, filetype, configs);
                } else {
                    //校验验证码错误
                    showToast(authCodeInfo.getResultInfo().getMessage());
                    SharedPreferencesUtils.setParam(context, "oa_auth_code", "");
                    SharedPreferencesUtils.setParam(context, "oa_ntko_code", "");
                    SharedPreferencesUtils.setParam(context, "oa_wps_code", "");
                    SharedPreferencesUtils.setParam(context, "oa_code_expiration_time", "");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getLogger().d("verifyOaCode" + t.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Registers Issue as window.issue only when the view is a platform WebView; otherwise the
        // page gets no bridge object.
        if (getWebView() instanceof WebView) {
            ((WebView) getWebView()).addJavascriptInterface(new Issue(), "issue");
        }
        String code = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_auth_code", "");
        String data = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_code_refresh_time", "");
        Logger.getLogger().d("OfficialDocument_code:" + code + "--data--" + data);
        // Refreshes once per calendar day. The timestamp is saved before the request, so a failed
        // findOaCode is not retried until DateUtils.isToday stops matching the stored value.
        if (StringUtil.isEmpty(data) || !DateUtils.isToday(data)) {
            //今日第一次刷新请求获取
            Logger.getLogger().d("OfficialDocument今天第一次刷新");
            String currentDate = DateUtil.getCurrentDate(DateUtil.FORMAT_DATE_TIME);
            SharedPreferencesUtils.setParam(getActivity(), "oa_code_refresh_time", currentDate);
            findOaCode(getActivity());
        }

    }

    public void onEventMainThread(DocumentEvent event) {
        // Clears three of the code keys but leaves oa_code_expiration_time. The empty oa_ntko_code
        // alone is enough to make openDocFromURL prompt again.
        if (event.what == 5102) {
            showToast(getString(R.string.ntko_code_error));
            SharedPreferencesUtils.setParam(getActivity(), "oa_auth_code", "");
            SharedPreferencesUtils.setParam(getActivity(), "oa_ntko_code", "");
            SharedPreferencesUtils.setParam(getActivity(), "oa_wps_code", "");
        }
    }

    private final class Issue extends BaseInfo {

        @JavascriptInterface
        public void approve(final String casenodeid) {
            // Posts the case node id with two empty strings, for whichever subscriber handles
            // OfficialDocumentWebEvent.
            AppContextBase.getInstance().getEventBus().post(new OfficialDocumentWebEvent(casenodeid, "", ""));
        }


        @JavascriptInterface
        public void download(final String attachmentid, final String filename, final String filepath,
                final long filesize) {
            OaAlertDialog.Builder builder = new OaAlertDialog.Builder(getActivity());
            String[] item = new String[]{"打开", "下载", "取消"};
            // Converts the page's string id to a long, with 0L passed as the fallback value.
            final long id = cn.oa.android.support.app.util.StringUtil.getLong(attachmentid, 0L);
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    AttachmentInfo info = new AttachmentInfo();
                    info.setAttachmentid(id);
                    info.setFilename(filename);
                    info.setFilesize(filesize);
                    info.setFilepath(filepath);
                    // Positions follow the item array: 0 is "打开", 1 is "下载", and 2 ("取消") matches
                    // no case and does nothing. Both handled cases start a download job and open
                    // the detail screen, differing only in the ninth argument (true for 0, false
                    // for 1).
                    switch (arg1) {
                        case 1:
                            AttachmentModel.getInstance().downloadJob(0l, 0L, id, filename,
                                    filesize, filepath, null, false, false, false);
                            cn.oa.android.app.component.UIHelper.goAttDetailActivity(getActivity(), info, parentFolderId, -1, true, -1);
                            break;
                        case 0:
                            AttachmentModel.getInstance().downloadJob(0l, 0L, id, filename,
                                    filesize, filepath, null, false, true, false);
                            cn.oa.android.app.component.UIHelper
                                    .goAttDetailActivity(getActivity(), info, parentFolderId,
                                            -1, true, -1);
                            break;
                    }
                }
            });

            builder.show();

        }

        //公文处理js
        @JavascriptInterface
        public void openDocFromURL(final String filename, final String downUrl, final String uploadUrl, final String filetype, final String configs) {
            Logger.getLogger().d("WPS_openDocFromURL" + downUrl + "--uploadurl:" + uploadUrl);
            //是否已经安装WPS
            if (!Tools.checkPackage(getActivity(), "com.kingsoft.moffice_pro")) {
                getActivityBase().showDialog("", "该操作需安装插件才能够继续使用，是否下载安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoDownloadWPS();
                    }
                });
            } else {
                String tempCode = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_ntko_code", "");
                String expirationTime = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_code_expiration_time", "");
                // Prompts for a code when no ntko code is cached or DateUtils.beforeDate returns
                // true for the stored expiration time; otherwise the cached authorization is
                // reused and the document opens directly.
                if (StringUtil.isEmpty(tempCode) || DateUtils.beforeDate(expirationTime)) {
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.oa_alert_dialog_input_view, null);
                    dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    final EditText input = (EditText) dialogView.findViewById(R.id.etNewName);
                    getActivityBase().showDialog(getString(R.string.input_oa_code), dialogView, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String code = input.getText().toString().trim();
                            // Blank input after trimming is ignored, so the dialog closes without
                            // verifying or opening anything.
                            if (!StringUtil.isEmpty(code)) {
                                //校验校验码
                                verifyOaCode(getActivity(), code, filename, downUrl, uploadUrl, filetype, configs);
                            }
                        }
                    });
                } else {
                    openDocument(filename, downUrl, uploadUrl, filetype, configs);
                }
            }
        }
    }
}
