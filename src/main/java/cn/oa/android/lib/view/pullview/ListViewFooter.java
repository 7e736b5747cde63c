/*
 * Builds the load-more footer in code: a centred row with a 24dp spinner, hidden at first, and a
 * 15sp label, inside an inner container with 12dp top and bottom padding. setState switches
 * between the idle label and the loading label with the spinner shown. show and hide toggle only
 * the inner container.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.lib.util.ViewUtil;

/**
 * 加载更多的底部：提示文字和加载中的进度圈
 */
public class ListViewFooter extends LinearLayout {

    /**
     * setState compares only against STATE_LOADING, so any other value, not just STATE_NORMAL,
     * brings back the idle look.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;

    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView footerTextView;

    public ListViewFooter(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dip2px(context, 12);
        container.setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        int size = ViewUtil.dip2px(context, 24);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = ViewUtil.dip2px(context, 10);
        progressBar.setVisibility(View.GONE);
        container.addView(progressBar, progressParams);

        footerTextView = new TextView(context);
        footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        footerTextView.setText("加载更多");
        container.addView(footerTextView);

        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(int state) {
        if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            footerTextView.setText("正在加载...");
        } else {
            progressBar.setVisibility(View.GONE);
            footerTextView.setText("加载更多");
        }
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Only the inner row is hidden; the footer view itself stays attached to whatever parent holds
     * it.
     */
    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Replaces the spinner's indeterminate drawable, which is what shows whenever setState
     * switches to loading.
     */
    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }
}
