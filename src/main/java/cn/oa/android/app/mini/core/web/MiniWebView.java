/*
 * WebView for mini app pages. init, called by every constructor, turns on scripts, DOM storage and
 * file access. It keeps file: links inside the view and hands other links to an external app. It
 * registers ExtendsApiBridge as miniApi, and the bridge resolves each call against MiniService's
 * current config.
 */
package cn.oa.android.app.mini.core.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oa.android.app.mini.core.interfaces.IApi;
import cn.oa.android.app.mini.core.main.MiniService;

/**
 * 小程序页面所用的WebView:开启脚本、本地存储与本地文件访问,本地页面链接在本视图内打开,外部链接交由系统打开;
 * 页面通过 miniApi.invoke(接口名, 参数) 调用{@link MiniService}扩展Api表中注册的接口
 */
public class MiniWebView extends WebView {

    public MiniWebView(Context context) {
        super(context);
        init();
    }

    public MiniWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 视图标识
     */
    public String tag() {
        return "MiniWebView";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Lets scripts in a local page load other local files, such as data beside index.html.
        settings.setAllowFileAccessFromFileURLs(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view load local pages itself.
                if (url != null && url.startsWith("file:")) {
                    return false;
                }
                try {
                    // NEW_TASK is added because the view's context need not be an activity.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // 无可打开该链接的应用
                }
                // True even when no app could open the link, so the view never loads an external
                // page itself.
                return true;
            }
        });
        addJavascriptInterface(new ExtendsApiBridge(), "miniApi");
    }

    /**
     * 扩展Api的页面入口:按接口名找到注册的Api并调用,未注册的接口返回null
     */
    public static class ExtendsApiBridge {
        /**
         * The annotation is what exposes this method to page scripts; such calls arrive on a
         * WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public String invoke(String name, String params) {
            // The config is read on every call, so a MiniService.start made after the view was
            // built still takes effect.
            IApi api = MiniService.config().getExtendsApi().get(name);
            return api == null ? null : api.invoke(name, params);
        }
    }
}
