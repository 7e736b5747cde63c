/*
 * A thin WebView subclass built on the Tencent X5 SDK, with the two constructors needed for
 * creation from code and from layout inflation.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5内核的网页视图(布局 fragment_x5webview 中的 webview)
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
