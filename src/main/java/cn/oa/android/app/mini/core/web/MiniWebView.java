package cn.oa.android.app.mini.core.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 小程序页面所用的WebView:开启脚本、本地存储与本地文件访问,链接在本视图内打开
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
        settings.setAllowFileAccessFromFileURLs(true);
        setWebViewClient(new WebViewClient());
    }
}
