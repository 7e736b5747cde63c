/*
 * Hosts a web page in an X5 web view and bridges the page to native features such as file pickers,
 * photo and signature capture, location, QR scanning, RFID cards and sign events. onPreLoad copies
 * the base-class url into murl, and onPostLoad then configures the view, registers the JavaScript
 * interface objects and loads the page. Native results come back through onActivityResult and the
 * onEventMainThread handlers. Most of them look up a JavaScript function name in shared
 * preferences, under a key suffixed with mEncUrl (the MD5 of the page url), and invoke it through
 * callJS. File-chooser callbacks are parked in base-class fields until request code 0 completes
 * them.
 */
package cn.oa.android.app.component.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ble.card.GYBleManager;
import cn.oa.android.app.component.ble.totalstation.TSBlueManager;
import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.photoclick.PhotoClickManager;
import cn.oa.android.app.component.types.event.BleReadRFIDEvent;
import cn.oa.android.app.component.types.event.ClearCacheEvent;
import cn.oa.android.app.component.types.event.ExitAppEvent;
import cn.oa.android.app.component.types.event.MyLocationEvent;
import cn.oa.android.app.component.types.event.NFCReadRFIDEvent;
import cn.oa.android.app.component.types.event.ShowDialogTipsEvent;
import cn.oa.android.app.component.types.event.ShowToastTipsEvent;
import cn.oa.android.app.component.types.event.SignFaceEvent;
import cn.oa.android.app.component.types.event.SignFingerEvent;
import cn.oa.android.app.component.types.event.UpdateBleMacEvent;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.StatusBarUtil;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.FileUtil;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment that implements the base web view hooks on top of X5WebView and turns activity results
 * and bus events into calls to page functions.
 */
public class X5WebViewFragment extends BaseWebViewFragment {
    public static final String TAG = X5WebViewFragment.class.getSimpleName();
    /**
     * Assigned in onFindViews and null before it. Every method that dereferences it without a
     * check relies on onFindViews having run first.
     */
    protected X5WebView x5WebView;
    /** 页面地址(基类 onPreLoad 读出的 url) */
    private String murl;

    /**
     * Delegates straight to the X5 view, so it can only be called after onFindViews has assigned
     * x5WebView.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        x5WebView.addJavascriptInterface(object, name);
    }

    /**
     * Runs a snippet only when the named global is a function. For example, callJS("cb",
     * "cb('1')") builds javascript:if(typeof cb != "undefined" && typeof cb == "function"){
     * cb('1');}. Both strings are inserted into the script as they are, so callers escape any data
     * with escapeJs beforehand. The work is posted to the UI thread because callers include event
     * and result handlers, and getActivity() must be non-null when this is called.
     */
    @Override
    public void callJS(String jsName, String jsScritFn) {
        // The typeof guard turns a missing page function into a no-op instead of a script error,
        // so native code can fire callbacks at pages that never defined them.
        final String js = String.format("javascript:if(typeof %s != \"undefined\" && typeof %s == \"function\"){ %s;}", jsName, jsName, jsScritFn);
        Logger.getLogger().d("callJS:" + js);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Below KitKat evaluateJavascript is unavailable, so the snippet is loaded as
                    // a javascript: url and its result is lost. From KitKat on, the result is only
                    // logged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        x5WebView.loadUrl(js);
                    } else {
                        x5WebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                logger.d(TAG, "callJS->" + js + "->onReceiveValue:" + value);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * A close value of exactly "1" finishes the activity at once. Otherwise the back step is
     * posted to the view, which steps back in history when it can and finishes the activity when
     * the history is empty.
     */
    @Override
    protected void doGoBack(String close) {
        if (!StringUtil.isEmpty(close) && "1".equals(close)) {
            getActivity().finish();
            return;
        }
        try {
            // Posting to the view queues the history check on the UI thread, so callers on other
            // threads can use this method.
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (x5WebView.canGoBack()) {
                        x5WebView.goBack();

                        logger.d("goBack2:");
                    } else {
                        logger.d("goBack3:");
                        getActivity().finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup getWebView() {
        return x5WebView;
    }

    /**
     * Applies all page-facing setup: storage and script settings, the user agent, the
     * mixed-content mode, eight named bridge objects, the chrome client and the navigation client.
     * onPostLoad calls it before the first load.
     */
    @Override
    protected void initWebView() {
        x5WebView.getSettings().setDomStorageEnabled(true);
        x5WebView.getSettings().setJavaScriptEnabled(true);

        //关闭密码自动保存
        x5WebView.getSettings().setSavePassword(false);

        //设置UA，在原UA后面加入自定义标识
        x5WebView.getSettings().setUserAgentString(x5WebView.getSettings().getUserAgentString() + " " + "OAMessager");

        // Compatibility mode lets an https page load some http subresources. The setting exists
        // only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            x5WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach each object by the global name given here, for example window.jsapi.
        x5WebView.addJavascriptInterface(new CheckWork(), "posts");
        x5WebView.addJavascriptInterface(new Attendance(), "attendance");
        x5WebView.addJavascriptInterface(new Order(), "order");
        x5WebView.addJavascriptInterface(new JSAPI(), "jsapi");
        x5WebView.addJavascriptInterface(new Approve(), "approve");
        x5WebView.addJavascriptInterface(new BleCard(), "blecard");
        x5WebView.addJavascriptInterface(new TSBlue(), "tsblue");
        x5WebView.addJavascriptInterface(new Update(), "update");
        // The chrome client handles progress, titles and file choosers. It is the source of
        // filePathCallback and uploadMessage, which onActivityResult completes under request code
        // 0.
        InputFileWebChromeClient client = new InputFileWebChromeClient(getActivity());
        x5WebView.setWebChromeClient(client);
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Unless url is the very same String object as murl, mEncUrl is recomputed
                    // from the finished url. Callback keys read after this point then use that
                    // page's hash.
                    if (murl != url) {
                        mEncUrl = Md5.MD5(url);
                    }
                    logger.d("page load murl:" + murl);
                    logger.d("page load mEncUrl:" + mEncUrl);
                    logger.d("page loaded:" + view.getTitle());
                    // The page title replaces the bar text only when showWebTitle is set and the
                    // title is not part of the url, so a bare address shown as a title is skipped.
                    if (showWebTitle && view.getTitle() != null && view.getUrl()!=null&& !view.getUrl().contains(view.getTitle())) {
                        getActivityBase().getTitleBar().setTitleText(view.getTitle());
                    }
                    getActivityBase().removeProgressDialog();
                    x5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // The stored notification content is cleared before it is used, so it reaches
                    // the page once. It is placed unquoted inside clickNotifyCallBack(...), so it
                    // must already be a valid script expression such as a JSON object.
                    String webContent = SharedPreferencesUtils.getNotifyClickedContent(getActivity());

                    SharedPreferencesUtils.setNotifyClickedContent(getActivity(), "");
                    if (!StringUtil.isEmpty(webContent)) {
                        String strFn = "clickNotifyCallBack";
                        String strFn1 = String.format("%s(%s)", strFn, webContent);
                        callJS(strFn, strFn1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logger.d("page loading:" + url);

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                logger.e("page load faile:" + failingUrl);
                removeProgressDialog();
                showToast("加载失败 : " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                logger.e("page load SslError=");

                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logger.d("page load murl:" + murl);
                logger.d("page load:" + url);

                if (url.startsWith("tel:")) {
                    UIHelper.CallPhone(getContext(), url.replace("tel:", ""));
                    return true;
                }
                if(!TextUtils.isEmpty(url)&&(url.startsWith("http")||url.startsWith("www"))){
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    protected boolean isX5WebView() {
        return x5WebView != null && (x5WebView.getSettings().getUserAgentString().contains("MQQBrowser") || (x5WebView.getSettings().getUserAgentString().toLowerCase().contains("mqqbrowser")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two codes are forwarded to the base class, so every other result is handled
        // solely below.
        if (requestCode == expertRequestCode || requestCode == livenessRequestCode)
            super.onActivityResult(requestCode, resultCode, data);
        logger.d(TAG, "onActivityResult->requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + (data == null ? "" : data.toString()));
        if (requestCode == 0) {
            logger.d(TAG, "url0->" + (data == null ? "" : JSONUtils.toJson(data.getData())));
            // From Lollipop on, the array form of the callback is answered with parseResult, which
            // yields null on cancel. The field is then cleared so the next chooser starts fresh.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallback == null)
                    return;
                filePathCallback.onReceiveValue(IX5WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            } else {
                // Before Lollipop a single Uri is returned, null unless the result is RESULT_OK
                // with data. The reference is cleared after answering so it is not reused.
                if (uploadMessage == null)
                    return;

                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                logger.d(TAG, "url->" + (result == null ? "" : JSONUtils.toJson(result)));
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == 211) {
            if (!StringUtil.isEmpty(approveCreateUrl)) {
                x5WebView.loadUrl(approveCreateUrl);
            } else {
                Logger.getLogger().e("approveCreateUrl is empty or null");
            }
        } else if (requestCode == 212) {
            // A non-empty approveDetailUrl only gates the reload. The current page is reloaded,
            // not that url.
            if (!StringUtil.isEmpty(approveDetailUrl)) {
                x5WebView.reload();
            } else {
                Logger.getLogger().e("approveDetailUrl is empty or null");
            }
        } else if (requestCode == 213) {
            if (data == null) {
                return;
            }
            // The result's "tag" extra must equal the current page hash. A result that belongs to
            // another page, or one with no tag, is dropped.
            String erl = mEncUrl;
            if (!erl.equals(data.getStringExtra("tag"))) {
                return;
            }
            String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SELECT_CALL_BACK" + mEncUrl, "");
            if (StringUtil.isEmpty(strFn)) return;
            // The callback gets eight quoted arguments: lat, lng, address, province, city,
            // district, an empty seventh argument and postcode. Missing coordinates default to
            // 0.0, so a result with no lat passes '0.0'.
            String strFn1 = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')",
                    strFn,
                    escapeJs(data.getDoubleExtra("lat", 0.00)),
                    escapeJs(data.getDoubleExtra("lng", 0.00)),
                    escapeJs(data.getStringExtra("adr")), escapeJs(data.getStringExtra("Province")),
                    escapeJs(data.getStringExtra("city")), escapeJs(data.getStringExtra("district")),
                    "", escapeJs(data.getStringExtra("Postcode")));
            logger.d("onActivityResult:" + strFn1);
            callJS(strFn, strFn1);
        } else if (requestCode == 2001 || requestCode == 2000 || requestCode == 2002
                || requestCode == 2003) {
            // Code 2003 carries a recorded video path. A missing or zero-size file stops here with
            // a toast before any attachment is added.
            if (requestCode == 2003) {
                if (data == null) {
                    return;
                }
                String getVideoPath = data.getStringExtra("video_path");
                File bookFile = new File(getVideoPath);
                if (!bookFile.exists() || FileUtil.getFileSizes(bookFile) <= 0) {
                    showToast("录制视频出错了，请重试");
                    return;
                }
            }

            // photoFieldName selects the manager for the field that started the capture. An
            // unknown field, or a result that addAttachment rejects, ends handling without a
            // callback.
            PhotoClickManager pcm = photoClickManagers.get(photoFieldName);
            if (pcm == null) {
                return;
            }

            if (!pcm.addAttachment(data, requestCode)) {
                return;
            }

            String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SELECT_PHOTO_CALLBACK" + mEncUrl, "");
            if (StringUtil.isEmpty(strFn)) return;
            List<String> buffer = new ArrayList<>();
            // Only attachments not yet uploaded (attachment id of 0 or less) contribute their
            // local ids, joined with commas. For example, local ids 3 and 5 with no upload id give
            // '3,5'.
            for (AttachmentInfo info : pcm.getAttList()) {
                if (info.getAttachmentid() > 0) {
                    continue;
                }
                buffer.add(String.valueOf(info.getLocalid()));
            }

            String strFn1 = String.format("%s('%s','%s')", strFn, escapeJs(cn.oa.android.support.app.util.StringUtil.join(buffer, ',')), escapeJs(photoFieldName));
            logger.d("onActivityResult:" + strFn1);
            callJS(strFn, strFn1);

        } else if (requestCode == 214) {
            // The callback name is checked before the result, so a scan finished after the page
            // removed its callback is ignored. An empty "result" string shows a toast instead.
            String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_QRCODE_CALLBACK" + mEncUrl, "");
            if (StringUtil.isEmpty(strFn)) return;
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String content = bundle.getString("result");
            logger.i("解析结果:" + content);
            if (StringUtil.isEmpty(content)) {
                showToast("二维码不正确");
                return;
            }
            String strFn1 = String.format("%s('%s')", strFn, escapeJs(content));
            logger.d("onActivityResult:" + strFn1);
            callJS(strFn, strFn1);
        } else if (requestCode == 215 || requestCode == 216) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("sign_path");
            // Both signature codes need an existing, non-empty file at "sign_path".
            if (StringUtil.isEmpty(path) || !new File(path).exists() || FileUtil.getFileSizes(new File(path)) <= 0) {
                showToast("签名文件出错了，请重试");
                return;
            }

            if (requestCode == 216) {
                // Only code 216 also stores the path as the user's saved signature.
                SharedPreferencesUtils.saveMySign(getAppContext(), path);
            }

            logger.d("onActivityResult:path：" + path);

            PhotoClickManager pcm = photoClickManagers.get(photoFieldName);
            if (pcm == null) {
                return;
            }
            // The signature is wrapped as a one-item "default_list" and added as if under code
            // 2000, after clearAll, so the field ends up holding only this signature.
            List<String> pathArr = new ArrayList<>();
            pathArr.add(path);
            data.putStringArrayListExtra("default_list", (ArrayList<String>) pathArr);
            pcm.clearAll();
            if (!pcm.addAttachment(data, 2000)) {
                return;
            }

            String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SIGN_CALLBACK" + mEncUrl, "");
            if (StringUtil.isEmpty(strFn)) return;
            List<String> buffer = new ArrayList<>();
            for (AttachmentInfo info : pcm.getAttList()) {
                if (info.getAttachmentid() > 0) {
                    continue;
                }
                buffer.add(String.valueOf(info.getLocalid()));
            }

            String strFn1 = String.format("%s('%s','%s')", strFn, escapeJs(cn.oa.android.support.app.util.StringUtil.join(buffer, ',')), escapeJs(photoFieldName));
            logger.d("onActivityResult:" + strFn1);
            callJS(strFn, strFn1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (x5WebView != null) {
            x5WebView.destroy();
        }
    }

    @Override
    public void onEventMainThread(ExitAppEvent taskEvent) {

        logger.d("ExitAppEvent:" + taskEvent.what);

        GYBleManager.getInstance(getActivity()).disconnect();

        TSBlueManager.getInstance(getActivity()).close();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // From Lollipop on, flush writes the cookie change out. Earlier versions need a
        // CookieSyncManager created on the application context and synced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity().getApplicationContext());
            CookieSyncManager.getInstance().sync();
        }
        try {
            if (x5WebView != null) {
                x5WebView.clearCache(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFindViews() {
        x5WebView = (X5WebView) findViewById(R.id.webview);
    }

    @Override
    public void onPostLoad() {
        logger.d(TAG + ".onPostLoad:" + murl);
        initWebView();
        if ("hide".equals(titleBarMode)) {
            getActivityBase().getTitleBar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivityBase().getTitleBar().setVisibility(View.GONE);
                }
            }, 100);
        }
        if (!TextUtils.isEmpty(murl)) {
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Language", "zh-CN");

            // Cookies are synced and set for murl before the load is scheduled, so the first
            // request carries them.
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
            setCookies(murl, cookies);
            // The hash is fixed before loading, so callback names the page stores while loading
            // use the same key that native lookups use. onPageFinished may replace it afterwards.
            mEncUrl = Md5.MD5(murl);

            // The load runs 100 ms later through a Handler on the calling thread's looper, with
            // the zh-CN Accept-Language header.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(murl, headers);
                }
            }, 100);

        } else {
            Logger.getLogger().e("Url is empty or null");
        }
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        murl = url;
        logger.d(TAG + ".X5WebViewFragment.onPreLoad.url" + murl);

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.fragment_x5webview);
    }

    @Override
    public void onSetListensers() {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.oaWebViewProgressBarBg, typedValue, true);
        try {
            x5WebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                    logger.d("page load scrollX is " + scrollX + ",scrollY is " + scrollY + ",oldScrollX is " + oldScrollX + ",oldScrollY is " + oldScrollY);

                    if (!"5009".equals(AppData.getMetaDataValue(getActivity(), "MY_APP_VER", ""))) {
                        doScrollChange(scrollY, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The parameter scrollX actually receives the vertical offset. The method acts only when
     * titleBarMode is "hide": above the status bar height the status strip is hidden and
     * transparent, and from that height on it is shown in the page's chosen colour.
     */
    private void doScrollChange(final int scrollX,boolean fromJS) {
        logger.d("page load scrollX is " + scrollX);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("hide".equals(titleBarMode)) {
                    if (scrollX < StatusBarUtil.getStatusBarHeight()) {
                        findViewById(R.id.layStatusBar).setVisibility(View.GONE);
                        StatusBarUtil.setStatusBarColor(getActivity(), android.R.color.transparent, true, findViewById(R.id.layStatusBar));
                    }
                    if (scrollX >= StatusBarUtil.getStatusBarHeight()) {
                        findViewById(R.id.layStatusBar).setVisibility(View.VISIBLE);
                        // A colour stored by the page is cut at its first underscore before
                        // parsing. For example, "#FF0000_x" parses "#FF0000". A value that fails
                        // to parse falls back to R.color.color_blue_light.
                        String colorStr = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SET_STATUS_BAR"+mEncUrl, "");
                        int color_blue_light = R.color.color_blue_light;
                        if(!StringUtil.isEmpty(colorStr)){
                            try {
                                color_blue_light = Color.parseColor(colorStr.split("_")[0]);
                            }catch (Exception e){
                                e.printStackTrace();
                                color_blue_light=R.color.color_blue_light;
                            }

                        }
                        StatusBarUtil.setStatusBarColor(getActivity(), color_blue_light, true, findViewById(R.id.layStatusBar));
                    }
                }
            }
        });
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. With a hidden title bar, and MY_APP_VER neither
        // "5009" nor "5010", the status strip starts transparent and gone until doScrollChange
        // shows it again.
        if ("hide".equals(getArguments().getString("web_set_title_bar"))) {
            if (!"5009".equals(AppData.getMetaDataValue(getActivity(), "MY_APP_VER", ""))
                    &&!"5010".equals(AppData.getMetaDataValue(getActivity(), "MY_APP_VER", ""))) {
                StatusBarUtil.setStatusBarColor(getActivity(), android.R.color.transparent, true, findViewById(R.id.layStatusBar));
                findViewById(R.id.layStatusBar).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEventMainThread(ClearCacheEvent event) {
        logger.d("ClearCacheEvent:" + event.what);
        try {
            if (x5WebView != null) {
                x5WebView.clearCache(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(PhotoClickEvent event) {
        logger.d("PhotoClickEvent:" + event.what);
        String strFn = "", strFn1 = "";
        switch (event.what) {
            case 2:
                strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_UPLOAD_PHOTO_CALLBACK" + mEncUrl, "");
                if (StringUtil.isEmpty(strFn)) return;
                strFn1 = String.format("%s('%s','%s','%s','%s')", strFn, escapeJs(event.getAtts()), escapeJs(event.getFieldname()),
                        escapeJs(event.getFilePath()), escapeJs(event.getLocalId()));
                logger.d("PhotoClickEvent:" + strFn1);
                callJS(strFn, strFn1);
                break;
            case 3:
                strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_UPLOAD_FAIL_CALLBACK" + mEncUrl, "");
                if (StringUtil.isEmpty(strFn)) return;
                strFn1 = String.format("%s('%s','%s','%s')", strFn, escapeJs(event.getLocalId()), escapeJs(event.getFieldname()),
                        "");
                logger.d("PhotoClickEvent:" + strFn1);
                callJS(strFn, strFn1);
                break;
            case 4:
                logger.d("PhotoClickEvent:localid:" + event.getLocalId() + ",progress:" + event.getProgress());
                strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_UPLOAD_PROGRESS_CALL_BACK" + mEncUrl, "");
                if (StringUtil.isEmpty(strFn)) return;
                strFn1 = String.format("%s('%s','%s','%s')", strFn, escapeJs(event.getLocalId()), escapeJs(event.getFieldname()),
                        escapeJs(event.getProgress()));
                logger.d("PhotoClickEvent:" + strFn1);
                callJS(strFn, strFn1);
                break;
        }
    }

    @Override
    public void onEventMainThread(MyLocationEvent myLocationEvent) {
        logger.d("MyLocationEvent:" + myLocationEvent.what + "," + myLocationEvent.address + "," +
                myLocationEvent.latitude + "," + myLocationEvent.longitude + ",mEncUrl:" + mEncUrl + ",event_url:" + myLocationEvent.encUrl);
        String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_MYLOCATION_CALLBACK" + myLocationEvent.encUrl, "");
        if (StringUtil.isEmpty(strFn)) return;


        String strFn1 = "";

        if (myLocationEvent.what == 3) {
            strFn1 = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", strFn, -1, -1,
                    "", "", "", "", "", "");
        }
        // what 2 sends latitude, longitude, address, province, city, district, street and postal
        // code. For any other what, strFn1 stays empty and the guarded script body is empty.
        if (myLocationEvent.what == 2) {
            strFn1 = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", strFn, escapeJs(myLocationEvent.latitude), escapeJs(myLocationEvent.longitude),
                    escapeJs(myLocationEvent.address), escapeJs(myLocationEvent.province), escapeJs(myLocationEvent.city), escapeJs(myLocationEvent.district), escapeJs(myLocationEvent.street), escapeJs(myLocationEvent.postalCode));
        }
        logger.d("MyLocationEvent:" + strFn1);
        callJS(strFn, strFn1);

    }

    @Override
    public void onEventMainThread(NFCReadRFIDEvent event) {
        if (StringUtil.isEmpty(event.getContent())) {
            return;
        }
        logger.d(TAG, "NFCReadRFIDEvent records:" + event.getContent());
        doReadRFIDCard(event.getContent(), mEncUrl, "");

    }

    @Override
    public void onEventMainThread(BleReadRFIDEvent event) {
        String cardID = event.getCardId();
        String encUrl = event.getEncUrl();
        String readCardCallBack = event.getReadCardCallBack();
        logger.d(TAG, "BleReadRFIDEvent cardId:" + cardID + ",encUrl:" + encUrl + ",fn:" + readCardCallBack);
        doReadRFIDCard(cardID, encUrl, readCardCallBack);

    }


    /**
     * Resolves the callback name in order: the explicit fn, then the stored name for encUrl, then
     * for mEncUrl, then the "blecard_js_readCardCallBack" key for mEncUrl. A report of the user
     * and lookup state is sent each time before the callback runs, and the callback receives the
     * card id as one quoted argument.
     */
    private void doReadRFIDCard(String cardid, String encUrl, String fn) {
        logger.d(TAG, "readCardCallback event1->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardid);
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "js_blecard_readCardCallBack_set" + encUrl, "");
        }

        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "js_blecard_readCardCallBack_set" + mEncUrl, "");
        }

        logger.d(TAG, "readCardCallback event2->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardid);

        // JSON put failures are swallowed, so the report is sent even when some fields are
        // missing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", "" + AppContextBase.getInstance().getCurrUserInfo().getUserid());
            jsonObject.put("entid", "" + AppContextBase.getInstance().getCurrUserInfo().getEntid());
            jsonObject.put("user", "" + AppContextBase.getInstance().getCurrUserInfo().getProfname());
            jsonObject.put("mEncUrl", mEncUrl);
            jsonObject.put("encUrl", encUrl);
            jsonObject.put("get CallBack fn", fn);
            jsonObject.put("cardid", cardid);
        } catch (Exception ex) {

        }
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "blecard_js_readCardCallBack" + mEncUrl, "");
        }
        try {
            jsonObject.put("get CallBack fn2", fn);
        } catch (Exception ex) {

        }
        getActivityBase().getAppContext().getMobiClick().reportCustomError(jsonObject);
        logger.d(TAG, "readCardCallback event3->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardid);
        if (StringUtil.isEmpty(fn)) return;
        String strFn1 = String.format("%s('%s')", fn, escapeJs(cardid));
        callJS(fn, strFn1);
        logger.d(TAG, "readCardCallback event4->" + fn + ",strFn:" + strFn1);
    }

    @Override
    public void onEventMainThread(UpdateBleMacEvent event) {

        logger.d(TAG, "UpdateBleMacEvent waht:" + event.what);
        switch (event.what) {
            case 1:
                reqUpdateBleMac();
                break;
        }
    }

    private void reqUpdateBleMac() {
        String mac = PhoneTools.getBluetoothAddress(getActivityBase(),true);
        if (!StringUtil.isEmpty(mac)) {
            return;
        }
        mac = PhoneTools.getBluetoothAddress(getActivityBase(),true);
    }

    @Override
    public void onEventMainThread(ShowDialogTipsEvent event) {
        logger.d(TAG, "ShowDialogTipsEvent msg:" + event.getMsg());
        String erl = mEncUrl;
        String f_url = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + erl, "");
        if (StringUtil.isEmpty(f_url)) return;

        getActivityBase().showDialogOnlyConfirm( event.getTitle(),  event.getMsg(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(ShowToastTipsEvent event) {
        logger.d(TAG, "ShowToastTipsEvent msg:" + event.getMsg());
        String erl = mEncUrl;
        String f_url = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + erl, "");
        if (StringUtil.isEmpty(f_url)) return;
        cn.oa.android.support.app.util.UIHelper.showToast(getActivity(),event.getMsg());
    }

    @Override
    public void onEventMainThread(SignFingerEvent event) {
        logger.d(TAG, "SignFingerEvent msg:" + event.what);
        String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + mEncUrl, "");
        if (StringUtil.isEmpty(strFn)) {
            logger.e(TAG, "SignFingerEvent fn is empty:" + strFn);
            return;
        }
        if(event.what!=2){
            logger.e(TAG, "SignFingerEvent fn what:" + event.what+",finished is:2");
            return;
        }
        String strFn1 = String.format("%s()", strFn);
        callJS(strFn, strFn1);
    }

    @Override
    public void onEventMainThread(SignFaceEvent event) {
        logger.d(TAG, "SignFaceEvent msg:" + event.what);
        String strFn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + mEncUrl, "");
        if (StringUtil.isEmpty(strFn)) {
            logger.e(TAG, "SignFaceEvent fn is empty:" + strFn);
            return;
        }
        if(event.what!=2){
            logger.e(TAG, "SignFaceEvent fn what:" + event.what+",finished is:2");
            return;
        }
        String strFn1 = String.format("%s()", strFn);
        callJS(strFn, strFn1);
    }

    /**
     * Chrome client bound to the host activity, which is used only for the chooser error toast.
     * Its chooser callbacks are stored in the outer fragment's fields.
     */
    class InputFileWebChromeClient extends WebChromeClient {

        Activity activity;

        public InputFileWebChromeClient(Activity context) {
            this.activity = context;
        }

        @Override
        public void onProgressChanged(final WebView mWebView, int newProgress) {
            if (newProgress == 100) {
                // 页面中没有 _page_show 时注入 _page_show/_page_hide 函数
                mWebView.evaluateJavascript("typeof _page_show == 'function';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        logger.d("mWebView:_page_show:" + value);
                        // evaluateJavascript returns the JSON form of the result, so a missing
                        // function yields the text "false".
                        if ("false".equals(value.toLowerCase())) {
                            mWebView.evaluateJavascript("var script = document.createElement('script');script.type = 'text/javascript';script.text = function _page_show() { if(typeof onshow == 'function') onshow();};document.getElementsByTagName('head')[0].appendChild(script);", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    logger.d("mWebView:_page_show1:" + value);
                                }
                            });
                            mWebView.evaluateJavascript("var script = document.createElement('script');script.type = 'text/javascript';script.text =  function _page_hide() { if(typeof onhide == 'function') onhide();};document.getElementsByTagName('head')[0].appendChild(script);", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    logger.d("mWebView:_page_show2:" + value);
                                }
                            });
                            callJS("_page_show", "_page_show()");
                        }
                    }
                });
                if (cn.oa.android.lib.global.AppData.DEBUG) {
                }

            }

        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            logger.d(TAG, "received title->" + title);
            if (showWebTitle && title != null&& !view.getUrl().contains(title)) {
                getActivityBase().getTitleBar().setTitleText(title);
            }
        }

        // For Android  >= 5.0
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, IX5WebChromeClient.FileChooserParams fileChooserParams) {

            // A still-pending earlier request is answered with null before it is replaced, so the
            // engine is never left waiting on an abandoned callback.
            if (X5WebViewFragment.this.filePathCallback != null) {
                X5WebViewFragment.this.filePathCallback.onReceiveValue(null);
                X5WebViewFragment.this.filePathCallback = null;
            }

            X5WebViewFragment.this.filePathCallback = filePathCallback;

            // The intent comes from the page's file input parameters. If no activity can handle
            // it, the stored callback is dropped and false tells the engine the chooser did not
            // open.
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 0);

            } catch (ActivityNotFoundException e) {
                X5WebViewFragment.this.filePathCallback = null;
                Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {

            uploadMessage = valueCallback;
            Intent i = new Intent(
                    Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 0);

        }


        /**
         * Single-argument variant. It replaces uploadMessage without answering an earlier pending
         * one.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            X5WebViewFragment.this.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 0);
        }

        /**
         * Variant with an accept type. acceptType is ignored, and the picker is still limited to
         * images.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            X5WebViewFragment.this.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 0);
        }


    }
}
