/*
 * Vertical, centered loading indicator: an indeterminate spinner above an optional fixed upload
 * label, hidden until showProgress is called. showText remembers whether the label is wanted, and
 * showProgress reapplies it each time the view is shown.
 */
package cn.oa.android.app.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 消息上传中的进度圈，可带文字
 */
public class IMProgressbar extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private boolean showText = true;

    public IMProgressbar(Context context) {
        this(context, null);
    }

    public IMProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar);
        textView = new TextView(context);
        textView.setText("上传中...");
        addView(textView);
        // Starts hidden; callers reveal it with showProgress and hide it with hideProgress.
        setVisibility(View.GONE);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        textView.setVisibility(showText ? View.VISIBLE : View.GONE);
    }

    public void showProgress() {
        textView.setVisibility(showText ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        setVisibility(View.GONE);
    }
}
