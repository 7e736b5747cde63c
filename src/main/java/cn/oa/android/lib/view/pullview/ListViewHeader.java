/*
 * Builds the pull-to-refresh header in code: a spinner beside a column with the tip text and a
 * last-refresh time line. These sit in an inner container whose layout height is the header's
 * visible height. The container starts at height 0, so the header takes no space until
 * setVisibleHeight grows it. The drag code reads that height back through getVisibleHeight and
 * compares it with getHeaderHeight to choose a state. setState changes the tip text and spinner,
 * and setRefreshTime fills in and reveals the time line.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.oa.android.lib.util.ViewUtil;

/**
 * 下拉刷新的头部：提示文字、上次刷新时间和刷新中的进度圈。可见高度随下拉改变。
 */
public class ListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView tipsTextview;
    private TextView headerTimeView;
    private int headerHeight;
    private int state = STATE_NORMAL;
    private long refreshTime;

    public ListViewHeader(Context context) {
        super(context);
        // Fixed 60dp threshold returned by getHeaderHeight; it does not follow the container's
        // measured size.
        headerHeight = ViewUtil.dip2px(context, 60);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context);
        int size = ViewUtil.dip2px(context, 28);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = ViewUtil.dip2px(context, 10);
        progressBar.setVisibility(View.GONE);
        container.addView(progressBar, progressParams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER);
        tipsTextview = new TextView(context);
        tipsTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipsTextview.setText("下拉刷新");
        textLayout.addView(tipsTextview);
        headerTimeView = new TextView(context);
        headerTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTimeView.setVisibility(View.GONE);
        textLayout.addView(headerTimeView);
        container.addView(textLayout);

        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Keeps the inner container against the header's bottom edge.
        setGravity(Gravity.BOTTOM);
    }

    public void setState(int state) {
        // Repeating the current state is ignored, so the many calls made during a drag do not
        // reset the text and spinner each time.
        if (this.state == state) {
            return;
        }
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                tipsTextview.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                tipsTextview.setText("正在刷新...");
                break;
            // Any value other than READY or REFRESHING shows the pull text, yet the value itself
            // is still stored and returned by getState.
            default:
                tipsTextview.setText("下拉刷新");
                break;
        }
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Negative heights clamp to 0: a call with -15 leaves the container at height 0.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    /**
     * 松手即刷新所需的高度
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * 记下本次刷新完成的时间
     */
    public void setRefreshTime(long time) {
        refreshTime = time;
        // Formats the time as month-day hour:minute in the default time zone, creating a new
        // formatter on each call.
        headerTimeView.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)));
        // The time line stays hidden until the first call here, so a list that has never refreshed
        // shows only the tip text.
        headerTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * 上次刷新完成的时间（毫秒），未刷新过为 0
     */
    public long getRefreshTime() {
        return refreshTime;
    }

    public TextView getTipsTextview() {
        return tipsTextview;
    }

    public TextView getHeaderTimeView() {
        return headerTimeView;
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    public void setTextColor(int color) {
        tipsTextview.setTextColor(color);
        headerTimeView.setTextColor(color);
    }
}
