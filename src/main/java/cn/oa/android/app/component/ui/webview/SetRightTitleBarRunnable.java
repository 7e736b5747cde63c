/*
 * Sets up the host activity's right title bar button for a web page: it inflates the button
 * layout, hides the add button, and shows and wires one button picked by the action type. The type
 * is matched case-insensitively after trimming. Unknown types leave the layout in place with no
 * button wired. A click on the chosen button runs the page's JavaScript callback by name through
 * the fragment.
 */
package cn.oa.android.app.component.ui.webview;

import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;

class SetRightTitleBarRunnable implements Runnable {
    private final BaseWebViewFragment.JSAPI jsapi;
    private final String actionType;

    private final String callBack;

    SetRightTitleBarRunnable(BaseWebViewFragment.JSAPI jsapi, final String actionType,
                                     final String callBack) {
        this.jsapi = jsapi;
        this.actionType = actionType;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        View tempBtn;
        jsapi.fragment.getActivityBase().setRightView(R.layout.oa_titlebar_button);
        // Hiding add first means only the "add" case shows it again; every other type keeps it
        // hidden.
        jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnAdd).setVisibility(View.GONE);

        switch (actionType.trim().toLowerCase()) {
            case "search":
                tempBtn = jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnSearch);
                break;
            case "refresh":
                tempBtn = jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnSyn);
                break;
            case "more":
                tempBtn = jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnMore);
                break;
            case "add":
                tempBtn = jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnAdd);
                break;
            default:
                tempBtn = null;
                break;
        }

        if (tempBtn != null) {
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.getLogger().d("jsapi.setRightTitleBar:callBack:" + callBack);
                    if (!StringUtil.isEmpty(callBack)) {
                        // Example: callBack "onSearch" produces the script "onSearch()". A null or
                        // empty callBack makes the click only log.
                        String js = String.format("%s()", callBack);
                        jsapi.fragment.callJS(callBack, js);
                    }
                }
            });
        }
    }
}
