package cn.oa.android.support.app.formwizard.utils;

import android.view.View;

/**
 * View helpers of the form wizard.
 */
public class ViewUtils {

    /**
     * A view id that no other generated id and no aapt id uses, so rows inflated from one layout
     * get ids of their own.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
