/*
 * Hosts a web page inside a fragment and turns it into a small native bridge. The page calls
 * methods on eight JavaScript interface objects, and native results come back as script calls that
 * are built with String.format and run by callJS. In most round trips, the page's callback
 * function name is stored in SharedPreferences under a key prefix plus mEncUrl, the MD5 of the
 * page URL, and read back when an activity result, an event-bus event or a device listener fires.
 * onPreLoad reads the fragment arguments, onPostLoad configures the WebView, sets cookies and
 * loads the URL, and onResume and onPause call the page's _page_show and _page_hide. Picked
 * photos, signatures and videos are kept per form field in photoClickManagers, and photoFieldName
 * names the field whose activity result is pending.
 */
package cn.oa.android.app.component.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.biometric.finger.BiometricPromptManager;
import cn.oa.android.app.component.ble.card.GYBleManager;
import cn.oa.android.app.component.ble.card.GYBleManagerDelegate;
import cn.oa.android.app.component.ble.totalstation.TSBlueManager;
import cn.oa.android.app.component.ble.totalstation.TSBlueManagerDelegate;
import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.photoclick.PhotoClickManager;
import cn.oa.android.app.component.types.UpdateResultInfo;
import cn.oa.android.app.component.types.event.BleReadRFIDEvent;
import cn.oa.android.app.component.types.event.ClearCacheEvent;
import cn.oa.android.app.component.types.event.ExitAppEvent;
import cn.oa.android.app.component.types.event.ExitAppOtherEvent;
import cn.oa.android.app.component.types.event.ExitLoginEvent;
import cn.oa.android.app.component.types.event.MyLocationEvent;
import cn.oa.android.app.component.types.event.NFCReadRFIDEvent;
import cn.oa.android.app.component.types.event.NetAvailableChangedEvent;
import cn.oa.android.app.component.types.event.ShowDialogTipsEvent;
import cn.oa.android.app.component.types.event.ShowToastTipsEvent;
import cn.oa.android.app.component.types.event.SignFaceEvent;
import cn.oa.android.app.component.types.event.SignFingerEvent;
import cn.oa.android.app.component.types.event.UpdateBleMacEvent;
import cn.oa.android.app.component.util.CheckUpdateTask;
import cn.oa.android.app.component.util.MapUtil;
import cn.oa.android.app.component.util.MontionLivenessTask;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.app.component.util.ShareUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.StatusBarUtil;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.app.voice.ui.voice.OnFinishedRecognizerListener;
import cn.oa.android.app.voice.ui.voice.OnFinishedRecordListener;
import cn.oa.android.app.voice.ui.voice.VoiceRecognizer;
import cn.oa.android.app.voice.ui.voice.VoiceRecorder;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Charsets;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.view.OaWebView;

import com.sensetime.liveness.motion.ImageManager;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lifecycle hooks depend on one another. onPostLoad uses webView from onFindViews and url,
 * cookies and both modes from onPreLoad, and onSetListensers dereferences webView, so those must
 * have run before it.
 */
public class BaseWebViewFragment extends FragmentBase {
    /**
     * The JS_* strings are SharedPreferences key prefixes, not function names. A bridge method
     * saves the page's callback name under prefix plus mEncUrl, and the matching result handler
     * reads it back, so pages with different URLs keep separate callbacks.
     * JS_NET_AVAILABLE_CALLBACK is used without the suffix.
     */
    protected final static String JS_OPEN_VIDEO_CALL_BACK = "JS_OPEN_VIDEO_CALL_BACK";//开启视频回调函数
    protected final static String JS_MYLOCATION_CALLBACK = "JS_MYLOCATION_CALLBACK";//我的位置回调函数
    protected final static String JS_JOINTSIGING_CALLBACK = "JS_JOINTSIGING_CALLBACK";//联合签到回调函数
    protected final static String JS_SET_TITLE_BAR = "JS_SET_TITLE_BAR";
    protected final static String JS_SET_STATUS_BAR = "JS_SET_STATUS_BAR";//状态栏颜色
    protected final static String JS_SIGN_CALLBACK = "JS_SIGN_CALLBACK";
    protected final static String JS_NET_AVAILABLE_CALLBACK = "JS_NET_AVAILABLE_CALLBACK";//网络状态变化事件回调
    protected final static String JS_OPEN_EXPERT_CALLBACK = "JS_OPEN_EXPERT_CALLBACK";
    protected final static String JS_OPEN_LIVENESS_CALLBACK = "JS_OPEN_LIVENESS_CALLBACK";
    /**
     * Not a callback. openMotionLiveness saves the person's name here, and the ID card number
     * under the next key, so the livenessRequestCode branch can pass both to MontionLivenessTask.
     */
    protected final static String JS_OPEN_LIVENESS_NAME = "JS_OPEN_LIVENESS_NAME";
    protected final static String JS_OPEN_LIVENESS_IDCARD = "JS_OPEN_LIVENESS_IDCARD";
    /**
     * The three voice keys are written together by openVoice and read by the recorder listener in
     * _openVoice. finishVoice and cancelVoice overwrite their own key just before acting.
     */
    protected final static String JS_FINISH_VOICE_CALLBACK = "JS_FINISH_VOICE_CALLBACK";
    protected final static String JS_CANCEL_VOICE_CALLBACK = "JS_CANCEL_VOICE_CALLBACK";
    protected final static String JS_DOING_VOICE_CALLBACK = "JS_DOING_VOICE_CALLBACK";

    /**
     * Static, so every instance of this fragment class shares one value. Whichever instance last
     * ran onPostLoad or onPageFinished decides the key suffix that all instances read and write.
     * Example: after url is loaded, a selectlocation callback is stored under JS_SELECT_CALL_BACK
     * followed by Md5.MD5(url).
     */
    protected static String mEncUrl;

    protected String url;//地址
    /**
     * When false, setCookies returns at once, and the page loads with whatever cookies the
     * CookieManager already holds.
     */
    protected boolean cookies;//是否要设置cookies
    /**
     * Gates both title paths, onPageFinished and onReceivedTitle. It comes from the "web_title"
     * argument and defaults to true.
     */
    protected boolean showWebTitle = true;//是否显示网页上的title
    /**
     * Key prefix used by voiceToText. The recognizer listener reads it back under the current
     * mEncUrl.
     */
    protected final static String JS_VOICE_TO_TEXT_CALLBACK = "JS_VOICE_TO_TEXT_CALLBACK";
    /**
     * Found in onFindViews. callJS, isX5WebView, reload and the delayed load in onPostLoad check
     * it for null, while most other uses assume it is set.
     */
    protected OaWebView webView;

    /**
     * Read from the "web_set_title_bar" argument. "hide" makes onPostLoad hide the title bar and
     * lets doScrollChange drive the status bar strip.
     */
    protected String titleBarMode;//是否显示标题栏
    /**
     * Starts as the "ext_data" argument. If that is empty, onPreLoad takes the one-shot preference
     * of the same name and clears it. getExtArgs hands the value to the page.
     */
    protected String extData = "";
    /**
     * Only "show" changes anything: initWebView then turns on pinch zoom.
     */
    protected String controlsMode;//是否显示webview的控件
    /**
     * Pre-Lollipop file chooser result, set by openFileChooser. onActivityResult with request code
     * 0 answers it once and then nulls it.
     */
    protected ValueCallback<Uri> uploadMessage;
    /**
     * File chooser result for Lollipop and later, set by onShowFileChooser. It is answered once in
     * onActivityResult with request code 0 and then nulled.
     */
    protected ValueCallback<Uri[]> filePathCallback;

    protected String errorPageUrl = "file:///android_asset/error.html";

    /**
     * Set from "callbackurl" by Approve.calledClient. When the approveCreateRequestCode screen
     * returns, the WebView loads this URL whatever the result code.
     */
    protected String approveCreateUrl;
    /**
     * Set by Approve.handlecalledClient. On the approveDetailRequestCode result it only has to be
     * non-empty; the current page is reloaded rather than this URL loaded.
     */
    protected String approveDetailUrl;
    /**
     * Maps a form field name, or "my_sign", to the manager that holds that field's attachments.
     * The map is created in onPreLoad and filled lazily by the bridge methods, and onDestroy
     * destroys each manager.
     */
    protected HashMap<String, PhotoClickManager> photoClickManagers;
    /**
     * The field whose picker or signature screen is open. onActivityResult uses it to choose the
     * manager, so if a second picker starts before the first returns, the first result goes to the
     * second field.
     */
    protected String photoFieldName;
    /**
     * Request codes that the UIHelper launchers pass on. onActivityResult dispatches on them,
     * along with 0 for the page's file chooser and 2000 to 2003 for attachment results.
     */
    protected final static int approveCreateRequestCode = 211;
    protected final static int approveDetailRequestCode = 212;
    protected final static int selectLocationRequestCode = 213;
    protected final static int qrCodeRequestCode = 214;
    protected final static int handWriteRequestCode = 215;
    protected final static int signRequestCode = 216;
    protected final static int expertRequestCode = 217;
    protected final static int livenessRequestCode = 218;
    protected final static int unusedRequestCode = 219;
    /**
     * Prefix for the selectlocation callback name.
     */
    protected final static String selectCallBackKey = "JS_SELECT_CALL_BACK";

    /**
     * Prefix for the card-read callback set by BleCard.setReadCardCallBack. doReadRFIDCard tries
     * it before its other fallbacks, and onDestroy blanks it for the current mEncUrl.
     */
    protected final static String readCardCallBackSetKey = "js_blecard_readCardCallBack_set";//上报js
    /**
     * The upload keys are written by uploadPhoto and uploadVideo and read in
     * onEventMainThread(PhotoClickEvent). The select key is written by openPhoto and read by the
     * 2000 to 2003 result branch.
     */
    protected final static String selectPhotoCallBackKey = "JS_SELECT_PHOTO_CALLBACK";//选择照片回调函数
    protected final static String deletePhotoCallBackKey = "JS_DELETE_PHOTO_CALLBACK";//删除照片回调函数
    protected final static String uploadPhotoCallBackKey = "JS_UPLOAD_PHOTO_CALLBACK";//上传照片回调函数
    protected final static String uploadProgressCallBackKey = "JS_UPLOAD_PROGRESS_CALL_BACK";//上传进度回调函数
    protected final static String uploadFailCallBackKey = "JS_UPLOAD_FAIL_CALLBACK";//上传失败回调函数
    /**
     * Written by showQRCode and read when qrCodeRequestCode returns.
     */
    protected final static String qrCodeCallBackKey = "JS_QRCODE_CALLBACK";//打开二维码回调函数

    /**
     * Delivers a card id from NFC or BLE to the page. The callback name is the first non-empty one
     * of: fn, the set-callback key for encUrl, the set-callback key for mEncUrl, and the
     * fineNearBle read-card key for mEncUrl. Example: an NFC read arrives with fn "" and encUrl
     * equal to mEncUrl, so the second and third lookups hit the same key. A page that only called
     * fineNearBle is reached through the fourth.
     */
    private void doReadRFIDCard(String cardId, String encUrl, String fn) {
        logger.d("FragmentBase", "readCardCallback event1->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardId);
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), readCardCallBackSetKey + encUrl, "");
        }
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), readCardCallBackSetKey + mEncUrl, "");
        }
        logger.d("FragmentBase", "readCardCallback event2->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardId);
        // Diagnostic payload holding the current user and every lookup input. Failures inside put
        // are swallowed, so a partly filled object is still reported.
        JSONObject json = new JSONObject();
        try {
            json.put("userid", ("" + AppContextBase.getInstance().getCurrUserInfo().getUserid()));
            json.put("entid", "" + AppContextBase.getInstance().getCurrUserInfo().getEntid());
            json.put("user", "" + AppContextBase.getInstance().getCurrUserInfo().getProfname());
            json.put("mEncUrl", mEncUrl);
            json.put("encUrl", encUrl);
            json.put("get CallBack fn", fn);
            json.put("cardid", cardId);
        } catch (Exception e) {
        }
        // This literal equals BleCard.JS_READCARD_CALL_BACK, the key fineNearBle writes. A page
        // that registered only through fineNearBle therefore still receives reads.
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "blecard_js_readCardCallBack" + mEncUrl, "");
        }
        try {
            json.put("get CallBack fn2", fn);
        } catch (Exception e) {
        }
        // Sent before the empty check below, so lookups that found nothing are reported too.
        getActivityBase().getAppContext().getMobiClick().reportCustomError(json);
        logger.d("FragmentBase", "readCardCallback event3->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardId);
        if (StringUtil.isEmpty(fn)) {
            return;
        }
        // The card id goes inside single quotes. Example: fn "onCard" and id "A1B2" give
        // onCard('A1B2').
        String strFn = String.format("%s('%s')", fn, cardId);
        callJS(fn, strFn);
        logger.d("FragmentBase", "readCardCallback event4->" + fn + ",strFn:" + strFn);
    }

    /**
     * Recolours the status bar strip as the page scrolls, for pages opened with the title bar
     * hidden. It is called both from the WebView scroll listener and from JSAPI.setScroll, which
     * runs on the bridge thread; hence runOnUiThread.
     */
    private void doScrollChange(final int scrollY, boolean fromJS) {
        logger.d("page load scrollX is " + scrollY);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("hide".equals(titleBarMode)) {
                    // Near the top, with scrollY below the status bar height, the strip is hidden
                    // and made transparent so the page shows behind the status bar.
                    if (scrollY < StatusBarUtil.getStatusBarHeight()) {
                        findViewById(R.id.layStatusBar).setVisibility(View.GONE);
                        StatusBarUtil.setStatusBarColor(getActivity(), android.R.color.transparent, true, findViewById(R.id.layStatusBar));
                    }

                    // Once scrolled past that height, the strip is shown in the colour the page
                    // saved with setStatusBarColor. The saved value is colour, underscore, dark
                    // flag. Example: "#3366FF_true" parses "#3366FF". No saved value, or one that
                    // does not parse, falls back to color_blue_light.
                    if (scrollY >= StatusBarUtil.getStatusBarHeight()) {
                        findViewById(R.id.layStatusBar).setVisibility(View.VISIBLE);
                        String s = (String) SharedPreferencesUtils.getParam(getActivity(), JS_SET_STATUS_BAR + mEncUrl, "");
                        int color = R.color.color_blue_light;
                        if (!StringUtil.isEmpty(s)) {
                            try {
                                color = Color.parseColor(s.split("_")[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                                color = R.color.color_blue_light;
                            }
                        }
                        StatusBarUtil.setStatusBarColor(getActivity(), color, true, findViewById(R.id.layStatusBar));
                    }

                }

            }
        });
    }

    private void reqUpdateBleMac() {
        String bleMac = PhoneTools.getBluetoothAddress(getActivityBase(), true);
        if (!StringUtil.isEmpty(bleMac)) {

        } else
            bleMac = PhoneTools.getBluetoothAddress(getActivityBase(), true);
    }

    /**
     * Exposes obj to page scripts as window.interfaceName. webView must already have been found.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object obj, String interfaceName) {
        webView.addJavascriptInterface(obj, interfaceName);
    }

    /**
     * 本地调用js函数.
     */
    public void callJS(final String jsName, final String jsScritFn) {
        // Runs jsScritFn in the page. loadUrl on pre-KitKat needs the javascript: prefix; under
        // evaluateJavascript the prefix parses as a statement label, so the call still runs.
        // Posting to the WebView queues the evaluation on the UI thread, which callers on the
        // bridge thread or in device listeners need. Nothing runs when webView is null, and the
        // returned value is only logged.
        final String script = String.format("javascript:%s", jsScritFn);
        logger.d("callJS:" + script);
        if (webView == null)
            return;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl(script);
            } else {
                logger.d("callJS2:" + script);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.d("callJS3:" + script);
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                logger.d("FragmentBase", "callJS->" + script + "->onReceiveValue:" + value);
                            }
                        });
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the page's goBack. The string "1" closes the activity at once. Anything else,
     * including empty, steps back through WebView history on the UI thread and finishes only when
     * no history is left. Example: goBack("1") on the third page of history still closes the
     * screen.
     */
    protected void doGoBack(String goBackCallBack) {
        if (StringUtil.isEmpty(goBackCallBack) || !"1".equals(goBackCallBack)) {
            try {
                getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            logger.d("goBack2:");
                        } else {
                            logger.d("goBack3:");
                            getActivity().finish();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Returned as a ViewGroup, so callers need a cast to use WebView methods.
     */
    public ViewGroup getWebView() {
        return webView;
    }

    /**
     * Configures the settings, the bridge objects and both clients. onPostLoad calls it before any
     * URL is loaded, so the bridge names exist when the first page script runs.
     */
    protected void initWebView() {

        // Wide viewport plus overview mode scales the page to the screen width. Zoom stays off
        // unless controlsMode is "show".
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setFixedFontFamily("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Turns on pinch zoom through the built-in zoom handling while keeping the on-screen zoom
        // buttons hidden.
        if ("show".equals(controlsMode)) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        }

        // The app cache lives in a "cache" folder under AppData.PATH_LOG, capped at 10 * 1024 *
        // 1024 = 10,485,760 bytes.
        String path = AppData.PATH_LOG + File.separator + "cache";
        webView.getSettings().setAppCachePath(path);
        webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);//可用离线缓存
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Appends " OAMessager" to the default user agent, so the server and page scripts can tell
        // they are running in this app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " OAMessager");
        webView.getSettings().setSavePassword(true); //保存密码
        //跨域访问设置
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //定位需要
        webView.getSettings().setGeolocationEnabled(true);

        webView.canGoBack();
        webView.canGoForward();

        //支持Mixed Content内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // In compatibility mode the system decides which http subresources an https page may
            // load, instead of blocking them all.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Each object becomes a global on window; for example, the page calls jsapi.openurl(url).
        // Their @JavascriptInterface methods run on the WebView's bridge thread, not the UI
        // thread, so calls that touch the WebView are posted to the UI thread, as callJS does.
        webView.addJavascriptInterface(new CheckWork(), "posts");
        webView.addJavascriptInterface(new Attendance(), "attendance");
        webView.addJavascriptInterface(new Order(), "order");
        webView.addJavascriptInterface(new JSAPI(), "jsapi");
        webView.addJavascriptInterface(new Approve(), "approve");
        webView.addJavascriptInterface(new BleCard(), "blecard");
        webView.addJavascriptInterface(new TSBlue(), "tsblue");
        //检查APP升级更新
        webView.addJavascriptInterface(new Update(), "update");

        // Handles progress, titles, camera and microphone prompts, and file inputs for the page.
        InputFileWebChromeClient wcc = new InputFileWebChromeClient(getActivity());
        webView.setWebChromeClient(wcc);

        webView.setWebViewClient(new WebViewClient() {

            // The last URL this client loaded itself. It is sent as Referer on the next
            // intercepted http(s) link and is empty for the first one.
            String referer = "";

            // After each page load: refresh mEncUrl, set the title, drop the progress dialog, and
            // hand any pending notification payload to the page.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // The two Strings are compared with !=. When they differ, mEncUrl becomes the
                    // digest of the URL that actually finished, so keys saved afterwards follow
                    // the displayed page.
                    if (BaseWebViewFragment.this.url != url) {
                        mEncUrl = Md5.MD5(url);
                    }
                    logger.d("page load murl:" + BaseWebViewFragment.this.url);
                    logger.d("page load mEncUrl:" + mEncUrl);
                    logger.d("page loaded:" + view.getTitle());

                    // Skips titles contained in the URL, such as when the reported title is the
                    // page's own address.
                    if (showWebTitle && view.getTitle() != null && view.getUrl() != null && !view.getUrl().contains(view.getTitle()))
                        getActivityBase().getTitleBar().setTitleText(view.getTitle());
                    getActivityBase().removeProgressDialog();
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    // The notification payload is consumed once: it is read, cleared, then passed
                    // unquoted, so it must be a script expression such as JSON. Example: a stored
                    // {"id":5} becomes clickNotifyCallBack({"id":5}).
                    String content = SharedPreferencesUtils.getNotifyClickedContent(getActivity());
                    SharedPreferencesUtils.setNotifyClickedContent(getActivity(), "");
                    if (!StringUtil.isEmpty(content)) {
                        String strFn = "clickNotifyCallBack";
                        String strFnNew = String.format("%s(%s)", strFn, content);
                        callJS(strFn, strFnNew);
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logger.d("page loading:" + url);
            }

            // Older error callback. It clears the progress dialog and shows the description in a
            // toast.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logger.e("page load faile:" + failingUrl);
                removeProgressDialog();
                showToast("加载失败 : " + description);
            }

            // The host is compared with String.equals, so only an exact match gets the
            // credentials. A null host is cancelled.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The built-in account is given only to the app's own server.
                if (host != null && host.equals(Uri.parse(ApiClient.getInstance().getComApiUrl()).getHost()))
                    handler.proceed("loginName", "password");
                else
                    handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                logger.e("page load SslError=");
                handler.cancel(); // 证书校验失败时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logger.d("page load murl:" + BaseWebViewFragment.this.url);
                logger.d("page load:" + url);
                if (url.startsWith("tel:")) {
                    UIHelper.CallPhone(getContext(), url.replace("tel:", ""));
                    return true;
                }
                // Returning true after calling loadUrl here cancels the WebView's own navigation,
                // so the page loads once, with the extra header. Example: the first click sends
                // Referer "" and the next sends the first URL.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("www"))) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                    return true;
                }

                // 微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("weixin://dl/business")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 支付宝支付
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new OaAlertDialog.Builder(getActivity())
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                return false;
            }

            // Only defers to super, whose default forwards main-frame failures to the older
            // overload above.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Detects the X5 core by looking for "MQQBrowser" in the user agent, ignoring case. Returns
     * false when there is no WebView. WebView settings must be read on the UI thread, as checkX5
     * does.
     */
    protected boolean isX5WebView() {
        boolean flag = false;
        if (webView == null)
            return false;
        final WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // X5核心加载成功后的UA串包含 MQQBrowser
        if (userAgent.contains("MQQBrowser") || userAgent.toLowerCase().contains("mqqbrowser")) {
            flag = true;
        }
        return flag;
    }

    /**
     * The single return point for every screen this fragment starts. Code 0 answers the page's
     * file input. Other codes look up the page's callback under key plus mEncUrl and call it with
     * the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.d("FragmentBase", "onActivityResult->requestCode:" + requestCode + ",resultCode:" + resultCode
                + ",data:" + (data == null ? "" : data.toString()));
        if (requestCode == 0) {// 网页文件选择的返回结果
            logger.d("FragmentBase", "url0->" + (data == null ? "" : JSONUtils.toJson(data.getData())));
            // On Lollipop and later, parseResult turns the intent into a Uri array, or null on
            // cancel. Either way the callback is answered and cleared so the next chooser can
            // open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallback == null) {
                    return;
                }
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            } else {
                if (uploadMessage == null) {
                    return;
                }
                // Older path: a cancelled or empty result sends null, so the page's file input is
                // still answered.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                logger.d("FragmentBase", "url->" + (result != null ? JSONUtils.toJson(result) : ""));
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            switch (requestCode) {
                case approveCreateRequestCode:
                    // Approval creation returns to the callbackurl the page passed to
                    // Approve.calledClient. The result code is not checked.
                    if (!StringUtil.isEmpty(approveCreateUrl))
                        webView.loadUrl(approveCreateUrl);
                    else
                        Logger.getLogger().e("approveCreateUrl is empty or null");
                    break;
                case approveDetailRequestCode:
                    if (!StringUtil.isEmpty(approveDetailUrl))
                        webView.reload();
                    else
                        Logger.getLogger().e("approveDetailUrl is empty or null");
                    break;
                // Liveness check. A non-OK result that the SDK did not already handle
                // (result_deal_error_inner false) reports "0" with a fixed failure message.
                // Otherwise the first captured image, plus the name and ID card saved by
                // openMotionLiveness, goes to MontionLivenessTask.
                case livenessRequestCode: {
                    String callBack = (String) SharedPreferencesUtils.getParam(getActivity(), JS_OPEN_LIVENESS_CALLBACK + mEncUrl, "");

                    if (data != null) {
                        boolean errDealFlag = data.getBooleanExtra("result_deal_error_inner", false);
                        if (!errDealFlag) {
                            String errCode2 = data.getStringExtra("result_sdk_error_code");
                            int errCode = data.getIntExtra("result_cloud_internal_error", 0);
                            logger.d("jsapi.onActivityResult.errCode:" + errCode2);
                            logger.d("jsapi.onActivityResult.cloudInternalCode:" + errCode);
                            if (resultCode != Activity.RESULT_OK) {
                                cn.oa.android.support.app.util.UIHelper.showToast(getActivity(), getString(R.string.label_liveness_fail));
                                String strFn = String.format("%s('%s','%s')", callBack, "0", "认证失败");
                                logger.d("jsapi.onActivityResult:" + strFn);
                                callJS(callBack, strFn);
                                return;
                            }
                        }
                    }

                    // When the task succeeds, the callback gets "1" or "0" from r.isSuccess() plus
                    // the server message, and the image list is cleared. When the task fails, only
                    // the dialog is removed and the page gets no call.
                    if (ImageManager.getInstance().getImageResult() != null && ImageManager.getInstance().getImageResult().size() >= 1) {
                        logger.d("jsapi.onActivityResult.getImageResult=" + ImageManager.getInstance().getImageResult().size());
                        String name = (String) SharedPreferencesUtils.getParam(getActivity(), JS_OPEN_LIVENESS_NAME + mEncUrl, "");
                        String idCard = (String) SharedPreferencesUtils.getParam(getActivity(), JS_OPEN_LIVENESS_IDCARD + mEncUrl, "");
                        showProgressDialog("认证中...");
                        final String finalCallBack = callBack;
                        MontionLivenessTask task = new MontionLivenessTask(getActivity(), ImageManager.getInstance().getImageResult().get(0), name, idCard, data);
                        task.doTask(new HttpCallBack() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                removeProgressDialog();
                                logger.e("jsapi.onActivityResult.liveness.err:" + t.getMessage());
                            }

                            @Override
                            public void onSuccess(Object resultInfo) {
                                logger.d("jsapi.onActivityResult.resultInfo:" + JSONUtils.toJson(resultInfo));
                                removeProgressDialog();
                                ResultInfo r = (ResultInfo) resultInfo;
                                if (StringUtil.isEmpty(finalCallBack))
                                    return;
                                String strFn = String.format("%s('%s','%s')", finalCallBack, (r.isSuccess() ? "1" : "0"), r.getMessage());
                                logger.d("jsapi.onActivityResult.strFn:" + strFn);
                                callJS(finalCallBack, strFn);
                                ImageManager.getInstance().getImageResult().clear();
                            }
                        });
                    } else {
                        logger.d("jsapi.onActivityResult.没有图片");
                        cn.oa.android.support.app.util.UIHelper.showToast(getActivity(), getString(R.string.label_liveness_fail));
                        String strFn = String.format("%s('%s','%s')", callBack, "0", "认证失败");
                        logger.d("jsapi.onActivityResult:" + strFn);
                        callJS(callBack, strFn);
                        return;
                    }
                    break;
                }
                // Signature and handwriting results arrive as a file path in "sign_path". A
                // missing path, an absent file or a zero-length file ends here with a toast.
                case signRequestCode:
                case handWriteRequestCode: {
                    if (data == null)
                        return;
                    String path = data.getStringExtra("sign_path");

                    if (!StringUtil.isEmpty(path) && new File(path).exists() && FileUtil.getFileSizes(new File(path)) > 0) {

                    } else {
                        showToast("签名文件出错了，请重试");
                        return;
                    }
                    // Only the openSign screen's result becomes the saved personal signature that
                    // getMySign reads later.
                    if (requestCode == signRequestCode)
                        SharedPreferencesUtils.saveMySign(getAppContext(), path);
                    logger.d("onActivityResult:path：" + path);
                    PhotoClickManager photoClickManager = photoClickManagers.get(photoFieldName);
                    if (photoClickManager == null) {
                        return;
                    }
                    List<String> strs = new ArrayList<>();
                    strs.add(path);
                    // The path is fed back through the manager as a "default_list" extra with code
                    // 2000, after clearAll, so the field ends up holding just this signature.
                    data.putStringArrayListExtra("default_list",
                            (ArrayList<String>) strs);
                    photoClickManager.clearAll();
                    boolean result = photoClickManager.addAttachment(data, 2000);
                    if (!result) {
                        return;
                    }
                    String strFn2 = (String) SharedPreferencesUtils.getParam(getActivity(), JS_SIGN_CALLBACK + mEncUrl, "");
                    if (StringUtil.isEmpty(strFn2)) {
                        return;
                    }
                    // Only attachments without a server id (attachmentid 0 or less) are listed,
                    // joined by commas. Example: after clearAll, local id 17 in field "sig" gives
                    // cb('17','sig').
                    List localUrlsArr = new ArrayList<>();
                    for (AttachmentInfo info : photoClickManager.getAttList()) {
                        if (info.getAttachmentid() > 0) {
                            continue;
                        }
                        localUrlsArr.add(info.getLocalid());
                    }
                    String strFn = String.format("%s('%s','%s')", strFn2, cn.oa.android.support.app.util.StringUtil.join(localUrlsArr, ","), photoFieldName);
                    logger.d("onActivityResult:" + strFn);
                    callJS(strFn2, strFn);
                    break;
                }
                // Calls the page's openExpert callback with no arguments once the expert or
                // conference screen closes, whatever its result.
                case expertRequestCode: {
                    String openExpertCallBack = (String) SharedPreferencesUtils.getParam(getActivity(), JS_OPEN_EXPERT_CALLBACK + mEncUrl, "");
                    if (StringUtil.isEmpty(openExpertCallBack)) {
                        return;
                    }
                    String strFn3 = String.format("%s()", openExpertCallBack);
                    logger.d("onActivityResult:" + strFn3);
                    callJS(openExpertCallBack, strFn3);
                    break;
                }
                // Location picker result. Its "tag" extra must equal mEncUrl, the tag
                // selectlocation passed in, so a result meant for another page is dropped.
                case selectLocationRequestCode: {
                    if (data == null)
                        return;
                    String toTag = data.getStringExtra("tag");
                    if (!mEncUrl.equals(toTag))
                        return;
                    String strFn4 = (String) SharedPreferencesUtils.getParam(getActivity(), selectCallBackKey + mEncUrl, "");
                    if (StringUtil.isEmpty(strFn4)) {
                        return;
                    }

                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    String adr = data.getStringExtra("adr");
                    String name = data.getStringExtra("name");
                    String Province = data.getStringExtra("Province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");
                    String Postcode = data.getStringExtra("Postcode");
                    // The argument order differs from the read order: lat, lng, address, province,
                    // city, district, name, postcode. Missing coordinates arrive as 0.0.
                    String strFn5 = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", strFn4, lat, lng, adr, Province, city, district, name, Postcode);
                    logger.d("onActivityResult:" + strFn5);
                    callJS(strFn4, strFn5);
                    break;
                }
                case qrCodeRequestCode: {
                    // QR scan result from the "result" extra. escapeJs lets any text, including
                    // quotes, sit inside the single-quoted argument.
                    String qrCodeCallBack = (String) SharedPreferencesUtils.getParam(getActivity(), qrCodeCallBackKey + mEncUrl, "");
                    if (StringUtil.isEmpty(qrCodeCallBack)) {
                        return;
                    }
                    // 处理扫描结果
                    if (data == null)
                        return;
                    Bundle extras = data.getExtras();
                    if (extras == null)
                        return;
                    String result2 = extras.getString("result");
                    logger.i("解析结果:" + result2);
                    if (StringUtil.isEmpty(result2)) {
                        showToast("二维码不正确");
                        return;
                    }

                    String strFn6 = String.format("%s('%s')", qrCodeCallBack, escapeJs(result2));
                    logger.d("onActivityResult:" + strFn6);
                    callJS(qrCodeCallBack, strFn6);
                    break;
                }
                // Attachment picker results, codes 2000 to 2003. Code 2003 is a recorded video and
                // must name a non-empty file in "video_path".
                case 2000:
                case 2001:
                case 2002:
                case 2003: {
                    String filePath = "";
                    // 2003 为录制视频的返回
                    if (requestCode == 2003) {
                        if (data == null)
                            return;
                        filePath = data.getStringExtra("video_path");
                        if (new File(filePath).exists() && FileUtil.getFileSizes(new File(filePath)) > 0) {

                        } else {
                            showToast("录制视频出错了，请重试");
                            return;
                        }
                    }
                    PhotoClickManager photoClickManager2 = photoClickManagers.get(photoFieldName);
                    logger.d("onActivityResult.photoClickManager go");
                    if (photoClickManager2 == null) {
                        return;
                    }
                    boolean result2a = photoClickManager2.addAttachment(data, requestCode);
                    logger.d("onActivityResult.addAttachment:" + result2a);
                    if (!result2a) {
                        return;
                    }
                    // A video prefers the openVideo callback. Other codes, or a video with no such
                    // callback saved, use the openPhoto callback.
                    String fn = "";
                    if (requestCode == 2003)
                        fn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_OPEN_VIDEO_CALL_BACK + mEncUrl, "");
                    if (StringUtil.isEmpty(fn))
                        fn = (String) SharedPreferencesUtils.getParam(getActivity(), selectPhotoCallBackKey + mEncUrl, "");
                    logger.d("onActivityResult.fn:" + fn);
                    if (StringUtil.isEmpty(fn)) {
                        return;
                    }
                    // Same not-yet-uploaded filter as the signature branch. The page gets every
                    // local id still pending in the field, not just the new one.
                    List localUrlsArr = new ArrayList<>();
                    for (AttachmentInfo info : photoClickManager2.getAttList()) {
                        if (info.getAttachmentid() > 0) {
                            continue;
                        }
                        localUrlsArr.add(info.getLocalid());
                    }
                    String strFn2a = String.format("%s('%s','%s')", fn, cn.oa.android.support.app.util.StringUtil.join(localUrlsArr, ","), photoFieldName);
                    logger.d("onActivityResult:" + strFn2a);
                    callJS(fn, strFn2a);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Blanks this page's card-read callback, so doReadRFIDCard no longer finds a name under that
     * key. Then it destroys the WebView and every attachment manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferencesUtils.setParam(getActivity(), readCardCallBackSetKey + mEncUrl, "");
        if (webView != null) {
            webView.destroy();//页面退出时注销
        }
        if (photoClickManagers != null) {
            for (PhotoClickManager photoClickManager : photoClickManagers.values()) {
                photoClickManager.destroy();
            }
        }
    }

    /**
     * On app exit, drops both Bluetooth links and wipes all cookies. They are written out with
     * flush on Lollipop and later, or with CookieSyncManager before that. Then the WebView caches
     * are cleared.
     */
    public void onEventMainThread(ExitAppEvent event) {
        logger.d("ExitAppEvent:" + event.what);
        GYBleManager.getInstance(getActivity()).disconnect();
        TSBlueManager.getInstance(getActivity()).close();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity().getApplicationContext());
            CookieSyncManager.getInstance().sync();
        }
        try {
            if (webView != null)
                webView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.clearWebViewAllCache(getActivity(), getWebView());
    }

    @Override
    public void onFindViews() {
        webView = (OaWebView) findViewById(R.id.webview);
    }

    /**
     * Calls the page's _page_hide 100 ms after pausing. onProgressChanged injects a default
     * _page_hide, which calls onhide if defined, when the page lacks _page_show.
     */
    @Override
    public void onPause() {
        super.onPause();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callJS("_page_hide", "_page_hide()");
            }
        }, 100);
    }

    /**
     * Cookies are set and mEncUrl is computed before the load, so callbacks registered by the
     * first page script are stored under the right key.
     */
    @Override
    public void onPostLoad() {
        logger.d("jsapi.onPostLoad:" + url + ",mShowTitleBar:" + titleBarMode + ",mShowControls:" + controlsMode);
        initWebView();
        if ("hide".equalsIgnoreCase(titleBarMode))
            getActivityBase().getTitleBar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivityBase().getTitleBar().setVisibility(View.GONE);
                }
            }, 100);
        if (!TextUtils.isEmpty(url)) {
            final Map<String, String> headMap = new HashMap<>();
            // The first load sends Accept-Language zh-CN. Navigations handled later do not add it.
            headMap.put("Accept-Language", "zh-CN");
            setCookies(url, cookies);
            mEncUrl = Md5.MD5(url);
            // The URL loads 100 ms later, and only if the WebView still exists by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView == null)
                        return;
                    webView.loadUrl(url, headMap);
                }
            }, 100);
        } else {
            Logger.getLogger().e("Url is empty or null");
        }
    }

    /**
     * Reads the launch arguments, so getArguments() must be non-null. A missing "url" falls back
     * to a built-in default page, and "cookies" defaults to true.
     */
    @Override
    public void onPreLoad() {
        showWebTitle = getArguments().getBoolean("web_title", true);
        url = getArguments().getString("url", "http://203.0.113.10:9088/index1.html");
        cookies = getArguments().getBoolean("cookies", true);
        titleBarMode = getArguments().getString("web_set_title_bar", "");
        controlsMode = getArguments().getString("web_set_show_controls", "");
        photoClickManagers = new HashMap<>();
        extData = getArguments().getString("ext_data", "");
        // The preference fallback is one-shot. It is cleared right after reading, so a later
        // fragment without the argument gets an empty value.
        if (StringUtil.isEmpty(extData)) {
            extData = (String) SharedPreferencesUtils.getParam(getActivity(), "ext_data", "");
            SharedPreferencesUtils.setParam(getActivity(), "ext_data", "");
        }
        logger.d("UniversalWebViewFragment_url" + url);
    }

    /**
     * Calls _page_show 100 ms after resuming. See onPause for the injected default.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callJS("_page_show", "_page_show()");
            }
        }, 100);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.fragment_webview);
    }

    /**
     * Colours the progress bar from the oaWebViewProgressBarBg theme attribute and shows it.
     * onProgressChanged hides it at 100.
     */
    @Override
    public void onSetListensers() {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.oaWebViewProgressBarBg, typedValue, true);
        webView.getProgressView().setVisibility(View.VISIBLE);
        webView.getProgressView().setColor(typedValue.resourceId);

        // 监听webView的滚动
        try {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                    logger.d("page load scrollX is " + scrollX
                            + ",scrollY is " + scrollY + ",oldScrollX is "
                            + oldScrollX + ",oldScrollY is " + oldScrollY);

                    //以下版本的状态栏颜色不随滚动变化
                    if ("5009".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
                        return;
                    if ("5010".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
                        return;
                    if ("5012".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
                        return;
                    if ("5013".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
                        return;
                    if ("5014".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
                        return;

                    doScrollChange(scrollY, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages launched with "web_set_title_bar" equal to "hide", in any case, start with a
     * transparent status bar and the strip hidden. The exception is when MY_APP_VER is in the list
     * below, which has more entries than the scroll listener's list.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //以下版本的状态栏颜色与app一样，保持不变
        if (!"hide".equalsIgnoreCase(getArguments().getString("web_set_title_bar")))
            return;
        if ("5009".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5010".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5011".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5012".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5013".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5016".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5014".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5019".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5018".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;
        if ("5020".equals(cn.oa.android.api.AppData.getMetaDataValue(getActivity(), "MY_APP_VER", "")))
            return;

        StatusBarUtil.setStatusBarColor(getActivity(), android.R.color.transparent, true, findViewById(R.id.layStatusBar));
        findViewById(R.id.layStatusBar).setVisibility(View.GONE);
    }

    /**
     * Copies the app's session cookies for url into the WebView's CookieManager. Nothing happens
     * when cookies is false. Any exception, such as a malformed URL, skips the remaining steps.
     */
    protected void setCookies(String url, final boolean cookies) {
        logger.d("gay setCookies:url:" + url + ",cookie:" + cookies);
        if (!cookies)
            return;
        try {
            // Before Lollipop, the CookieSyncManager.getInstance call below requires
            // createInstance to have run first.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(getActivity().getApplicationContext());
            }
            String oldCookie = AppUtil.getCookiesString(url);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies are accepted for this WebView on Lollipop and later.
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            String cookie = AppUtil.getCookiesString(url);  //获取新的cookies
            URL OAurl = new URL(url);
            // The whole string is set once against the host, then each ';' piece against the full
            // URL. Example: "a=1; b=2" sets "a=1" and " b=2" for url.
            cookieManager.setCookie(OAurl.getHost(), cookie);
            if (!StringUtil.isEmpty(cookie)) {
                String[] cookieArr = cookie.split(";");
                for (int i = 0; i < cookieArr.length; i++) {
                    if (cn.oa.android.lib.global.AppData.DEBUG) {
                        String cookieLog = "cookie[" + i + "]";
                        String cookieValue = cookieArr[i];
                    }
                    cookieManager.setCookie(url, cookieArr[i]);
                }
            }

            CookieSyncManager.getInstance().sync();

            if (cn.oa.android.lib.global.AppData.DEBUG) {
                String cookieLog = "setCookies:url:" + url + ",cookie:" + cookie;
                String cookieLog2 = "setCookies:url:" + url + ",cookie2:" + cookieManager.getCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both the WebView cache and the stored WebView data through ViewUtils.
     */
    public void onEventMainThread(ClearCacheEvent event) {
        logger.d("ClearCacheEvent:" + event.what);
        try {
            if (webView != null)
                webView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.clearWebViewAllCache(getActivity(), getWebView());
    }

    /**
     * Reports upload events from the attachment managers to the callbacks that uploadPhoto and
     * uploadVideo saved. what 4 is progress, 3 is a failure and 2 is a finished upload; other
     * values are ignored.
     */
    public void onEventMainThread(PhotoClickEvent event) {
        logger.d("PhotoClickEvent:" + event.what);
        switch (event.what) {
            case 4: {
                logger.d("PhotoClickEvent:" + "localid:" + event.getLocalId() + ",progress:" + event.getProgress());
                String strProgressFn = (String) SharedPreferencesUtils.getParam(getActivity(), uploadProgressCallBackKey + mEncUrl, "");
                if (StringUtil.isEmpty(strProgressFn)) {
                    return;
                }
                // Example: local id 42 in field "pics" at 60 gives progress('42','pics','60').
                String strFn3 = String.format("%s('%s','%s','%s')", strProgressFn, event.getLocalId(), event.getFieldname(), event.getProgress());
                logger.d("PhotoClickEvent:" + strFn3);
                callJS(strProgressFn, strFn3);
                break;
            }
            case 3: {
                String strFailFn = (String) SharedPreferencesUtils.getParam(getActivity(), uploadFailCallBackKey + mEncUrl, "");
                if (StringUtil.isEmpty(strFailFn)) {
                    return;
                }
                // Failures carry an empty fourth argument.
                String strFn2 = String.format("%s('%s','%s','%s')", strFailFn, event.getLocalId(), event.getFieldname(), "");
                logger.d("PhotoClickEvent:" + strFn2);
                callJS(strFailFn, strFn2);
                break;
            }
            case 2: {
                String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), uploadPhotoCallBackKey + mEncUrl, "");
                if (StringUtil.isEmpty(strFn)) {
                    return;
                }
                // Finished uploads pass the event's atts value, the field, the file path and the
                // local id, in that order.
                String strFn2a = String.format("%s('%s','%s','%s','%s')", strFn, event.getAtts(), event.getFieldname(), event.getFilePath(), event.getLocalId());
                logger.d("PhotoClickEvent:" + strFn2a);
                callJS(strFn, strFn2a);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Location result from MapUtil. The callback is looked up with event.encUrl, the mEncUrl that
     * getMyLocation passed in, so it reaches the requesting page even if mEncUrl changed since.
     * what 3 sends -1, -1 and six empty strings; what 2 sends the fix.
     */
    public void onEventMainThread(MyLocationEvent event) {
        logger.d("MyLocationEvent:" + event.what + "," + event.address + "," + event.latitude + "," + event.longitude
                + ",mEncUrl:" + mEncUrl + ",event_url:" + event.encUrl);
        String callBack = (String) SharedPreferencesUtils.getParam(getActivity(), JS_MYLOCATION_CALLBACK + event.encUrl, "");
        if (StringUtil.isEmpty(callBack))
            return;
        String strFn = "";
        if (event.what == 3)
            strFn = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", callBack, -1, -1, "", "", "", "", "", "");
        if (event.what == 2) {
            strFn = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", callBack, event.latitude, event.longitude, event.address, event.province, event.city, event.district, event.street, event.postalCode);
        }
        logger.d("MyLocationEvent:" + strFn);
        callJS(callBack, strFn);
    }

    /**
     * NFC reads go to the current page with no explicit callback name.
     */
    public void onEventMainThread(NFCReadRFIDEvent event) {
        if (StringUtil.isEmpty(event.getContent()))
            return;
        logger.d("FragmentBase", "NFCReadRFIDEvent records:" + event.getContent());
        doReadRFIDCard(event.getContent(), mEncUrl, "");
    }

    /**
     * BLE reads carry the mEncUrl captured when BleCard's listener fired and an empty name, so
     * doReadRFIDCard falls back to the saved keys.
     */
    public void onEventMainThread(BleReadRFIDEvent event) {
        String cardId = event.getCardId();
        String encUrl = event.getEncUrl();
        String fn = event.getReadCardCallBack();
        logger.d("FragmentBase", "BleReadRFIDEvent cardId:" + cardId + ",encUrl:" + encUrl + ",fn:" + fn);
        doReadRFIDCard(cardId, encUrl, fn);
    }

    /**
     * Uses the one key shared by all pages, set by setNetAvailable. what 2 builds cb('1') when
     * connected and cb('0') otherwise.
     */
    public void onEventMainThread(NetAvailableChangedEvent event) {
        logger.d("NetAvailableChangedEvent:" + event.what + "," + event.isConnected() + ",mEncUrl:" + mEncUrl);
        String callBack = (String) SharedPreferencesUtils.getParam(getActivity(), JS_NET_AVAILABLE_CALLBACK, "");
        logger.d("NetAvailableChangedEvent callBack:" + callBack);
        if (StringUtil.isEmpty(callBack))
            return;
        String strFn = "";
        if (event.what == 2) {
            strFn = String.format("%s('%s')", callBack, (event.isConnected() ? '1' : '0'));
        }
        logger.d("NetAvailableChangedEvent:" + strFn);
        callJS(callBack, strFn);
    }

    public void onEventMainThread(UpdateBleMacEvent event) {
        logger.d("FragmentBase", "UpdateBleMacEvent waht:" + event.what);
        if (event.what == 1) {
            reqUpdateBleMac();
        }
    }

    /**
     * Shown only when the current page has a joint signing callback saved. The dialog only closes;
     * that callback is not called.
     */
    public void onEventMainThread(ShowDialogTipsEvent event) {
        logger.d("FragmentBase", "ShowDialogTipsEvent msg:" + event.getMsg());
        String callBack = (String) SharedPreferencesUtils.getParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, "");
        if (StringUtil.isEmpty(callBack))
            return;
        getActivityBase().showDialogOnlyConfirm(event.getTitle(), event.getMsg(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null)
                    dialogInterface.dismiss();
            }
        });
    }

    /**
     * Same gate as the dialog event: shows a toast only for a page with a joint signing callback.
     */
    public void onEventMainThread(ShowToastTipsEvent event) {
        logger.d("FragmentBase", "ShowToastTipsEvent msg:" + event.getMsg());
        String callBack = (String) SharedPreferencesUtils.getParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, "");
        if (StringUtil.isEmpty(callBack))
            return;
        cn.oa.android.support.app.util.UIHelper.showToast(getActivity(), event.getMsg());
    }

    /**
     * Calls the joint signing callback with no arguments once the finger step reports what 2.
     * Other values are logged and dropped.
     */
    public void onEventMainThread(SignFingerEvent event) {
        logger.d("FragmentBase", "SignFingerEvent msg:" + event.what);
        String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, "");

        if (StringUtil.isEmpty(strFn)) {
            String msg = "SignFingerEvent fn is empty:" + strFn;
            logger.e("FragmentBase", msg);
            return;
        }
        if (event.what != 2) {
            String msg = "SignFingerEvent fn what:" + event.what + ",finished is:2";
            logger.e("FragmentBase", msg);
            return;
        }
        String strFn2 = String.format("%s()", strFn);
        callJS(strFn, strFn2);
    }

    /**
     * Face counterpart of the finger event, with the same callback key and the same what 2 rule.
     */
    public void onEventMainThread(SignFaceEvent event) {
        logger.d("FragmentBase", "SignFaceEvent msg:" + event.what);
        String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, "");

        if (StringUtil.isEmpty(strFn)) {
            String msg = "SignFaceEvent fn is empty:" + strFn;
            logger.e("FragmentBase", msg);
            return;
        }
        if (event.what != 2) {
            String msg = "SignFaceEvent fn what:" + event.what + ",finished is:2";
            logger.e("FragmentBase", msg);
            return;
        }
        String strFn2 = String.format("%s()", strFn);
        callJS(strFn, strFn2);
    }

    /**
     * Chrome client for page progress, titles, media permission prompts and file inputs. It writes
     * the fragment's chooser callbacks, which onActivityResult answers.
     */
    class InputFileWebChromeClient extends WebChromeClient {
        Activity activity;

        public InputFileWebChromeClient(Activity context) {
            activity = context;
        }

        /**
         * Asks the user before a page gets camera or microphone access. Allowing grants every
         * resource the page requested; refusing denies the request.
         */
        @Override
        @TargetApi(21)
        public void onPermissionRequest(final PermissionRequest request) {
            new OaAlertDialog.Builder(activity)
                    .setMessage(request.getOrigin() + " 请求使用摄像头或麦克风")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.grant(request.getResources());
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.deny();
                        }
                    })
                    .show();
        }

        /**
         * At 100 the bar hides and the page is checked for _page_show. evaluateJavascript reports
         * the typeof test as the text "false" when it is missing. In that case two script elements
         * define _page_show and _page_hide, each calling onshow or onhide if the page has them,
         * and _page_show runs once. Assigning a function to script.text stores its source text, so
         * the element declares it globally. Progress can reach 100 more than once; the check keeps
         * the functions from being injected again.
         */
        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            if (newProgress == 100) {
                webView.getProgressView().setVisibility(View.GONE);
                // 页面没有定义 _page_show 时注入 _page_show/_page_hide
                view.evaluateJavascript("typeof _page_show == 'function';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        logger.d("mWebView:_page_show:" + value);
                        if ("false".equals(value.toLowerCase())) {
                            view.evaluateJavascript("var script = document.createElement('script');script.type = 'text/javascript';script.text = function _page_show() { if(typeof onshow == 'function') onshow();};document.getElementsByTagName('head')[0].appendChild(script);",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            logger.d("mWebView:_page_show1:" + value);
                                        }
                                    });
                            view.evaluateJavascript("var script = document.createElement('script');script.type = 'text/javascript';script.text =  function _page_hide() { if(typeof onhide == 'function') onhide();};document.getElementsByTagName('head')[0].appendChild(script);",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            logger.d("mWebView:_page_show2:" + value);
                                        }
                                    });
                            callJS("_page_show", "_page_show()");
                        }
                    }
                });
                boolean debug = cn.oa.android.lib.global.AppData.DEBUG;
            } else {
                // Below 100 the bar tracks the percentage.
                webView.getProgressView().setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Same title rule as onPageFinished: the title is shown when enabled and not contained in
         * the URL.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            logger.d("FragmentBase", "received title->" + title);
            if (showWebTitle && title != null && !view.getUrl().contains(title)) {
                getActivityBase().getTitleBar().setTitleText(title);
            }
        }

        /**
         * Only one chooser may be pending, so an older callback is answered with null first, since
         * the WebView waits on each. If no picker app exists, the callback is cleared and false
         * tells the WebView it will not be invoked.
         */
        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (BaseWebViewFragment.this.filePathCallback != null) {
                BaseWebViewFragment.this.filePathCallback.onReceiveValue(null);
                BaseWebViewFragment.this.filePathCallback = null;
            }
            BaseWebViewFragment.this.filePathCallback = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 0);
                return true;
            } catch (ActivityNotFoundException e) {
                BaseWebViewFragment.this.filePathCallback = null;
                Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), 0);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 0);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 0);
        }
    }

    // 检查APP升级更新
    public final class Update extends BaseInfo {
        /**
         * checkupdate records the check time, then isUpdate 1 shows the update dialog and passes
         * isMust on. Only when isUpdate is not 1 does isMust 1 show a dialog whose confirm posts
         * ExitAppEvent and closes the screen. With arguments in order (isMust, isUpdate, url):
         * (1,1,u) shows the update dialog, (1,0,u) the exit dialog, and (0,0,u) nothing.
         */
        @JavascriptInterface
        public void checkupdate(int isMust, int isUpdate, String url) {
            PreferenceModel.getInstance().setValue(cn.oa.android.api.AppData.getLastCheckUpdateTimeKey(), "" + System.currentTimeMillis());
            if (isUpdate == 1) {
                logger.d("Update url :" + url);
                cn.oa.android.support.app.util.UIHelper.showUpdateDialog(getActivity(), url, isMust);
                LoginConfig.setShowUpdateInfo(getActivity(), true);
            } else if (isMust == 1) {
                getActivityBase().showDialog(getString(R.string.oa_app_upgrade_title),
                        getString(R.string.oa_can_not_use_without_upgrade),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ExitAppEvent event = new ExitAppEvent();
                                getAppContext().getEventBus().post(event);
                                getActivity().finish();
                            }
                        });
            }
        }
    }

    /**
     * Approval bridge (window.approve). It opens native workflow screens from a JSON string, and
     * the page is reloaded when they return.
     */
    public final class Approve extends BaseInfo {
        @JavascriptInterface
        public void calledClient(String data) {
            Logger.getLogger().d("calledClient--" + data);
            AjaxParams params = new AjaxParams();
            // Fields are read from the JSON text. Absent or unparsable numbers become 0.
            String wfVersionid = cn.oa.android.lib.util.JSONUtils.getString(data, "wfversionid", "");
            long formid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "formid", ""), 0);

            long caseid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "caseid", ""), 0);

            // A caseid of 0 selects app type 556 and any other value 557. In the same way, a
            // non-zero applicant_userid sets the applicant flag to 1.
            int appType = caseid == 0 ? 556 : 557;

            long applicant_userid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "applicant_userid", ""), 0);

            long applicant_deptid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "applicant_deptid", ""), 0);

            long applicant_posnid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "applicant_posnid", ""), 0);

            long moduleid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "moduleid", ""), 0);
            long objid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "objid", ""), 0);

            String formdata = cn.oa.android.lib.util.JSONUtils.getString(data, "formdata", "");

            // Saved for onActivityResult, which loads it when approveCreateRequestCode returns.
            approveCreateUrl = cn.oa.android.lib.util.JSONUtils.getString(data, "callbackurl", "");

            params.put("formData", formdata);
            HashMap<String, List<String>> uploads = new HashMap<String, List<String>>();
            UIHelper.goTransactionActivity(getActivity(), params, wfVersionid, "", formid, caseid, appType, "", "", applicant_userid == 0 ? 0 : 1,
                    applicant_userid, applicant_deptid, applicant_posnid, approveCreateRequestCode, moduleid, objid, uploads);
        }

        @JavascriptInterface
        public void handlecalledClient(String data) {
            Logger.getLogger().d("handlecalledClient--" + data);
            String actioninfo = cn.oa.android.lib.util.JSONUtils.getString(data, "actioninfo", "");
            String workflowinfo = cn.oa.android.lib.util.JSONUtils.getString(data, "workflowinfo", "");
            long userid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "userid", ""), 0);

            long caseid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "caseid", ""), 0);
            long formid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "formid", ""), 0);
            long objid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "objid", ""), 0);
            long moduleid = cn.oa.android.support.app.util.StringUtil.getLong(cn.oa.android.lib.util.JSONUtils.getString(data, "moduleid", ""), 0);

            // On return this is only checked for emptiness; the page is reloaded instead of
            // loading it.
            approveDetailUrl = cn.oa.android.lib.util.JSONUtils.getString(data, "callbackurl", "");
            int appType = 557;

            UIHelper.goCaseTransactionActivity(getActivity(), appType, actioninfo, workflowinfo, userid, 0, "",
                    caseid, 0, formid, objid, moduleid, approveDetailRequestCode);
        }
    }


    /**
     * Order.success ends the whole screen with RESULT_OK and the objid extra, handing it to
     * whichever activity started this one for a result.
     */
    public final class Order extends BaseInfo {
        @JavascriptInterface
        public void success(String objid) {
            Intent intent = new Intent();
            intent.putExtra("objid", objid);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * BLE card reader bridge (window.blecard). The shared GYBleManager is fetched in the
     * constructor, so initWebView must run while the fragment is attached.
     */
    protected final class BleCard extends BaseInfo {

        /**
         * These keys, plus mEncUrl, hold the page's callback names from fineNearBle.
         */
        public static final String JS_CONNECT_CALL_BACK = "blecard_js_connectCallBack";
        public static final String JS_READCARD_CALL_BACK = "blecard_js_readCardCallBack";
        public static final String JS_SCANNER_CALL_BACK = "blecard_js_scannerCallBack";
        private GYBleManager gyBleManager;

        public BleCard() {
            gyBleManager = GYBleManager.getInstance(getActivity());
        }

        @JavascriptInterface
        public void connectBle(String macAddress) {
            gyBleManager.connect(macAddress);
        }

        @JavascriptInterface
        public void disconnectBle() {
            gyBleManager.disconnect();
        }

        /**
         * @param connectCallBack  ：蓝牙连接结果回调
         * @param readCardCallBack ：蓝牙刷卡结果回调
         * @param scannerCallBack  ：搜索结果回调
         */
        @JavascriptInterface
        public void fineNearBle(String connectCallBack, String readCardCallBack, String scannerCallBack) {
            // Saves the three callback names for this page, installs a listener and starts the
            // search. Connect and scan events call the page directly. Card reads are posted as
            // BleReadRFIDEvent, so onEventMainThread delivers them through doReadRFIDCard on the
            // main thread.
            Logger.getLogger().d("callJS:fineNearBle->" + connectCallBack + "," + readCardCallBack + "," + scannerCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_CONNECT_CALL_BACK + mEncUrl, connectCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_READCARD_CALL_BACK + mEncUrl, readCardCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_SCANNER_CALL_BACK + mEncUrl, scannerCallBack);
            gyBleManager.setEventObserver(new GYBleManagerDelegate() {
                @Override
                public void connectStateCallback(String code) {
                    // Listener calls can arrive after the fragment detaches. A null getActivity()
                    // means there is no context to read the callback with.
                    if (getActivity() == null)
                        return;
                    String strFn = "";//fn
                    if (StringUtil.isEmpty(strFn))
                        strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_CONNECT_CALL_BACK + mEncUrl, "");
                    if (StringUtil.isEmpty(strFn))
                        return;
                    // Example: code "1" with callback "onConn" gives onConn('1').
                    String strFnNew = String.format("%s('%s')", strFn, code);
                    callJS(strFn, strFnNew);
                }

                @Override
                public void readCardCallback(String carid) {
                    logger.d("FragmentBase", "readCardCallback->" + mEncUrl + "->carid:" + carid);
                    // The event carries mEncUrl as it stands when the card is read, plus an empty
                    // callback name.
                    AppContextBase.getInstance().getEventBus().post(new BleReadRFIDEvent(carid, mEncUrl, ""));
                }

                @Override
                public void scannerCallback(String name, String advertisedMac, String carid) {
                    if (getActivity() == null)
                        return;
                    String strFn = "";
                    if (StringUtil.isEmpty(strFn))
                        strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_SCANNER_CALL_BACK + mEncUrl, "");
                    if (StringUtil.isEmpty(strFn))
                        return;
                    // Three quoted arguments: device name, advertised MAC and card id.
                    String strFnNew = String.format("%s('%s','%s','%s')", strFn, name, advertisedMac, carid);
                    callJS(strFn, strFnNew);
                }
            });
            gyBleManager.fineNearBle();
        }

        /**
         * If isListReturn parses as "true" in any case, getConnectState(true) runs first. The
         * callback then gets the manager's device name string.
         */
        @JavascriptInterface
        public void getConnectState(String callBack, String isListReturn) {
            if (!StringUtil.isEmpty(isListReturn)) {
                boolean b = false;
                try {
                    b = Boolean.parseBoolean(isListReturn);
                } catch (Exception ex) {
                }
                if (b)
                    gyBleManager.getConnectState(true);
            }
            if (StringUtil.isEmpty(callBack))
                return;
            String strCallBack = String.format("%s('%s')", callBack, gyBleManager.getDeviceNameString());
            callJS(callBack, strCallBack);
        }

        /**
         * Returns synchronously to the calling script, unlike the callback-based methods.
         */
        @JavascriptInterface
        public String getDeviceNameString() {
            return gyBleManager.getDeviceNameString();
        }

        @JavascriptInterface
        public String getNum() {
            return gyBleManager.getNum();
        }

        @JavascriptInterface
        public void refineNearBle() {
            gyBleManager.refineNearBle();
        }

        @JavascriptInterface
        public void resetConnect(String deviceNameString) {
            gyBleManager.resetConnect(getActivity(), deviceNameString);
        }

        /**
         * Reports the registration, then stores the name under readCardCallBackSetKey plus
         * mEncUrl. doReadRFIDCard tries that key before the fineNearBle key, and onDestroy blanks
         * it.
         */
        @JavascriptInterface
        public void setReadCardCallBack(String readCardCallBack) {
            logger.d("FragmentBase", "setReadCardCallBack->" + mEncUrl + "->CallBack fn:" + readCardCallBack);
            JSONObject json = new JSONObject();
            try {
                json.put("userid", ("" + AppContextBase.getInstance().getCurrUserInfo().getUserid()));
                json.put("entid", "" + AppContextBase.getInstance().getCurrUserInfo().getEntid());
                json.put("user", "" + AppContextBase.getInstance().getCurrUserInfo().getProfname());
                json.put("mEncUrl", mEncUrl);
                json.put("set CallBack fn", readCardCallBack);
                getActivityBase().getAppContext().getMobiClick().reportCustomError(json);
            } catch (Exception e) {
            }
            SharedPreferencesUtils.setParam(getActivity(), readCardCallBackSetKey + mEncUrl, readCardCallBack);
        }

        @JavascriptInterface
        public void startAutoSearchCard() {
            gyBleManager.requestAutoSearchCard();
        }

        @JavascriptInterface
        public void toast(final String message) {
            cn.oa.android.support.app.util.UIHelper.showToast(getActivity(), message);
        }
    }

    /**
     * Bluetooth bridge for window.tsblue. Unlike BleCard, each method fetches TSBlueManager on
     * first use, so construction needs no activity.
     */
    protected final class TSBlue extends BaseInfo {

        public static final String JS_CONNECT_CALL_BACK = "tsblue_js_connectCallBack";
        public static final String JS_READ_CALL_BACK = "tsblue_js_readDataCallBack";
        public static final String JS_SCANNER_CALL_BACK = "tsblue_js_scannerCallBack";
        private TSBlueManager tsBlueManager;

        public TSBlue() {
        }

        @JavascriptInterface
        public void connectBlue(String macAddress) {
            if (tsBlueManager == null)
                tsBlueManager = TSBlueManager.getInstance(getActivity());
            tsBlueManager.connect(macAddress);
        }

        @JavascriptInterface
        public void disconnectBlue() {
            if (tsBlueManager == null)
                tsBlueManager = TSBlueManager.getInstance(getActivity());
            tsBlueManager.disconnect();
        }

        /**
         * @param connectCallBack  ：蓝牙连接结果回调
         * @param readDataCallBack ：蓝牙读取数据回调
         * @param scannerCallBack  ：搜索结果回调
         */
        @JavascriptInterface
        public void fineNearBlue(String connectCallBack, String readDataCallBack, String scannerCallBack) {
            // Same pattern as BleCard.fineNearBle, except that data reads go straight to the saved
            // read callback rather than through the event bus.
            Logger.getLogger().d("callJS:fineNearBlue->" + connectCallBack + "," + readDataCallBack + "," + scannerCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_CONNECT_CALL_BACK + mEncUrl, connectCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_READ_CALL_BACK + mEncUrl, readDataCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_SCANNER_CALL_BACK + mEncUrl, scannerCallBack);
            if (tsBlueManager == null)
                tsBlueManager = TSBlueManager.getInstance(getActivity());
            tsBlueManager.setEventObserver(new TSBlueManagerDelegate() {
                @Override
                public void connectStateCallback(String code) {
                    if (getActivity() == null)
                        return;
                    String strFn = "";//fn
                    if (StringUtil.isEmpty(strFn))
                        strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_CONNECT_CALL_BACK + mEncUrl, "");
                    if (StringUtil.isEmpty(strFn))
                        return;
                    String strFnNew = String.format("%s('%s')", strFn, code);
                    callJS(strFn, strFnNew);
                }

                @Override
                public void readDataCallback(String data) {
                    logger.d("FragmentBase", "readDataCallback->" + mEncUrl + "->data:" + data);
                    // The read callback is looked up on every delivery, so setReadDataCallBack can
                    // change it between reads. The lookup is reported even when it finds nothing.
                    String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_READ_CALL_BACK + mEncUrl, "");
                    logger.d("FragmentBase", "readDataCallback event2->" + mEncUrl + ",readDataCallBack:" + strFn + "->data:" + data);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userid", ("" + AppContextBase.getInstance().getCurrUserInfo().getUserid()));
                        json.put("entid", "" + AppContextBase.getInstance().getCurrUserInfo().getEntid());
                        json.put("user", "" + AppContextBase.getInstance().getCurrUserInfo().getProfname());
                        json.put("mEncUrl", mEncUrl);
                        json.put("get CallBack fn", strFn);
                        json.put("cardid", data);
                    } catch (Exception e) {
                    }
                    try {
                        json.put("get CallBack fn2", strFn);
                    } catch (Exception e) {
                    }
                    getActivityBase().getAppContext().getMobiClick().reportCustomError(json);
                    if (StringUtil.isEmpty(strFn))
                        return;
                    // Example: data "12.5" with callback "onData" gives onData('12.5').
                    String strFnNew = String.format("%s('%s')", strFn, data);
                    callJS(strFn, strFnNew);
                    logger.d("FragmentBase", "readDataCallback event4->" + strFn + ",strFn:" + strFnNew);
                }

                @Override
                public void scannerCallback(String name, String advertisedMac, String carid) {
                    if (getActivity() == null)
                        return;
                    String strFn = "";
                    if (StringUtil.isEmpty(strFn))
                        strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_SCANNER_CALL_BACK + mEncUrl, "");
                    if (StringUtil.isEmpty(strFn))
                        return;
                    String strFnNew = String.format("%s('%s','%s','%s')", strFn, name, advertisedMac, carid);
                    callJS(strFn, strFnNew);
                }
            });
            tsBlueManager.fineNearBlue();
        }

        @JavascriptInterface
        public void getDataByFlag(String data, String flag, String getDataCallBack) {
            // Asks the manager to decode data by flag and returns the result through
            // getDataCallBack as a quoted argument, not as a return value.
            logger.d("FragmentBase", "getDataByFlag->" + mEncUrl + "->rawData:" + data + ",flag:" + flag + "->CallBack fn:" + getDataCallBack);
            if (tsBlueManager == null)
                tsBlueManager = TSBlueManager.getInstance(getActivity());
            String strFnNew = String.format("%s('%s')", getDataCallBack, tsBlueManager.getDataByFlag(data, flag));
            callJS(getDataCallBack, strFnNew);
        }

        @JavascriptInterface
        public void refineNearBlue() {
            if (tsBlueManager == null)
                tsBlueManager = TSBlueManager.getInstance(getActivity());
            tsBlueManager.refineNearBlue();
        }

        @JavascriptInterface
        public void setReadDataCallBack(String readDataCallBack) {
            // Overwrites the same key that fineNearBlue writes, so the newest name wins.
            logger.d("FragmentBase", "setReadDataCallBack->" + mEncUrl + "->CallBack fn:" + readDataCallBack);
            JSONObject json = new JSONObject();
            try {
                json.put("userid", ("" + AppContextBase.getInstance().getCurrUserInfo().getUserid()));
                json.put("entid", "" + AppContextBase.getInstance().getCurrUserInfo().getEntid());
                json.put("user", "" + AppContextBase.getInstance().getCurrUserInfo().getProfname());
                json.put("mEncUrl", mEncUrl);
                json.put("set CallBack fn", readDataCallBack);
                getActivityBase().getAppContext().getMobiClick().reportCustomError(json);
            } catch (Exception e) {
            }
            SharedPreferencesUtils.setParam(getActivity(), JS_READ_CALL_BACK + mEncUrl, readDataCallBack);
        }
    }

    /**
     * Attendance bridge (window.attendance). detail, list, applylist and updatedesc pass -1 as
     * their last argument.
     */
    public final class Attendance extends BaseInfo {
        /**
         * 打开考勤详情.
         */
        @JavascriptInterface
        public void detail(String objid) {
            // objid is parsed as a long and becomes 0 when it cannot be parsed.
            long moduleID = AppModule.ModuleCode.ATTENDANCE.value();
            UIHelper.goAttendanceDetailActivity(getActivity(), moduleID, cn.oa.android.support.app.util.StringUtil.getLong(objid, 0), -1);
        }

        /**
         * 考勤记录.
         */
        @JavascriptInterface
        public void list(int year, int month, int state, String tuserid) {
            UIHelper.goAttendanceRecordListActivity(getActivity(), year, month, state, tuserid, -1);
        }

        /**
         * 申请列表.
         */
        @JavascriptInterface
        public void applylist(int year, int month, int type) {
            long moduleID = AppModule.ModuleCode.ATTENDANCE.value();
            UIHelper.goRelativeFormActivity(getActivity(), moduleID, year, month, type, -1);
        }

        /**
         * 申请表单.
         */
        @JavascriptInterface
        public void applyform(long objid, long formid, String formname, int state) {
            // state 1031 opens a new case form. Any other state opens the existing case's detail.
            if (state == 1031) {
                UIHelper.goCaseCreateActivity(getActivity(), AppModule.ModuleCode.CASES.value(), objid, null, true,
                        formid, formname, null, 474);
            } else {
                UIHelper.goCaseDetailActivity(getActivity(),
                        objid,
                        AppModule.ModuleCode.CASES.value(),
                        0, formname,
                        formid, 0, "", "", 112);
            }
        }

        /**
         * 更新说明.
         */
        @JavascriptInterface
        public void updatedesc(String objid) {
            long moduleID = AppModule.ModuleCode.ATTENDANCE.value();
            UIHelper.goAttendanceEditReasonActivity(getActivity(), moduleID, cn.oa.android.support.app.util.StringUtil.getLong(objid, 0), "", "", -1);
        }

        /**
         * 关闭页面.
         */
        @JavascriptInterface
        public void finish() {
            // 关闭页面
            getActivity().finish();
        }
    }

    /**
     * CheckWork bridge (window.posts). start opens the check-work screen with 9001, and list opens
     * the CRM home with the given request URL and data.
     */
    public final class CheckWork extends BaseInfo {
        /**
         * 开始.
         */
        @JavascriptInterface
        public void start() {
            UIHelper.goCheckWorkActivity(getActivity(), 9001);
        }

        @JavascriptInterface
        public void list(String requrl, String data) {
            UIHelper.goCrmHomeActivity(getActivity(), requrl, data, 0);
        }

    }

    /**
     * Main page API (window.jsapi). Methods store callback names under key plus mEncUrl, start
     * native work and answer through callJS. Most arguments arrive as strings and are parsed
     * leniently.
     */
    public final class JSAPI extends BaseInfo {
        final BaseWebViewFragment fragment = BaseWebViewFragment.this;

        // pos 0：打开；1：下载
        final void _goAttDetailActivity(int pos, AttachmentInfo info) {
            // Both paths queue a download job and open the attachment screen. They differ in one
            // job flag and in the screen overload they use. Any other pos does nothing.
            if (pos == 0) {
                AttachmentModel.getInstance().downloadJob(0L, 0L, info.getAttachmentid(), info.getFilename(),
                        cn.oa.android.support.app.util.StringUtil.getLong(Long.valueOf(info.getFilesize()), 0L),
                        info.getFilepath(), null, false, true, false);
                UIHelper.goAttDetailActivity(getActivity(), info, 0L, -1L, true, true, -1);
            } else if (pos == 1) {
                AttachmentModel.getInstance().downloadJob(0L, 0L, info.getAttachmentid(), info.getFilename(),
                        cn.oa.android.support.app.util.StringUtil.getLong(Long.valueOf(info.getFilesize()), 0L),
                        info.getFilepath(), null, false, false, false);
                UIHelper.goAttDetailActivity(getActivity(), info, 0L, -1L, true, -1);
            }
        }

        /**
         * Installs the recorder listener, then starts recording. Each callback name is read when
         * its event fires, so a later finishVoice or cancelVoice can replace it.
         */
        private void _openVoice() {
            VoiceRecorder.getInstance(getActivity()).setOnFinishedRecordListener(new OnFinishedRecordListener() {
                @Override
                public void onCancelRecord() {
                    String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_CANCEL_VOICE_CALLBACK + mEncUrl, "");
                    String strFnNew = String.format("%s()", strFn);
                    logger.d("jsapi.cancelVoice:" + strFnNew);
                    callJS(strFn, strFnNew);
                }

                @Override
                public void onRecording(int v) {
                    String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_DOING_VOICE_CALLBACK + mEncUrl, "");
                    String strFnNew = String.format("%s('%s')", strFn, v);
                    logger.d("jsapi.onRecording:" + strFnNew);
                    callJS(strFn, strFnNew);
                }

                @Override
                public void onFinishedRecord(String filepath, int v) {
                    // The whole recording is read into memory and Base64-encoded without line
                    // breaks, so it fits in a single-quoted argument; every 3 bytes become 4
                    // characters.
                    byte[] data = cn.oa.android.lib.util.FileUtil.getByteArrayFromSD(filepath);
                    String b64 = Base64.encodeToString(data, Base64.NO_WRAP);
                    logger.d("jsapi.openVoice.b64:" + b64);
                    String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_FINISH_VOICE_CALLBACK + mEncUrl, "");
                    String strFnNew = String.format("%s('%s','%s')", strFn, b64, v);
                    logger.d("jsapi.openVoice:" + strFnNew);
                    callJS(strFn, strFnNew);
                }
            });
            VoiceRecorder.getInstance(getActivity()).doStartRecord(false);
        }

        /**
         * Finds the field whose manager holds an attachment with this local id. The break leaves
         * only the inner loop, so if several fields hold the same id, the last one iterated wins.
         * Returns null when none does.
         */
        private Map.Entry<String, PhotoClickManager> getPhotoClickMapByLocalId(final Long localId) {
            //获取对应参数的photoClickManager
            Map.Entry<String, PhotoClickManager> photoClickManagerEntry = null;
            for (Map.Entry<String, PhotoClickManager> entry : photoClickManagers.entrySet()) {
                for (AttachmentInfo info : entry.getValue().getAttList()) {
                    if (localId.longValue() == info.getLocalid().longValue()) {
                        photoClickManagerEntry = entry;
                        break;
                    }
                }
            }
            return photoClickManagerEntry;
        }

        /**
         * Applies a title bar mode by restarting the host activity with the same intent. Without
         * isForce, an intent already marked "recreated" is left alone, so setTitleBar acts at most
         * once per launch, while showTitleBar and hideTitleBar always restart. Example:
         * setTitleBar("0") restarts with "hide", and a later setTitleBar("1") is ignored.
         */
        private void reActivityWithTitleBar(final String show, final boolean isForce) {
            logger.d("jsapi.reActivityWithTitleBar show:" + show + ",forced:" + isForce);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getActivity().getIntent();
                    String s = intent.getStringExtra("recreated");
                    logger.d("jsapi.reActivityWithTitleBar recreated :" + s + ",action:" + intent.getAction());
                    if (!StringUtil.isEmpty(s) && !isForce)
                        return;
                    intent.putExtra("web_set_title_bar", show);
                    intent.putExtra("recreated", "true");
                    logger.d("jsapi.reActivityWithTitleBar recreated:mShowTitleBar:" + intent.getStringExtra("web_set_title_bar"));
                    try {
                        // finish, then startActivity with no transition, so the swap looks like it
                        // happens in place. Errors are swallowed.
                        getActivity().finish();
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    } catch (Exception e) {
                    }
                }
            }, 100);

        }

        /**
         * Re-decodes the UTF-8 bytes with Charsets.TEXT, then sets the clip immediately and again
         * 100 ms later on the main thread.
         */
        public void _setClipboardData(String data) {
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            String value1 = new String(bytes, Charsets.TEXT);
            final ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clipData = ClipData.newPlainText(null, value1);
            clipboardManager.setPrimaryClip(clipData);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    clipboardManager.setPrimaryClip(clipData);
                }
            }, 100);
        }

        /**
         * Runs the biometric prompt. Success calls callBack(). Failure and cancel both report code
         * 1001 through onError, which calls errCallBack with a code and a message. onUsePassword
         * does nothing, and an empty callback name makes its path silent.
         */
        @JavascriptInterface
        public void authenticateFinger(final String callBack, final String errCallBack) {
            logger.d("jsapi.authenticateFinger:" + callBack + ",failCallBack:" + errCallBack);
            PhoneTools.authenticateFinger(getActivity(), new BiometricPromptManager.OnBiometricIdentifyCallback() {
                @Override
                public void onUsePassword() {
                }

                @Override
                public void onSucceeded(int fingerId, int groupId, long deviceId) {
                    if (StringUtil.isEmpty(callBack))
                        return;
                    String strFnNew = String.format("%s()", callBack);
                    logger.d("authenticateFinger:" + strFnNew);
                    callJS(callBack, strFnNew);
                }

                @Override
                public void onFailed() {
                    onError(1001, "验证失败");
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (StringUtil.isEmpty(errCallBack))
                        return;
                    // %d inside quotes sends the code as a string, for example err('1001','msg').
                    String strFnNew = String.format("%s('%d','%s')", errCallBack, errCode, errMsg);
                    logger.e("authenticateFinger:" + strFnNew);
                    callJS(errCallBack, strFnNew);
                }

                @Override
                public void onCancel() {
                    onError(1001, "验证取消");
                }
            });
        }

        @JavascriptInterface
        public void cancelVoice(String cancelCallBack) {
            // Saves the callback and cancels the recording, then 100 ms later calls the callback
            // read back from the same key. The recorder's onCancelRecord listener reads that key
            // too.
            logger.d("jsapi.cancelVoice: " + "cancelCallBack:" + cancelCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_CANCEL_VOICE_CALLBACK + mEncUrl, cancelCallBack);
            VoiceRecorder.getInstance(getActivity()).doCancelRecord();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String cancelFn = (String) SharedPreferencesUtils.getParam(getActivity(), JS_CANCEL_VOICE_CALLBACK + mEncUrl, "");
                    String strFnNew = String.format("%s()", cancelFn);
                    logger.e("jsapi.cancelVoice:" + strFnNew);
                    callJS(cancelFn, strFnNew);
                }
            }, 100);
        }

        @JavascriptInterface
        public void changedPassword() {
            // A password change logs the user out through ExitLoginEvent.
            logger.d("jsapi.changedPassword");
            AppContextBase.getInstance().getEventBus().post(new ExitLoginEvent());
        }

        /**
         * 检查版本更新.
         */
        @JavascriptInterface
        public void checkUpdate() {
            // Queries the update service. A result with a URL opens it in a new web view screen; a
            // failure is ignored.
            new CheckUpdateTask(getActivity(), getActivity().getIntent()).doTask(new HttpCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Throwable t) {

                }

                @Override
                public void onSuccess(Object o) {
                    logger.i("doCheckUpdateTask()->>checkUpdate.成功", JSONUtils.toJson(o));
                    UpdateResultInfo result = (UpdateResultInfo) o;
                    if (result != null && !TextUtils.isEmpty(result.getUrl())) {
                        UIHelper.pushWebViewActivity(getActivity(), result.getUrl(), true, true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void checkX5(final String callBack) {
            // WebView settings must be read on the UI thread, so the check runs there. The
            // callback gets an unquoted 1 or 0.
            logger.d("jsapi.checkX5: " + "callBack:" + callBack);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isX5 = isX5WebView();
                    String strFnNew = String.format("%s(%d)", callBack, isX5 ? 1 : 0);
                    callJS(callBack, strFnNew);
                }
            });
        }

        @JavascriptInterface
        public void clearCache(final String callBack) {
            // The callback receives 1 when ViewUtils reports the caches cleared, and 0 otherwise
            // or on an exception.
            logger.d("jsapi.clearCache:" + callBack);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int result1 = 0;
                    try {
                        result1 = ViewUtils.clearWebViewAllCache(getActivity(), getWebView()) ? 1 : 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String strFnNew = String.format("%s(%d)", callBack, result1);
                    callJS(callBack, strFnNew);
                }
            });
        }

        @JavascriptInterface
        public void clearLocalStore(String key) {
            // Keys are app-wide, not per page. The value is blanked, so getLocalStore then returns
            // ''.
            logger.d("jsapi.clearLocalParam:" + key);
            SharedPreferencesUtils.setParam(getAppContext(), key, "");
        }

        @JavascriptInterface
        public void config(final String data) {
            // Reconfigures the stored user from a JSON string. entApi and entId are saved with
            // user id 0, and both upload URLs are stored. When uploadUrl is present, its query
            // supplies userid, and also entid or posturl when those fields were empty.
            logger.d("jsapi.config:" + JSONUtils.toJson(data));
            String appId = JSONUtils.getString(data, "appId", "");
            int appType = JSONUtils.getInt(data, "appType", 0);
            long timestamp = JSONUtils.getLong(data, "timestamp", 0);
            String nonceStr = JSONUtils.getString(data, "nonceStr", "");
            String signature = JSONUtils.getString(data, "signature", "");
            String entId = JSONUtils.getString(data, "entId", "");
            String entApi = JSONUtils.getString(data, "entApi", "");
            // Decoded twice, for a value that was encoded twice: "%253D" becomes "%3D" and then
            // "=". resUploadUrl below keeps the raw value.
            String uploadUrl = URLDecoder.decode(URLDecoder.decode(JSONUtils.getString(data, "uploadUrl", "")));
            String postUrl = "https://monitor.example/";
            String resUploadUrl = JSONUtils.getString(data, "uploadUrl", cn.oa.android.api.AppData.getMetaDataValue(AppContextBase.getInstance(), "URL_OPEN_API", "https://monitor.example/"));
            logger.d("jsapi.config.entApi:" + entApi);
            logger.d("jsapi.config.uploadUrl:" + uploadUrl);
            UserInfo user = LoginConfig.getUser(getActivity());
            if (user == null)
                user = new UserInfo();
            user.setEntapi(entApi);
            user.setEntid(cn.oa.android.support.app.util.StringUtil.getLong(entId, 0));
            LoginConfig.setUser(getActivity(), user);
            AppContextBase.getInstance().setUserInfo(user);
            LoginConfig.setUserid(getActivity(), 0);
            LoginConfig.setUploadApi(getActivity(), uploadUrl);
            LoginConfig.setResUploadApi(getActivity(), resUploadUrl, user.getEntid());
            // Example: an uploadUrl ending "/up?entid=7&userid=42&posturl=p", with entId and
            // entApi empty, sets entid 7, user id 42 and entapi "p". Without posturl, entapi
            // becomes the built-in default.
            if (!StringUtil.isEmpty(uploadUrl)) {
                Uri u2 = Uri.parse(uploadUrl);
                if (StringUtil.isEmpty(entId))
                    entId = u2.getQueryParameter("entid");
                String u3 = u2.getQueryParameter("userid");
                LoginConfig.setUserid(getActivity(), cn.oa.android.support.app.util.StringUtil.getLong(u3, 0));
                if (StringUtil.isEmpty(entApi))
                    entApi = u2.getQueryParameter("posturl");
                if (!StringUtil.isEmpty(entApi))
                    postUrl = entApi;
                user.setEntapi(postUrl);
                user.setPuserid(cn.oa.android.support.app.util.StringUtil.getLong(u3, 0));
                user.setEntid(cn.oa.android.support.app.util.StringUtil.getLong(entId, 0));
                logger.d("jsapi.config.entApi:" + postUrl + ",userId:" + u3 + ",entId:" + entId);
                LoginConfig.setUser(getActivity(), user);
                AppContextBase.getInstance().setUserInfo(user);
            }
        }

        @JavascriptInterface
        public void deletePhoto(final String callBack, final String localId, final String fieldName) {
            // Deletes a local attachment through MyTask. get() does the work and update() reports
            // cb('true' or 'false', field). An unknown field gets a fresh manager first.
            logger.d("jsapi.deletePhoto:" + callBack + "," + localId + "," + fieldName);
            MyTaskItem myTaskItem = new MyTaskItem();
            myTaskItem.listener = new MyTaskListener() {
                boolean deleted = false;

                @Override
                public void get() {
                    PhotoClickManager photoClickManager = photoClickManagers.get(fieldName);
                    if (photoClickManager == null) {
                        photoClickManager = new PhotoClickManager();
                        photoClickManagers.put(fieldName, photoClickManager);
                    }
                    deleted = photoClickManager.deletePhoto(getActivity(), fieldName, localId, mEncUrl);
                }

                @Override
                public void update() {
                    String strFnNew = String.format("%s('%s','%s')", callBack, deleted, fieldName);
                    logger.d("deletePhoto:" + strFnNew);
                    callJS(callBack, strFnNew);
                }
            };
            new MyTask().execute(myTaskItem);
        }

        @JavascriptInterface
        public void download(String attachmentid, String filename, String filepath, String fileize) {
            // -99 is neither 0 nor 1, so downloadAndOpen shows the open/download/cancel chooser.
            downloadAndOpen(attachmentid, filename, filepath, fileize, -99);
        }

        @JavascriptInterface
        public void downloadAndOpen(String attachmentid, String filename, String filepath, String fileize, final int noShowDlg) {
            // noShowDlg 0 opens and 1 downloads directly. If storage permissions must be asked
            // for, that happens from the OnAllowed callback. Any other value shows a chooser whose
            // first two items map to the same two actions. An empty filename falls back to
            // filepath.
            if (getActivity() == null)
                return;
            if (StringUtil.isEmpty(filename))
                filename = filepath;
            final AttachmentInfo attachment = new AttachmentInfo();
            attachment.setAttachmentid(cn.oa.android.support.app.util.StringUtil.getLong(attachmentid, 0));
            attachment.setFilename(filename);
            attachment.setFilesize(cn.oa.android.support.app.util.StringUtil.getLong(fileize, 0));
            attachment.setFilepath(filepath);
            logger.d("download attachmentid:" + attachmentid + ",filename:" + filename + ",filepath:" + filepath + ",fileize:" + fileize + ",pos:" + noShowDlg);
            if (noShowDlg == 0 || noShowDlg == 1) {
                final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(getContext(), permissions)) {
                    PermissionUtil.requestPermissions(getContext(), new PermissionUtil.PermissionListener() {
                        @Override
                        public void OnAllowed(List<String> permission) {
                            _goAttDetailActivity(noShowDlg, attachment);
                        }
                    }, permissions);
                    return;
                }
                _goAttDetailActivity(noShowDlg, attachment);
                return;
            }
            OaAlertDialog.Builder builder = new OaAlertDialog.Builder(getActivity());
            builder.setItems(new String[]{"打开", "下载", "取消"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            _goAttDetailActivity(0, attachment);
                            break;
                        case 1:
                            _goAttDetailActivity(1, attachment);
                            break;
                        case 2:
                            dialog.cancel();
                            break;
                    }
                }
            });
            try {
                builder.show();
            } catch (Exception e) {
                logger.e("JSAPI.download", e.getMessage());
            }
        }

        @JavascriptInterface
        public void exitLogin() {
            logger.d("jsapi.exitLogin:");
            // Hands logout to whoever handles ExitAppOtherEvent.
            AppContextBase.getInstance().getEventBus().post(new ExitAppOtherEvent());
        }

        @JavascriptInterface
        public void finishVoice(String finishCallBack) {
            // The key is saved before recording stops, so onFinishedRecord in _openVoice reads
            // this name.
            logger.d("jsapi.finishVoice: " + "finishCallBack:" + finishCallBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_FINISH_VOICE_CALLBACK + mEncUrl, finishCallBack);
            VoiceRecorder.getInstance(getActivity()).doFinishRecord();
        }

        @JavascriptInterface
        public void getClickNotifyCallBack(String deviceToken) {
            // The argument is used as the function name. This consumes the same one-shot
            // notification payload as onPageFinished, but quoted: payload p gives fn('p').
            // Whichever reads first gets it, and an empty payload makes no call.
            String content = SharedPreferencesUtils.getNotifyClickedContent(getActivity());
            SharedPreferencesUtils.setNotifyClickedContent(getActivity(), "");
            if (!StringUtil.isEmpty(content)) {
                String strFnNew = String.format("%s('%s')", deviceToken, content);
                callJS(deviceToken, strFnNew);
            }
        }

        @JavascriptInterface
        public void getClipboardData(String callBack) {
            // Only the first clip item is read, coerced to text. No clip gives ''.
            Log.d("jsapi.getClipboardData:" + callBack);
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 读出剪切板的第一条数据
            final ClipData clipData = clipboardManager.getPrimaryClip();
            String contents = "";
            if (clipData != null && clipData.getItemCount() > 0) {
                contents = clipData.getItemAt(0).coerceToText(getActivity()).toString();
            }
            String strFnNew = String.format("%s('%s')", callBack, contents);
            Log.d("jsapi getClipboardData.strFn:" + strFnNew);
            callJS(callBack, strFnNew);
        }

        @JavascriptInterface
        public void getCurrentInfo(String isEnc, String callBack) {
            // isEnc "1" or "true" returns empty userid and entid plus the URL-encoded reqdata from
            // ApiClient.buildReqData. Otherwise userid and entid go in clear and the third
            // argument is URLEncoder.encode(""), which is empty.
            Logger.getLogger().d("jsapi getCurrentInfo:" + isEnc + ",callback:" + callBack);
            AjaxParams params = ApiClient.getInstance().getAjaxParams();
            Boolean isEncrypt = "1".equals(isEnc) || "true".equals(isEnc);
            String reqdata = isEncrypt ? ApiClient.getInstance().buildReqData(params).getValue("reqdata") : "";
            if (!StringUtil.isEmpty(callBack)) {
                String strFnNew = String.format("%s('%s','%s','%s')", callBack,
                        !isEncrypt ? params.getValue("userid") : "",
                        !isEncrypt ? params.getValue("entid") : "",
                        URLEncoder.encode(reqdata));
                callJS(callBack, strFnNew);
            }
        }

        @JavascriptInterface
        public void getDeviceToken(String userid, String entid, String callBack) {
            // Sends back the given ids, the fixed number 1003 and the stored device token.
            Logger.getLogger().d("jsapi getDeviceToken:" + "userId=" + userid + ",entId=" + entid + ",deviceTokenCallBack:" + callBack);
            String strFnNew = String.format("%s('%s','%s','%d','%s')", callBack, userid, entid, 1003, LoginConfig.getDeviceToken(getAppContext()));
            logger.e("getDeviceToken:" + strFnNew);
            callJS(callBack, strFnNew);
        }

        @JavascriptInterface
        public void getExtArgs(String callBack) {
            Logger.getLogger().d("jsapi getExtArgs:" + "callback:" + callBack);
            if (!StringUtil.isEmpty(callBack)) {
                String strFnNew = String.format("%s('%s')", callBack, extData);
                callJS(callBack, strFnNew);
            }
        }

        @JavascriptInterface
        public void getLocalFilePath(final String callBack, final String localId) {
            logger.d("jsapi.getLocalFilePath:" + callBack + "," + localId);
            MyTaskItem myTaskItem = new MyTaskItem();
            myTaskItem.listener = new MyTaskListener() {
                String filePath = "";

                @Override
                public void get() {
                    Map.Entry<String, PhotoClickManager> photoClickManagerEntry = getPhotoClickMapByLocalId(cn.oa.android.support.app.util.StringUtil.getLong(localId, 0));
                    if (photoClickManagerEntry == null)
                        return;
                    filePath = photoClickManagerEntry.getValue().getLocalFilePathData(localId);
                    long newId = cn.oa.android.support.app.util.StringUtil.getIntUUID();
                    if (newId < 0)
                        newId = -newId;
                    photoClickManagerEntry.getValue().updateAttId(
                            filePath.replace("file://", ""),
                            localId,
                            "" + newId);
                }

                @Override
                public void update() {
                    try {
                        String strFnNew = String.format("%s('%s')", callBack, filePath);
                        logger.d("getLocalFilePath:" + strFnNew);
                        callJS(callBack, strFnNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            new MyTask().execute(myTaskItem);
        }

        @JavascriptInterface
        public void getLocalImgData(String callBack, String localId) {
            // Default JPEG quality of 75.
            getLocalImgData(callBack, localId, 75);
        }

        @JavascriptInterface
        public void getLocalStore(String key, String callBack) {
            // Reads an app-wide key written by setLocalStore. A missing key gives ''.
            logger.d("jsapi.getLocalParam:" + key);
            Object value = SharedPreferencesUtils.getParam(getAppContext(), key, "");
            if (value == null)
                value = "";
            if (!StringUtil.isEmpty(callBack)) {
                String strFnNew = String.format("%s('%s')", callBack, value.toString());
                callJS(callBack, strFnNew);
            }
        }

        @JavascriptInterface
        public void getMyLocation(String callBack, String showloading) {
            // Saves the callback and passes mEncUrl to MapUtil, which comes back as
            // MyLocationEvent.encUrl. showloading "1" asks for a loading indicator.
            logger.d("jsapi.getMyLocation() "
                    + "getMyLocationCallBack:" + callBack
                    + ",mEnUrl:" + mEncUrl
                    + ",map:" + LoginConfig.getMapType(getActivity()).value());
            SharedPreferencesUtils.setParam(getActivity(), JS_MYLOCATION_CALLBACK + mEncUrl, callBack);
            MapUtil.GetMyLocation(getActivityBase(), "1".equals(showloading), mEncUrl);
        }

        @JavascriptInterface
        public void getMySign(String callBack) {
            // Returns the local id of the saved personal signature, loaded into the "my_sign"
            // field. The loop clears the list at each pending attachment, so only the last one's
            // id is sent: pending ids 5 and 9 give cb('9'). With no saved file the page gets
            // cb('').
            logger.d("jsapi.getMySign:" + callBack);
            List localUrlsArr = new ArrayList<>();
            String path = SharedPreferencesUtils.getMySign(getAppContext());
            if (!StringUtil.isEmpty(path) && new File(path).exists()) {
                PhotoClickManager photoClickManager = photoClickManagers.get("my_sign");
                if (photoClickManager == null) {
                    photoClickManager = new PhotoClickManager();
                    photoClickManager.init(getActivity(), "my_sign", "0", "", "");
                    photoClickManagers.put("my_sign", photoClickManager);
                }
                List<String> data = new ArrayList<>();
                data.add(path);
                Intent dataIntent = new Intent();
                dataIntent.putStringArrayListExtra("default_list",
                        (ArrayList<String>) data);
                photoClickManager.addAttachment(dataIntent, 2000);
                for (AttachmentInfo info : photoClickManager.getAttList()) {
                    if (info.getAttachmentid() > 0) {
                        continue;
                    }
                    localUrlsArr.clear();
                    localUrlsArr.add(info.getLocalid());
                }
            }

            if (StringUtil.isEmpty(callBack))
                return;
            String strFnNew = String.format("%s('%s')", callBack, cn.oa.android.support.app.util.StringUtil.join(localUrlsArr, ","));
            logger.d("getMySign:" + strFnNew);
            callJS(callBack, strFnNew);
        }

        @JavascriptInterface
        public void getNetworkType(String callBack) {
            logger.d("jsapi.getNetworkType:" + callBack);
            String strFnNew = String.format("%s('%s')", callBack, PhoneTools.getNetworkType(getActivity()));
            logger.d("jsapi getNetworkType.strFn:" + strFnNew);
            callJS(callBack, strFnNew);
        }

        @JavascriptInterface
        public void getPermissions(final String per, final String callBack) {
            // per is passed to UIHelper.getPermissions. The callback gets an unquoted 1 on success
            // and 0 on failure.
            logger.d("jsapi.getPermissions: " + "permissionList:" + per + ",callBack:" + callBack);
            UIHelper.getPermissions(getActivity(), per, new HttpCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Throwable t) {
                    if (StringUtil.isEmpty(callBack))
                        return;
                    String strFn = String.format("%s(0)", callBack);
                    logger.d("jsapi.getPermissions:" + strFn);
                    callJS(callBack, strFn);
                }

                @Override
                public void onSuccess(Object o) {
                    if (StringUtil.isEmpty(callBack))
                        return;
                    String strFn = String.format("%s(1)", callBack);
                    logger.d("jsapi.getPermissions:" + strFn);
                    callJS(callBack, strFn);
                }
            });
        }

        @JavascriptInterface
        public void goBack(String goBackCallBack) {
            logger.d("goBack:" + goBackCallBack);
            doGoBack(goBackCallBack);
        }

        @JavascriptInterface
        public void hideTitleBar() {
            logger.d("jsapi.hideTitleBar");
            reActivityWithTitleBar("hide", true);
        }

        @JavascriptInterface
        public void hideloading() {
            // Dismisses through removeActionSheetDialog on the host activity.
            logger.d("jsapi.hideloading()");
            getActivityBase().removeActionSheetDialog();
        }

        /**
         * 留言评论.
         */
        @JavascriptInterface
        public void openComment(String moduleid, String objid, String canviewusersID,
                                String isParent, String canComment, String isPublic, String ownerId) {
            // The flags accept "1" or "true" in any case; anything else is false. Unparsable ids
            // become 0.
            logger.d("jsapi.openComment:" + "moduleid:" + moduleid + ",objid:" + objid
                    + ",canviewusersID:" + canviewusersID + ",isParent:" + isParent
                    + ",canComment:" + canComment + ",isPublic:" + isPublic + ",ownerId:" + ownerId);
            long moduleId = cn.oa.android.support.app.util.StringUtil.getLong(moduleid, 0);
            long objId = cn.oa.android.support.app.util.StringUtil.getLong(objid, 0);
            long canViewUsersID = cn.oa.android.support.app.util.StringUtil.getLong(canviewusersID, 0);
            boolean isParentNotify = "1".equals(isParent.toLowerCase()) || "true".equals(isParent.toLowerCase());
            boolean canCommentNotify = "1".equals(canComment.toLowerCase()) || "true".equals(canComment.toLowerCase());
            boolean isPublicNotify = "1".equals(isPublic.toLowerCase()) || "true".equals(isPublic.toLowerCase());
            long ownerUserId = cn.oa.android.support.app.util.StringUtil.getLong(ownerId, 0);

            UIHelper.startCommentListActivity(
                    getActivity(),
                    moduleId,
                    objId,
                    canViewUsersID,
                    isParentNotify,
                    canCommentNotify,
                    isPublicNotify,
                    -99,
                    ownerUserId,
                    null);
        }

        @JavascriptInterface
        public void openConference(String uid, String rcId, String startUrl) {
            // Opens the same screen as openExpert with expertRequestCode. On return, the page's
            // saved openExpert callback, if any, is called.
            logger.d("jsapi.openConference: " + "callBack:" + uid + ",rcId:" + rcId + ",startUrl:" + startUrl);
            UIHelper.openExpertActivity(getActivity(), "视屏连线", uid, rcId, startUrl, expertRequestCode);
        }

        @JavascriptInterface
        public void openDebugView() {
            logger.d("jsapi.openDebugView:");
            UIHelper.showDebugView(getActivity());
        }

        /**
         * 专家库.
         */
        @JavascriptInterface
        public void openExpert(String mobile, String callBack) {
            // Saves the callback that the expertRequestCode branch calls with no arguments.
            logger.d("jsapi.openExpert:" + "mobile " + mobile + ", callBack:" + callBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_OPEN_EXPERT_CALLBACK + mEncUrl, callBack);

            UIHelper.openExpertActivity(getActivity(), "专家库", "13000000000", "1000000000000000000",
                    "https://m.baidu.com", expertRequestCode);
        }

        @JavascriptInterface
        public void openHandWrite(String fieldname, String moduleid, String entid, String callBack) {
            // Marks fieldname as pending, saves the sign callback and prepares the field's
            // manager. The result comes back through the handWriteRequestCode branch, which does
            // not save it as the personal signature.
            logger.d("jsapi.openHandWrite: " + "fieldname: " + fieldname + ",moduleid:" + moduleid + ",entid:" + entid + ",callBack:" + callBack);
            photoFieldName = fieldname;
            SharedPreferencesUtils.setParam(getActivity(), JS_SIGN_CALLBACK + mEncUrl, callBack);
            PhotoClickManager photoClickManager = photoClickManagers.get(fieldname);
            if (photoClickManager == null) {
                photoClickManager = new PhotoClickManager();
                photoClickManager.init(getActivity(), fieldname, moduleid, entid, "");
                photoClickManagers.put(fieldname, photoClickManager);
            }
            UIHelper.pushHandWriteActivity(getActivity(), handWriteRequestCode);
        }

        @JavascriptInterface
        public void openJointSigning(String moduleid, String objid, String objkey) {
            // Starts joint signing without saving any callback.
            Logger.getLogger().d("jsapi openJointSigning:" + "moduleid="
                    + moduleid + ",objid=" + objid + ",objkey=" + objkey);
            UIHelper.pushJointSigningActivity(getActivityBase(), moduleid, objid, objkey);
        }

        @JavascriptInterface
        public void openJointSigningFace(String id, String callBack) {
            Logger.getLogger().d("jsapi openJointSigningFace:" + "id="
                    + id + ",signingCallBack:" + callBack);
            // Saves the joint signing callback. SignFaceEvent calls it, and it also gates the tip
            // dialog and toast events.
            SharedPreferencesUtils.setParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, callBack);
            UIHelper.pushJointSigningSureActivity(getActivityBase(), id, "objtype_face");
        }

        @JavascriptInterface
        public void openJointSigningFinger(String id, String callBack) {
            Logger.getLogger().d("jsapi openJointSigningFinger:" + "id="
                    + id + ",signingCallBack:" + callBack);
            // The finger variant writes the same key; SignFingerEvent calls it.
            SharedPreferencesUtils.setParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, callBack);
            UIHelper.pushJointSigningSureActivity(getActivityBase(), id, "objtype_finger");
        }

        @JavascriptInterface
        public void openJointSigningRadar(String id, String callBack) {
            Logger.getLogger().d("jsapi openJointSigningRadar:" + "id="
                    + id + ",signingCallBack:" + callBack);
            // Writes the same joint signing key as the face and finger variants.
            SharedPreferencesUtils.setParam(getActivity(), JS_JOINTSIGING_CALLBACK + mEncUrl, callBack);
            UIHelper.pushJointSigningRadarActivity(getActivityBase(), id);
        }

        @JavascriptInterface
        public void openMiniApp(String appId, String path) {
            logger.d("jsapi.openMiniApp:" + "appId=" + appId + ",appPath=" + path);
            UIHelper.launchMiniHome(getActivity(), AppContextBase.getInstance().getUserNo() + "", appId, path);
        }

        @JavascriptInterface
        public void openMotionLiveness(String name, String idCard, String callBack) {
            // Saves the callback, name and ID card for this page. The livenessRequestCode branch
            // reads all three.
            logger.d("jsapi.openMotionLiveness: " + "name:" + name + ",idCard:" + idCard + ",callBack:" + callBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_OPEN_LIVENESS_CALLBACK + mEncUrl, callBack);
            SharedPreferencesUtils.setParam(getActivity(), JS_OPEN_LIVENESS_NAME + mEncUrl, name);
            SharedPreferencesUtils.setParam(getActivity(), JS_OPEN_LIVENESS_IDCARD + mEncUrl, idCard);
            UIHelper.openMotionLivenessActivity(getActivity(), livenessRequestCode);
        }

        /**
         * 打开照片.
         */
        @JavascriptInterface
        public void openPhoto(String selectCallBack, String type, String fieldname, String moduleid, String entid, String maxCount) {
            // type is a comma list of sources: "1" camera, "2" gallery, "3" file, "4" video.
            // Several values show an action sheet, a single value opens that source, and an
            // unknown single value does nothing.
            logger.d("jsapi.openPhoto:" + selectCallBack + "," + type + "," + fieldname + ",,"
                    + entid + "," + maxCount);

            photoFieldName = fieldname;
            SharedPreferencesUtils.setParam(getActivity(), selectPhotoCallBackKey + mEncUrl, selectCallBack);
            String[] selectTypeArr = type.split(",");
            // 获取对应参数的photoClickManager
            PhotoClickManager photoClickManager = photoClickManagers.get(fieldname);
            if (photoClickManager == null) {
                photoClickManager = new PhotoClickManager();
                photoClickManagers.put(fieldname, photoClickManager);
            }
            // split drops trailing empty strings, so a type of "," yields no elements and nothing
            // opens. "" yields one empty element, which matches no source.
            if (selectTypeArr.length == 0)
                return;
            if (selectTypeArr.length > 1) {
                photoClickManager.openActionSheet(getActivity(), type, fieldname, moduleid, entid, maxCount, mEncUrl);
            } else {
                // 一种类型直接打开相机/相册/文件/视频
                if ("1".equals(selectTypeArr[0])) {
                    photoClickManager.presentCamera(getActivity(), fieldname, moduleid, mEncUrl);
                }
                if ("2".equals(selectTypeArr[0])) {
                    photoClickManager.presentPhoto(getActivity(), fieldname, moduleid, maxCount, mEncUrl);
                }
                if ("3".equals(selectTypeArr[0])) {
                    photoClickManager.presentFile(getActivity(), fieldname, moduleid, maxCount, mEncUrl);
                }
                if ("4".equals(selectTypeArr[0])) {
                    photoClickManager.presentVideo(getActivity(), fieldname, moduleid, entid, mEncUrl);
                }
            }
        }

        @JavascriptInterface
        public void openShareMessage(String to, String type, String url, String title, String desc, String imgUrl) {
            logger.d("jsapi.openShareMessage:to:" + to + ",type:" + type + ",url:" + url + ",title:" + title + ",descripton:" + desc
                    + ",thumb:" + imgUrl);

            ShareUtil.showWithMedia(getActivity(), to, type, url, title, desc, imgUrl, false, null);
        }

        @JavascriptInterface
        public void openSign(String fieldname, String moduleid, String entid, String callBack) {
            // Like openHandWrite, except that on return the signature file is also saved as the
            // personal signature.
            logger.d("jsapi.openSign: " + "fieldname: " + fieldname + ",moduleid:" + moduleid + ",entid:" + entid + ",callBack:" + callBack);
            photoFieldName = fieldname;
            SharedPreferencesUtils.setParam(getActivity(), JS_SIGN_CALLBACK + mEncUrl, callBack);
            PhotoClickManager photoClickManager = photoClickManagers.get(fieldname);
            if (photoClickManager == null) {
                photoClickManager = new PhotoClickManager();
                photoClickManager.init(getActivity(), fieldname, moduleid, entid, "");
                photoClickManagers.put(fieldname, photoClickManager);
            }

            UIHelper.goSignActivity(getActivity(), "手写签名", signRequestCode);
        }

        @JavascriptInterface
        public void openVideo(String callBack, String fieldname, String moduleid, String entid) {
            logger.d("openVideo:" + callBack);
            // The video callback saved here takes precedence in the 2003 result branch.
            SharedPreferencesUtils.setParam(getActivity(), JS_OPEN_VIDEO_CALL_BACK + mEncUrl, callBack);
            photoFieldName = fieldname;
            PhotoClickManager photoClickManager = photoClickManagers.get(fieldname);
            if (photoClickManager == null) {
                photoClickManager = new PhotoClickManager();
                photoClickManagers.put(fieldname, photoClickManager);
            }
            photoClickManager.presentVideo(getActivity(), fieldname, moduleid, entid, mEncUrl);
        }

        @JavascriptInterface
        public void openVoice(String finishFn, String cancelFn, String recordingFn) {
            logger.d("jsapi.openVoice." + "fieldname:" + ",moudleid:" + ",entid:" + ",finishCallBack:" + finishFn + ",recordingCallBack:" + recordingFn);

            // Saves all three voice callbacks and clears photoFieldName. Recording starts
            // directly, or from the OnAllowed callback when storage and record-audio permissions
            // must be asked for.
            SharedPreferencesUtils.setParam(getActivity(), JS_FINISH_VOICE_CALLBACK + mEncUrl, finishFn);
            SharedPreferencesUtils.setParam(getActivity(), JS_CANCEL_VOICE_CALLBACK + mEncUrl, cancelFn);
            SharedPreferencesUtils.setParam(getActivity(), JS_DOING_VOICE_CALLBACK + mEncUrl, recordingFn);
            photoFieldName = "";

            final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(getContext(), permissions)) {
                PermissionUtil.requestPermissions(getContext(), new PermissionUtil.PermissionListener() {
                    @Override
                    public void OnAllowed(List<String> permission) {
                        _openVoice();
                    }
                }, permissions);
                return;
            }
            _openVoice();
        }

        @JavascriptInterface
        public void openlocation(String lat, String lng, String title, String address, String scale, String infoUrl) {
            logger.d("jsapi.openlocation:" + lat + "," + lng + "," + title + "," + address);
            // Shows a point on the map. Unparsable coordinates become 0.
            double latDub = StringUtils.getDouble(lat, 0);
            double lngDub = StringUtils.getDouble(lng, 0);
            cn.oa.android.support.app.util.UIHelper.goMapLocationActivity(getActivity(), latDub, lngDub, address, 0, false, false, 0);
        }

        /**
         * 以moduleid打开模块.
         */
        @JavascriptInterface
        public void openmodule(String moduleid) {
            // Unparsable ids become -1, and "862118" is forced to FILECABINET. An unknown id is
            // looked up in the enterprise's module list; if that module has a URL, it opens as a
            // web page. Otherwise the module home opens with UNKOWN. The id is written into this
            // fragment's own arguments bundle, which is passed on.
            long moduleID = cn.oa.android.support.app.util.StringUtil.getLong(moduleid, -1);
            logger.d("openmodule:" + moduleid);
            AppModule.ModuleCode type = AppModule.ModuleCode.valueOf(moduleID);
            if ("862118".equals(moduleid)) {
                type = AppModule.ModuleCode.FILECABINET;
            }
            if (type == AppModule.ModuleCode.UNKOWN) {
                logger.e("openmodule moduleid not exsits:" + moduleid);
                List<ModuleInfo> modules = ModuleModel.getInstance().getModuleList(AppContextBase.getInstance().getEnterpriseNo());
                for (ModuleInfo m : modules) {
                    if (m.getModuleid() == moduleID && !StringUtil.isEmpty(m.getUrl())) {
                        openurl(m.getUrl());
                        return;
                    }
                }
            }
            Bundle bundle = getArguments();
            bundle.putLong("moduleid", moduleID);
            UIHelper.pushModuleHomeActivity(getActivity(), type, bundle, 0);
        }

        @JavascriptInterface
        public void openurl(String murl) {
            logger.d("jsapi.openurl:" + murl);
            // The one-argument form shows the title bar and hides the controls.
            openurl(murl, "1");
        }

        @JavascriptInterface
        public void playerVideo(String playUrl, String imgUrl, String attid) {
            // Only playUrl is used.
            logger.d("playerVideo:" + playUrl + "," + imgUrl);
            UIHelper.pushPlayerVideoActivity(getActivity(), playUrl, "");
        }

        /**
         * 预览图片.
         *
         * @param imageUrl -- 图片路径
         */
        @JavascriptInterface
        public void previewImage(String imageUrl, String imageUrlNext) {
            logger.d("previewImage", imageUrl);
            // Relative paths are completed with ApiClient.fullComUrl. A URL ending in ".mp4" is
            // played instead of shown.
            if (!imageUrl.startsWith("http://")
                    && !imageUrl.startsWith("https://")) {
                imageUrl = ApiClient.getInstance().fullComUrl(imageUrl);
            }
            if (imageUrl.endsWith(".mp4")) {
                playerVideo(imageUrl, "", "");
                return;
            }
            cn.oa.android.support.app.util.UIHelper.pushImagePreviewActivity(getActivity(), imageUrl, true);
        }

        @JavascriptInterface
        public void previewImageDlg(String filePaths, String filePathNames, String filePaths3) {
            // filePaths3 picks the starting image either by index or by matching path. Example:
            // filePaths "a,b,c" with "1" starts at b. With "c", getInt returns -1, and the path
            // match starts at index 2.
            logger.d("previewImageDlg,file_provider_paths:" + filePaths + ",filepath:" + filePaths3 + ",filenames:" + filePathNames);
            ArrayList<String> files_provider_path = new ArrayList<>();
            int next_downloadAttachmentId = 0;
            // filePaths3 可以是序号，也可以是路径
            int filepath3index = cn.oa.android.support.app.util.StringUtil.getInt(filePaths3, -1);
            int i = 0;
            for (String s : filePaths.split(",")) {
                if (filepath3index != -1 && i == filepath3index
                        || !StringUtil.isEmpty(filePaths3) && filePaths3.equals(s))
                    next_downloadAttachmentId = i;
                files_provider_path.add(s);
                i++;
            }
            UIHelper.pushPhotoPreviewQuickActivity(getActivity(), files_provider_path, false,
                    new ArrayList<>(),
                    next_downloadAttachmentId, "",
                    true, false);
        }

        /**
         * 重新加载.
         */
        @JavascriptInterface
        public void reload() {
            // Loads the original url from the arguments, not the page currently shown, and does so
            // on the UI thread.
            logger.d("reload");
            if (getWebView() == null)
                return;
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null)
                        webView.loadUrl(url);
                    else
                        ((X5WebView) getWebView()).loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void selectlocation(String latitude, String longtitude, String name, String address, String callBack) {
            logger.d("jsapi.selectlocation:" + latitude + ","
                    + longtitude + "," + name + "," + address + "," + callBack);
            // mEncUrl goes out as the tag, and onActivityResult accepts only a result whose tag
            // matches.
            SharedPreferencesUtils.setParam(getActivity(), selectCallBackKey + mEncUrl, callBack);
            UIHelper.goMapLocationActivity(getActivity(), StringUtils.getDouble(latitude, 0), StringUtils.getDouble(longtitude, 0), address, 0, true, true, mEncUrl, selectLocationRequestCode);
        }

        @JavascriptInterface
        public void setClipboardData(final String strData) {
            Log.d("jsapi.setClipboardData:" + strData);
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Writes the clip directly, or from the OnAllowed callback when storage permission
            // must be asked for.
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(getActivity(), permissions)) {
                PermissionUtil.requestPermissions(getActivity(), new PermissionUtil.PermissionListener() {
                    @Override
                    public void OnAllowed(List<String> permission) {
                        _setClipboardData(strData);
                    }
                }, permissions);
                return;
            } else {
                _setClipboardData(strData);
            }
        }

        @JavascriptInterface
        public void setLocalStore(String key, String data) {
            // App-wide key, shared by every page and readable with getLocalStore.
            logger.d("jsapi.setLocalParam:" + key + ",data:" + data);
            SharedPreferencesUtils.setParam(getAppContext(), key, data);
        }

        @JavascriptInterface
        public void setNetAvailable(String callBack) {
            logger.d("jsapi.setNetAvailable: " + "callBack:" + callBack);
            // One key for all pages: the last page to call this receives every network change.
            SharedPreferencesUtils.setParam(getActivity(), JS_NET_AVAILABLE_CALLBACK, callBack);
        }

        @JavascriptInterface
        public void setRightTitleBar(final String title, final String callBackKey) {
            logger.d("jsapi.setRightTitleBar:" + title + ",callBack:" + callBackKey);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title bar items are cleared first. An empty title leaves the bar without
                    // a right button; otherwise tapping the button calls callBackKey().
                    getActivityBase().getTitleBar().clearItems();
                    if (!StringUtil.isEmpty(title)) {
                        getActivityBase().getTitleBar().setRightTextButton(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringUtil.isEmpty(callBackKey))
                                    return;
                                String strFn = String.format("%s()", callBackKey);
                                logger.e("jsapi.setRightTitleBar:" + strFn);
                                callJS(callBackKey, strFn);
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void setScroll(final int scrollY) {
            logger.d("jsapi.setScroll:" + "scrollTop is " + scrollY + "");
            doScrollChange(scrollY, true);
        }

        @JavascriptInterface
        public void setStatusBarColor(String color, String darkMode) {
            Logger.getLogger().d("jsapi setStatusBarColor:" + "bgColor=" + color
                    + ",isWhiteFont:" + darkMode);
            // darkMode "0" and "1" become "false" and "true". The pair is saved as colour, "_",
            // mode for doScrollChange. Example: ("#FFFFFF","1") saves "#FFFFFF_true". If the
            // colour does not parse, Color.parseColor throws after the value has been saved.
            if ("0".equals(darkMode))
                darkMode = "false";
            if ("1".equals(darkMode))
                darkMode = "true";
            SharedPreferencesUtils.setParam(getActivity(), JS_SET_STATUS_BAR + mEncUrl, color + "_" + darkMode);
            StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor(color), "true".equals(darkMode), findViewById(R.id.layStatusBar));
        }

        @JavascriptInterface
        public void setTitleBar(String args) {
            logger.d("jsapi.setTitleBar() " + "args:" + args);
            // "false" or "0" means hide and anything else means show. The call is not forced, so
            // it applies at most once per launch.
            String show = "show";
            if ("false".equals(args) || "0".equals(args)) {
                show = "hide";
            }
            reActivityWithTitleBar(show, false);
        }

        @JavascriptInterface
        public void settitle(final String title) {
            logger.d("jsapi.settitle() " + "title:" + title);
            // The title is set 100 ms later through the title bar's own queue.
            getActivityBase().getTitleBar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivityBase().getTitleBar().setTitleText(title);
                }
            }, 100);
        }

        @JavascriptInterface
        public void showConfirm(String msg, final String okCallBack, final String cancelCallBack) {
            logger.d("jsapi.showConfirm:" + okCallBack + ",cancelCallBack:" + cancelCallBack);
            // Each button calls its callback with no arguments, then dismisses the dialog.
            getActivityBase().showDialog("", msg, getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (StringUtil.isEmpty(okCallBack))
                        return;
                    String strFnNew = String.format("%s()", okCallBack);
                    logger.d("showConfirm.okCallBack:" + strFnNew);
                    callJS(okCallBack, strFnNew);
                    dialogInterface.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (StringUtil.isEmpty(cancelCallBack))
                        return;
                    String strFnNew = String.format("%s()", cancelCallBack);
                    logger.d("showConfirm.cancelCallBack:" + strFnNew);
                    callJS(cancelCallBack, strFnNew);
                    dialogInterface.dismiss();
                }
            });
        }

        @JavascriptInterface
        public void showHomePage(String userid) {
            logger.d("jsapi.showHomePage:" + userid);
            // An empty userid opens the current user's home page.
            if (StringUtil.isEmpty(userid))
                userid = getAppContext().getUserNo() + "";
            UIHelper.pushHomePageActivity(getActivityBase(), null, cn.oa.android.support.app.util.StringUtil.getLong(userid, 0));
        }

        @JavascriptInterface
        public void showQRCode(String callBack) {
            logger.d("jsapi.showQRCode() " + "showQRCodeCallBack:" + callBack);
            // The scan result returns through qrCodeRequestCode to this saved callback.
            SharedPreferencesUtils.setParam(getActivity(), qrCodeCallBackKey + mEncUrl, callBack);
            UIHelper.goQRCodeActivity(getActivity(), true, qrCodeRequestCode);
        }

        @JavascriptInterface
        public void showSoftInputMethod() {
            Logger.getLogger().d("jsapi showSoftInputMethod");
            // Runs on the UI thread because it touches the WebView and the input method.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(getWebView(), 0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showTitleBar() {
            logger.d("jsapi.showTitleBar");
            reActivityWithTitleBar("show", true);
        }

        @JavascriptInterface
        public void showVibrate() {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // 震动1000ms
            vibrator.vibrate(1000);
        }

        @JavascriptInterface
        public void showloading(String callBackMsg) {
            // Shows the host's progress dialog with the given text.
            logger.d("jsapi.showloading() " + "msg:" + callBackMsg);
            getActivityBase().showProgressDialog(callBackMsg);
        }

        @JavascriptInterface
        public void uploadPhoto(String callBack, String localId) {
            // The two-argument form saves only the success callback. When no field holds the local
            // id, a PhotoClickEvent with what 3 is posted, which reaches the failure callback
            // saved by an earlier four-argument call, if any.
            logger.d("jsapi.uploadPhoto:" + callBack + "," + localId);
            SharedPreferencesUtils.setParam(getActivity(), uploadPhotoCallBackKey + mEncUrl, callBack);
            //获取对应参数的photoClickManager
            Map.Entry<String, PhotoClickManager> photoClickManagerEntry = getPhotoClickMapByLocalId(cn.oa.android.support.app.util.StringUtil.getLong(localId, 0));
            if (photoClickManagerEntry == null) {
                AppContextBase.getInstance().getEventBus().post(new PhotoClickEvent(3, photoFieldName, "", photoFieldName, localId));
                return;
            }
            photoClickManagerEntry.getValue().uploadPhoto(getActivity(), localId, mEncUrl);
        }

        @JavascriptInterface
        public void uploadPhoto(String callBack, String progressCallBack, String errCallBack, String localId) {
            // Saves the success, progress and failure callbacks before starting the upload.
            logger.d("jsapi.uploadPhoto:" + callBack + "," + localId);
            SharedPreferencesUtils.setParam(getActivity(), uploadPhotoCallBackKey + mEncUrl, callBack);
            SharedPreferencesUtils.setParam(getActivity(), uploadProgressCallBackKey + mEncUrl, progressCallBack);
            SharedPreferencesUtils.setParam(getActivity(), uploadFailCallBackKey + mEncUrl, errCallBack);
            Map.Entry<String, PhotoClickManager> photoClickManagerEntry = getPhotoClickMapByLocalId(cn.oa.android.support.app.util.StringUtil.getLong(localId, 0));

            //获取对应参数的photoClickManager
            if (photoClickManagerEntry == null) {
                AppContextBase.getInstance().getEventBus().post(new PhotoClickEvent(3, photoFieldName, "", photoFieldName, localId));
                return;
            }
            photoClickManagerEntry.getValue().uploadPhoto(getActivity(), localId, mEncUrl);
        }

        @JavascriptInterface
        public void uploadVideo(String callBack, String progressCallBack, String localId, String isCompressor) {
            // isCompressor "0" passes true to upload, and any other value passes false. No failure
            // callback is saved here.
            logger.d("uploadVideo:" + "uploadCallBack:" + callBack + ",uploadProgressCallBack:" + progressCallBack + "," + "localId:" + localId + ","
                    + "thumbImage:" + isCompressor);
            SharedPreferencesUtils.setParam(getActivity(), uploadPhotoCallBackKey + mEncUrl, callBack);
            SharedPreferencesUtils.setParam(getActivity(), uploadProgressCallBackKey + mEncUrl, progressCallBack);
            Map.Entry<String, PhotoClickManager> photoClickManagerEntry = getPhotoClickMapByLocalId(cn.oa.android.support.app.util.StringUtil.getLong(localId, 0));

            //获取对应参数的photoClickManager
            if (photoClickManagerEntry == null) {
                AppContextBase.getInstance().getEventBus().post(new PhotoClickEvent(3, photoFieldName, "", photoFieldName, localId));
                return;
            }
            photoClickManagerEntry.getValue().upload(getActivity(), localId, mEncUrl, "0".equals(isCompressor));
        }

        @JavascriptInterface
        public void voiceToText(final String localId, final String callBack) {
            // The recognizer listener reads the callback back and sends the local id with the
            // recognised text.
            SharedPreferencesUtils.setParam(getActivity(), JS_VOICE_TO_TEXT_CALLBACK + mEncUrl, callBack);
            VoiceRecognizer.getInstance(getActivity()).setOnFinishedRecognizerListener(new OnFinishedRecognizerListener() {
                @Override
                public void onFinishedRecognizer(String result) {
                    final String strFunction = (String) SharedPreferencesUtils.getParam(getActivity(), JS_VOICE_TO_TEXT_CALLBACK + mEncUrl, "");
                    String strFn = strFunction;
                    String strFnNew = String.format("%s('%s','%s')", strFn, localId, result);
                    logger.e("jsapi.voiceToText:" + strFnNew);
                    callJS(strFn, strFnNew);
                }
            });
            VoiceRecognizer.getInstance(getActivity()).startRecognizer(localId);
        }

        @JavascriptInterface
        public void getLocalImgData(final String callBack, final String localId, final int itemQuality) {
            // The image data is prefixed with "data:image/jpeg;base64," so the page can use it as
            // an image src. No matching field gives cb('').
            logger.d("jsapi.getLocalImgData:" + callBack + "," + localId + "," + itemQuality);
            MyTaskItem myTaskItem = new MyTaskItem();
            myTaskItem.listener = new MyTaskListener() {
                String imageData = "";

                @Override
                public void get() {
                    Map.Entry<String, PhotoClickManager> photoClickManagerEntry = getPhotoClickMapByLocalId(cn.oa.android.support.app.util.StringUtil.getLong(localId, 0));
                    if (photoClickManagerEntry == null)
                        return;
                    imageData = photoClickManagerEntry.getValue().getLocalImgData(localId, itemQuality);
                    if (imageData != "")
                        imageData = "data:image/jpeg;base64," + imageData;
                }

                @Override
                public void update() {
                    try {
                        String strFnNew = String.format("%s('%s')", callBack, imageData);
                        logger.d("getLocalImgData:" + strFnNew);
                        callJS(callBack, strFnNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new MyTask().execute(myTaskItem);
        }

        @JavascriptInterface
        public void openurl(String murl, String mIsShowTitleBar) {
            // The two-argument form hides the zoom controls.
            openurl(murl, mIsShowTitleBar, "0");
        }

        @JavascriptInterface
        public void openurl(String murl, String mIsShowTitleBar, String mIsShowControls) {
            logger.d("jsapi.opernurl:" + murl + ",showTitleBar:" + mIsShowTitleBar + ",showControls:" + mIsShowControls);
            // Paths that are not http(s) are completed with fullComUrl, and any "/safe-ent/"
            // segment collapses to "/". "1" or "true" turns each flag on. Example: ("x/y","1","0")
            // opens the full URL with a title bar and no zoom controls.
            if (!murl.startsWith("http:") && !murl.startsWith("https:")) {
                murl = ApiClient.getInstance().fullComUrl(murl);
                murl = murl.replace("/safe-ent/", "/");
            }
            if ("1".equals(mIsShowTitleBar))
                mIsShowTitleBar = "true";
            if ("1".equals(mIsShowControls))
                mIsShowControls = "true";
            Boolean isShowTitleBar = "true".equals(mIsShowTitleBar) ? true : false;
            Boolean isShowControls = "true".equals(mIsShowControls) ? true : false;
            UIHelper.pushWebViewActivity(getActivity(), murl, isShowTitleBar, isShowControls);
        }
    }

    /** The value as the text of a single-quoted script string. */
    protected static String escapeJs(Object value) {
        // JSONObject.quote escapes backslashes, double quotes and control characters and wraps the
        // result in double quotes, which substring removes. Single quotes are then escaped, and so
        // are U+2028 and U+2029, which older script engines treat as line ends inside a string
        // literal. Example: it's "x" becomes it\'s \"x\".
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1)
                .replace("'", "\\'")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
