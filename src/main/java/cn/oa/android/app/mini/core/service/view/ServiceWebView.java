/*
 * A MiniWebView subclass that only reports "ServiceWebView" from tag() and passes each of the
 * three standard View constructor forms straight to the matching super constructor.
 */
package cn.oa.android.app.mini.core.service.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.oa.android.app.mini.core.web.MiniWebView;

public class ServiceWebView extends MiniWebView {

    @Override
    public String tag() {
        return "ServiceWebView";
    }

    public ServiceWebView(Context context) {
        super(context);
    }

    public ServiceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
