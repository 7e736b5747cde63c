/*
 * Hosts a web page in a fragment and adds back navigation, reload and network-change reporting
 * around it. onPostLoad picks X5WebViewFragment or BaseWebViewFragment from the "web_view_x5"
 * extra, default true, and hands it all intent extras. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy turns connectivity changes into NetAvailableChangedEvent posts on
 * the app event bus. The back key and the title-bar logo step back through web history before
 * leaving, and the MY_APP_VER meta-data value changes orientation and logo behaviour. onPreLoad
 * must build reloadButton before onSetListensers attaches its click handler.
 */
package cn.oa.android.app.component.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.NetAvailableChangedEvent;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.X5WebViewFragment;
import cn.oa.android.app.component.util.ShareUtil;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.NetworkView;

public class WebViewActivity extends ActivityBase {
    protected boolean showTitleBar;
    protected String url;
    protected Context context = this;
    protected ImageView reloadButton;
    protected boolean useX5WebView;
    /**
     * Null until onPostLoad runs, which is why every handler below checks it before use.
     */
    protected BaseWebViewFragment webViewFragment;
    protected String titleBarMode;

    public BaseWebViewFragment getWebViewFragment() {
        return webViewFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A value of "hide", in any letter case, hides the title bar below; any other value or no
        // extra keeps it.
        titleBarMode = getIntent().getStringExtra("web_set_title_bar");
        super.onCreate(savedInstanceState);
        if ("hide".equalsIgnoreCase(titleBarMode)) {
            // The title bar is hidden 50 ms later by a posted runnable rather than at once.
            getTitleBar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTitleBar().setVisibility(View.GONE);
                }
            }, 50);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; the Wi-Fi actions are delivered too, but
        // onReceive acts only on CONNECTIVITY_ACTION.
        registerReceiver(networkReceiver, filter);
        removeNetworkTips();
    }

    /**
     * Scans each LinearLayout directly under mainLayout and removes the first NetworkView among
     * its children; the break ends only the inner loop, so each LinearLayout can lose one view.
     * The log shows the outer index.
     */
    private void removeNetworkTips(){
        ViewGroup parentLayout = mainLayout;
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View childView = parentLayout.getChildAt(i);
            if(childView instanceof LinearLayout){
                LinearLayout childLinearLayout = (LinearLayout) childView;
                for (int j = 0; j < childLinearLayout.getChildCount(); j++) {
                    View view = childLinearLayout.getChildAt(j);
                    if (view instanceof NetworkView) {
                        Log.i("NetworkView is at :" + i);
                        childLinearLayout.removeViewAt(j);
                        break;
                    }
                }
            }
        }
    }
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Reads the current availability rather than trusting the broadcast extras, so
                // every event carries the live state.
                boolean isOn = PhoneTools.isNetAvailable(context);
                getAppContext().getEventBus().post(new NetAvailableChangedEvent(isOn));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate must be released here, or the activity context would
        // still be registered after it is destroyed.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The platform WebView is tried before X5WebView; a page with history consumes the
            // key, otherwise the default back handling closes the activity.
            if (webViewFragment != null && (webViewFragment.getWebView() instanceof WebView) && ((WebView) webViewFragment.getWebView()).canGoBack()) {
                ((WebView) webViewFragment.getWebView()).goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
            if (webViewFragment != null && webViewFragment.getWebView() instanceof X5WebView && ((X5WebView) webViewFragment.getWebView()).canGoBack()) {
                ((X5WebView) webViewFragment.getWebView()).goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onPostLoad() {
        if (useX5WebView) {
            // Every intent extra, including "url", goes to the fragment, which does its own page
            // loading.
            webViewFragment = FragmentBase.newInstance(this, X5WebViewFragment.class, getIntent().getExtras());
        } else {
            webViewFragment = FragmentBase.newInstance(this, BaseWebViewFragment.class, getIntent().getExtras());
        }
        // commitAllowingStateLoss lets the transaction go through even after the state is saved
        // instead of throwing, at the cost of possibly losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.layparent, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPreLoad() {
        url = getIntent().getStringExtra("url");
        showTitleBar = getIntent().getBooleanExtra("web_title", true);
        useX5WebView = getIntent().getBooleanExtra("web_view_x5", true);
        // Built here because onSetListensers attaches its click handler and setRightView places it
        // in the title bar.
        reloadButton = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps a 50-pixel gap on the right edge and centres the button vertically in the title
        // bar.
        layoutParams.setMargins(0, 0, 50, 0);
        reloadButton.setLayoutParams(layoutParams);

        TypedValue highlightColor = new TypedValue();
        // The button's drawable comes from the theme's headRightSynSelector attribute, so each
        // theme supplies its own icon.
        context.getTheme().resolveAttribute(R.attr.headRightSynSelector, highlightColor, true);
        reloadButton.setBackgroundResource(highlightColor.resourceId);
        setRightView(reloadButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For MY_APP_VER 5013 or 5014 landscape is forced on every resume unless it is already the
        // requested orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && ("5014".equals(AppData.getMetaDataValue(this, "MY_APP_VER", "")) || "5013".equals(AppData.getMetaDataValue(this, "MY_APP_VER", "")))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_webview);
        getTitleBar().setTitleText("");
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        // Same history rules as the back key: step back in whichever web view has history,
        // otherwise close.
        getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webViewFragment != null && (webViewFragment.getWebView() instanceof WebView)
                        && ((WebView) webViewFragment.getWebView()).canGoBack()) {
                    ((WebView) webViewFragment.getWebView()).goBack(); //goBack()表示返回WebView的上一页面
                } else if (webViewFragment != null && (webViewFragment.getWebView() instanceof X5WebView)
                        && ((X5WebView) webViewFragment.getWebView()).canGoBack()) {
                    ((X5WebView) webViewFragment.getWebView()).goBack(); //goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });
        // For MY_APP_VER 5018 the logo becomes a close icon and this listener replaces the one
        // above, so a tap always finishes without going back in history.
        if ("5018".equalsIgnoreCase(AppData.getMetaDataValue(this, "MY_APP_VER", ""))) {
            TypedValue highlightColor = new TypedValue();
            getTheme().resolveAttribute(R.attr.headLeftCloseSelector, highlightColor, true);
            getTitleBar().setLogo(highlightColor.resourceId);
            getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reload goes to whichever web view type the fragment holds; nothing happens
                // before the fragment or its view exists.
                boolean webExist = (webViewFragment != null) && (webViewFragment.getWebView()) != null;
                if (webExist && (webViewFragment.getWebView() instanceof WebView)) {
                    ((WebView) webViewFragment.getWebView()).reload();
                } else if (webViewFragment != null && webViewFragment.getWebView() != null &&
                        webViewFragment.getWebView() instanceof X5WebView){
                    ((X5WebView) webViewFragment.getWebView()).reload();
                }
            }
        });
    }

}
