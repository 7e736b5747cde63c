/*
 * Hosts a full-screen AdvancedWebView that loads a fixed server page, enables cookies, including
 * third-party cookies, and adds a request header that marks calls as coming from the SDK client.
 * The activity forwards its lifecycle, activity results and back presses to the view. As the
 * view's listener, it hides the view while a page loads, shows it when loading ends, logs page
 * errors and passes download requests to the system download handler.
 */
package com.evtania.app.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtania.app.view.BasicActivity;

public class DocflowWebViewerActivity extends BasicActivity implements AdvancedWebView.Listener {
    private AdvancedWebView webView;

    @Override
    protected void onInitialize(@Nullable Bundle savedInstanceState) {
        // The view is created in code and fills the activity, since -1 for both dimensions equals
        // MATCH_PARENT.
        webView = new AdvancedWebView(this);
        setContentView( webView, new  ViewGroup.LayoutParams(-1, -1));
        // Registers this activity as the listener, so onPageStarted, onPageFinished and the other
        // callbacks below get called.
        webView.setListener(this, this);
        webView.setGeolocationEnabled(false);
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);

        // set client
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                String message = "Page loaded: " + url;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // 标识请求来自 SDK 客户端
        webView.addHttpHeader("X-Requested-With", "Docflow-Client-AndroidSDK");

        webView.loadUrl("http://192.168.3.111:8080");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // The view resumes after the activity does, and in onPause it pauses before the activity,
        // mirroring the lifecycle order.
        webView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before the activity's own destruction runs.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is also forwarded to the view after the activity's own handling.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when webView.onBackPressed() returns true; when it
        // returns false, the press is consumed here.
        if (!webView.onBackPressed()) {   return; }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The view stays hidden from page start until onPageFinished shows it again, so a partly
        // rendered page is not visible.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.e("星河文档", "onPageError(errorCode = " + errorCode +  ",  description = " + description +  ",  failingUrl = " + failingUrl +  ")");
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        String message = "onDownloadRequested(url = " + url + ",  suggestedFilename = " + suggestedFilename + ",  mimeType = " + mimeType + ",  contentLength = " + contentLength + ",  contentDisposition = " + contentDisposition + ",  userAgent = " + userAgent + ")";
        // handleDownload reports whether the download was handed off; when it is not, the only
        // effect is an error log entry.
        if (AdvancedWebView.handleDownload(this, url, suggestedFilename)) {
            String downloadMessage = "download successfully handled: " + url;
            // download successfully handled
        }
        else {
            Log.e("星河文档","download couldn't be handled because user has disabled download manager app on the device: " + url);
            // download couldn't be handled because user has disabled download manager app on the device
        }
    }

    @Override
    public void onExternalPageRequest(String url) {
         String message = "onExternalPageRequest(url = " + url + ")";
    }
}
