package cn.oa.android.support.app.formwizard.interfaces;

import android.view.View;

/**
 * Receives the second of two quick clicks on a view (see editor.utils.OnDoubleClick).
 */
public interface OnDoubleClickListener {
    void onDoubleClick(View v);
}
