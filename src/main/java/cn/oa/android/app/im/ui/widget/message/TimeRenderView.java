/*
 * Shows the time heading of a chat message, turning a send time in seconds into a relative
 * description through DateUtil.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.utils.DateUtil;

import java.util.Date;

/**
 * ADAPTER 消息发送时间
 * 
 */
public class TimeRenderView extends LinearLayout {
    private TextView timeTitle;

    public TimeRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeTitle = (TextView) findViewById(R.id.time_title);
    }

    /**
     * Inflates the time heading layout without attaching it to parent, leaving the caller to add
     * it.
     */
    public static TimeRenderView inflater(Context context, ViewGroup parent) {
        TimeRenderView view = (TimeRenderView) LayoutInflater.from(context)
                .inflate(R.layout.im_message_title_time, parent, false);
        return view;
    }

    public void setTime(Integer time) {

        // time is in seconds since the epoch and must not be null. The 1000L keeps the product a
        // long, since for example 1700000000 * 1000 overflows an int.
        Date datetime = new Date(time * 1000L);
        String timestr = DateUtil.getTimeDiffDesc(datetime);
        timeTitle.setText(timestr);
    }

}
