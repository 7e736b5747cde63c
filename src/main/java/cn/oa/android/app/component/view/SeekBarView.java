/*
 * Shows a task's progress and timing. setData parses a key-value string into fields, turns opstate
 * into taskState, and getTaskState chooses which bars and texts appear. seekBar is the draggable
 * progress bar, and the timeline uses seekBarTime normally or seekBarTimeout when overdue. Both of
 * those are display-only. The view is on the app event bus from construction or attach until
 * detach. Its onEventMainThread handlers accept progress and enable or disable events, plus a task
 * event that restores the normal time bar. Releasing seekBar shows the new percent and posts an
 * EventSupporter (8114) carrying it. This view receives that event too while it is registered.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.event.TaskEvent;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 进度条
 * 
 */
public class SeekBarView extends LinearLayout {
    private RelativeLayout seekLay;
    private Context context;
    private SeekBar seekBarTime;
    private TextView scheduleSizeTimeText;
    private SeekBar seekBarTimeout;
    private LinearLayout timeLay;
    private LinearLayout seekBarLay;
    private TextView taskCompleteText;
    private TextView taskWaitText;
    private TextView taskUnAcceptText;
    private TextView taskReasonText;
    /**
     * These defaults hold until setData supplies the key; a key left out of a later call keeps its
     * earlier value.
     */
    private String opState = "";
    private String reply = "";
    private int progressTime = 0;
    private int progress = 0;
    private int acceptType = 0;
    private String progressTextValue = "";

    private SeekBar seekBar;
    private TextView scheduleSizeText;
    private TextView progressText;

    /**
     * The first id in the acceptuser JSON list; it stays 0 until one is parsed.
     */
    private long acceptUserId;
    private long taskState;
    private long startDate;
    private long endDate;
    /**
     * The no-argument Handler uses the looper of the thread that builds the view, so setProgress
     * runs there and not on the worker thread in updateSeekBar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            seekBar.setProgress(msg.what);
        }
    };

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SeekBarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Registers at construction. onAttachedToWindow registers again only after a detach has
        // unregistered, so the view is never registered twice.
        AppContextBase.getInstance().getEventBus().register(this);
        View seekBarView = LayoutInflater.from(context).inflate(R.layout.seek_bar_view, this, true);
        seekBarLay = (LinearLayout) seekBarView.findViewById(R.id.laySeekBar);
        seekBar = (SeekBar) seekBarView.findViewById(R.id.seekBar);
        scheduleSizeText = (TextView) seekBarView.findViewById(R.id.tvScheduleSize);
        progressText = (TextView) seekBarView.findViewById(R.id.tvSeekBar);
        timeLay = (LinearLayout) seekBarView.findViewById(R.id.laySeekBarTime);
        seekBarTime = (SeekBar) seekBarView.findViewById(R.id.seekBarTime);
        seekBarTimeout = (SeekBar) seekBarView.findViewById(R.id.seekBarTimeout);
        scheduleSizeTimeText = (TextView) seekBarView.findViewById(R.id.tvScheduleSizeTime);
        taskCompleteText = (TextView) seekBarView.findViewById(R.id.tvTaskComplete);
        taskWaitText = (TextView) seekBarView.findViewById(R.id.tvTaskWait);
        taskUnAcceptText = (TextView) seekBarView.findViewById(R.id.tvTaskUnAccept);
        taskReasonText = (TextView) seekBarView.findViewById(R.id.tvTaskReason);
        seekLay = (RelativeLayout) seekBarView.findViewById(R.id.laySeek);
        int width = ViewUtils.getScreenWith(context);
        int height = ViewUtil.dip2px(context, 90);
        // The minimum width is the screen width minus 180 dp. For example, a 1080 px screen at
        // density 3 gives 1080 - 2*270 = 540 px.
        seekLay.setMinimumWidth(width - height * 2);
        seekBarTime.setMinimumWidth(width - height * 2);
        seekBarTimeout.setMinimumWidth(width - height * 2);
        seekBar.setMinimumWidth(width - height * 2);
        // The two timeline bars get no thumb and are disabled, so only seekBar can be dragged.
        seekBarTime.setThumb(null);
        seekBarTimeout.setThumb(null);
        seekBarTimeout.setEnabled(false);
        seekBarTime.setEnabled(false);
        // 得到进度条的监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label and the event are updated only when the drag ends, not on every step.
                int progress = seekBar.getProgress();
                Logger logger = Logger.getLogger();
                logger.d("onStopTrackingTouch" + progress);
                scheduleSizeText.setText(progress + "%");
                EventSupporter event = new EventSupporter(8114);
                event.setSize(progress);
                AppContextBase.getInstance().getEventBus().post(event);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppContextBase.getInstance().getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The percent travels in msg.what to the handler, which calls setProgress.
     */
    private void updateSeekBar(final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = progress;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Sets the display for each taskState constant; the first constant and any unknown value
     * change nothing. The first three states keep the bars, and the last three hide both bar
     * layouts in favour of a single message.
     */
    public void getTaskState() {
        long state = taskState;
        if (20153000L == state) {
        } else if (20153001L == state) {
            // 是否超时
            String dateStart = DateUtil.getStringByFormat(startDate, DateUtil.f);
            // When compareDate returns true for now against the start date, both formatted with
            // DateUtil.f, the overdue bar and red time text are used. Otherwise the normal bar and
            // the not-started texts are used.
            if (DateUtils.compareDate(DateUtil.getCurrentDate(DateUtil.f), dateStart)) {
                // 设置超时图片背景
                seekBarTimeout.setVisibility(View.VISIBLE);
                seekBarTime.setVisibility(View.GONE);
                seekBarTimeout.setMax(100);
                ViewUtils.setSeekBarProgress(seekBarTimeout, progressTime);
                // The not-executed label replaces the progress text only when no progress has been
                // recorded.
                if (progress == 0) {
                    scheduleSizeText.setText(R.string.task_un_execute);
                }
                scheduleSizeTimeText.setTextColor(context.getResources().getColor(R.color.text_ff4c4c));
            } else {
                scheduleSizeTimeText.setText(R.string.task_not_time);
                seekBarTime.setVisibility(View.VISIBLE);
                ViewUtils.setSeekBarProgress(seekBarTime, progressTime);
                seekBarTimeout.setVisibility(View.GONE);
                seekBarTime.setMax(100);
                ViewUtils.setSeekBarProgress(seekBarTime, progressTime);
                scheduleSizeText.setText(R.string.task_not_start);
            }
            // A zero progressTime keeps whichever time label was set above.
            if (progressTime > 0) {
                scheduleSizeTimeText.setText(progressTime + "%");
            }
        } else if (20153002L == state) {
            seekBarTime.setVisibility(View.VISIBLE);
            seekBarTime.setMax(100);
            ViewUtils.setSeekBarProgress(seekBarTime, progressTime);
            seekBarTimeout.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(100);
            // seekBar goes through the handler path, while the time bar is set directly through
            // ViewUtils.
            updateSeekBar(progress);
            scheduleSizeTimeText.setTextColor(context.getResources().getColor(R.color.task_list_state_accept));
            scheduleSizeTimeText.setText(progressTime + "%");
            // At 100 or more the label shows the completed text; for example, 40 shows "40%" in
            // light green.
            if (progress >= 100) {
                scheduleSizeText.setText(R.string.task_complete1);
                scheduleSizeText.setTextColor(context.getResources().getColor(R.color.text_51));
            } else {
                scheduleSizeText.setTextColor(context.getResources().getColor(R.color.oa_light_green2_color));
                scheduleSizeText.setText(progress + "%");
            }
        }
        // 等待
        else if (20153003L == state) {
            timeLay.setVisibility(View.GONE);
            seekBarLay.setVisibility(View.GONE);
            taskWaitText.setVisibility(View.VISIBLE);
            // The accepting user must resolve to a member here, because the name is read from the
            // result directly.
            MemberInfo memberInfo = ColleagueModel.getInstance().loadInfo(acceptUserId);
            String waitString = String.format(context.getString(R.string.wait_task_accept), memberInfo.getProfname());
            taskWaitText.setText(waitString);
        } else if (20153004L == state) {
            timeLay.setVisibility(View.GONE);
            seekBarLay.setVisibility(View.GONE);
            // 未签收
            taskUnAcceptText.setVisibility(View.VISIBLE);
            MemberInfo memberInfo = ColleagueModel.getInstance().loadInfo(acceptUserId);
            String unAcceptString = String.format(context.getString(R.string.task_un_check_accept),
                    memberInfo.getProfname());
            taskUnAcceptText.setText(unAcceptString);
            // Shows the reply text under the not-accepted message.
            taskReasonText.setVisibility(View.VISIBLE);
            taskReasonText.setText(reply);
        } else if (20153005L == state) {
            timeLay.setVisibility(View.GONE);
            seekBarLay.setVisibility(View.GONE);
            taskCompleteText.setVisibility(View.VISIBLE);
            // Falls back to the default completion text when progress_text is missing or empty.
            if (StringUtil.isEmpty(progressTextValue)) {
                taskCompleteText.setText(R.string.task_complete_time);
            } else {
                taskCompleteText.setText(progressTextValue);
            }
        }
    }

    /**
     * A size above 0 moves seekBar and its label, so events with size 0 only toggle enabling. Code
     * 1121 enables the bar and 1120 disables it; other codes only do the size update.
     */
    public void onEventMainThread(final EventSupporter event) {
        int size = event.getSize();
        if (size > 0) {
            ViewUtils.setSeekBarProgress(seekBar, event.getSize());
            scheduleSizeText.setText(event.getSize() + "%");
        }
        switch (event.what) {
            case 1121:
                seekBar.setEnabled(true);
                break;
            case 1120:
                seekBar.setEnabled(false);
                break;
        }
    }

    /**
     * Null or empty data does nothing. The casts expect Integer for progressTime, progress and
     * accepttype, Long for the dates, String for text fields and Boolean for isEnabled. Every call
     * ends by recomputing taskState and redrawing through getTaskState.
     */
    public void setData(final String data) {
        if (!TextUtils.isEmpty(data)) {
            HashMap<String, Object> params = cn.oa.android.support.app.util.StringUtil.parserArg(data);
            if (params.containsKey("opstate")) {
                opState = (String) params.get("opstate");
            }
            if (params.containsKey("progressTime")) {
                progressTime = (Integer) params.get("progressTime");
            }
            if (params.containsKey("progress")) {
                progress = (Integer) params.get("progress");
            }
            if (params.containsKey("startDate")) {
                startDate = (Long) params.get("startDate");
            }
            if (params.containsKey("endDate")) {
                endDate = (Long) params.get("endDate");
            }
            if (params.containsKey("accepttype")) {
                acceptType = (Integer) params.get("accepttype");
            }
            if (params.containsKey("headuser")) {
                String headuser = (String) params.get("headuser");
                try {
                    List<Long> useId = JSONUtils.parserUsers(headuser);
                    if (useId != null) {
                        useId.size();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (params.containsKey("acceptuser")) {
                String accptUser = (String) params.get("acceptuser");
                try {
                    List<Long> useId = JSONUtils.parserUsers(accptUser);
                    if (useId != null && useId.size() > 0) {
                        acceptUserId = useId.get(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (params.containsKey("progress_text")) {
                progressTextValue = (String) params.get("progress_text");
            }
            if (params.containsKey("reply")) {
                reply = (String) params.get("reply");
            }
            // false removes the thumb and disables the bar; true only enables it and does not put
            // a thumb back.
            if (params.containsKey("isEnabled")) {
                boolean isEnabled = (Boolean) params.get("isEnabled");
                if (!isEnabled) {
                    seekBar.setThumb(null);
                }
                seekBar.setEnabled(isEnabled);
            }
            // 0L is the fallback passed to getLong, and 0 matches no state in getTaskState.
            taskState = cn.oa.android.support.app.util.StringUtil.getLong(opState, 0L);
            getTaskState();
        }
    }

    /**
     * Code 15341 switches the timeline back to the normal bar at progressTime and hides the
     * overdue bar; other codes are ignored.
     */
    public void onEventMainThread(final TaskEvent event) {
        switch (event.what) {
            case 15341:
                seekBarTime.setVisibility(View.VISIBLE);
                ViewUtils.setSeekBarProgress(seekBarTime, progressTime);
                seekBarTimeout.setVisibility(View.GONE);
                break;
        }
    }
}
