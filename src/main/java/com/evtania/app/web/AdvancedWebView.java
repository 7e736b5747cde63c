/*
 * A WebView subclass that enables JavaScript and DOM storage and installs its own WebViewClient.
 * That client forwards page start, page finish, main-frame errors and non-network links to a
 * Listener, and download requests reach the Listener with a guessed file name. A client given to
 * setWebViewClient does not replace the built-in one: it is stored and called after the listener,
 * for page start and page finish only. loadUrl adds any headers registered with addHttpHeader, and
 * onBackPressed walks back through the history before giving up the key.
 */
package com.evtania.app.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that sends extra HTTP headers with every page it loads, reports page and download
 * events to a listener and goes back in its history on the back key.
 */
public class AdvancedWebView extends WebView {

    /**
     * Receives page and download events from the built-in client and the download listener.
     * Nothing is reported while no listener is set.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Headers added here go with every loadUrl call on this view. That includes links followed
     * through shouldOverrideUrlLoading, which calls view.loadUrl.
     */
    private final Map<String, String> httpHeaders = new HashMap<>();
    /**
     * The activity is held through a weak reference, so this view does not keep it reachable.
     * setListener sets the reference.
     */
    private WeakReference<Activity> activityRef;
    private Listener listener;
    /**
     * Holds the client passed to setWebViewClient. The built-in client stays installed and calls
     * this one.
     */
    private WebViewClient customClient;

    public AdvancedWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // super.setWebViewClient is required here because this class's own setWebViewClient only
        // stores the client. Calling it would leave no client installed at all.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
                if (customClient != null) {
                    customClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
                if (customClient != null) {
                    customClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported, so a missing image or script on a page
                // does not raise onPageError. The stored custom client is not told of errors.
                if (listener != null && request.isForMainFrame()) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs that URLUtil.isNetworkUrl rejects, such as mailto: or tel: links, are never
                // loaded here. They go to onExternalPageRequest, or are dropped when no listener
                // is set.
                if (!URLUtil.isNetworkUrl(url)) {
                    if (listener != null) {
                        listener.onExternalPageRequest(url);
                    }
                    return true;
                }
                // Loading through this view's loadUrl sends the link through the header-adding
                // override. Returning true tells the WebView the request has been handled.
                view.loadUrl(url);
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                if (listener != null) {
                    // guessFileName builds a name from the Content-Disposition, the URL and the
                    // MIME type; a URL ending in /report.pdf gives report.pdf, for example.
                    // Nothing is downloaded unless the listener acts, for instance by calling
                    // handleDownload.
                    listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                            mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener and activity.
     */
    public void setListener(Activity activity, Listener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client is only stored. The WebView keeps the built-in client, which forwards page
        // start and page finish to this one.
        this.customClient = client;
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        // Switches between always and never allowing HTTP content on HTTPS pages. The
        // compatibility mode cannot be chosen through this method.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is process-wide, so this setting affects every WebView in the app.
        // Third-party cookies, below, are set per view.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /**
     * Sends the header with every page this view loads.
     */
    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // With no headers, the plain overload is used. Otherwise the whole map goes with each
        // request, so a header added once is sent on every later load.
        if (httpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, httpHeaders);
        }
    }

    public void onDestroy() {
        // Detaches the view from its parent before destroy(). When the view is not attached, the
        // null parent or the failed cast throws, and that exception is ignored.
        try {
            ((android.view.ViewGroup) getParent()).removeView(this);
        } catch (Exception ignored) {
        }
        destroy();
    }

    /**
     * Results of pickers started for the page; this view starts none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Goes back in the history when it can.
     *
     * @return false when it went back (the key is used up), true when the activity should handle it
     */
    public boolean onBackPressed() {
        // The return value is the reverse of the usual back-key convention: false means going back
        // used up the key. Callers should let the activity handle the key only on true.
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * Hands the file to the system download manager, saving it in the public Downloads folder.
     *
     * @return false when the download manager is missing or disabled
     */
    public static boolean handleDownload(Context context, String url, String suggestedFilename) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves the file in the public Downloads folder under the suggested name. Failures,
            // such as DownloadManager.Request rejecting a URL that is not HTTP or HTTPS, are
            // caught and return false.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return false;
            }
            manager.enqueue(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
