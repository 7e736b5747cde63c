/*
 * Drives a calendar list of today, past and upcoming entries from one shared list of TodayInfo
 * rows, choosing one of four row layouts per entry. getItemViewType decides the layout from the
 * isToday, objid and isMore fields; getView inflates a matching view only when none is recycled,
 * then the matching bind method fills it. A today row with an empty objid becomes the quick-add
 * row, whose send button posts a new task for selectDate. addTaskCallback inserts the created
 * entry just below that row and refreshes the list.
 */
package cn.oa.android.app.component.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;

import java.util.ArrayList;

public class CollapseListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TodayInfo> items;
    /**
     * Selected day in milliseconds; 0 means unset, and the send handler then falls back to the
     * current time.
     */
    private long selectDate;

    public CollapseListAdapter(Context ctx, ArrayList<TodayInfo> objs) {
        this.context = ctx;
        this.items = objs;
    }

    /**
     * Called with the created TodayInfo when quick-add succeeds, or shows a failure toast.
     */
    HttpCallBack addTaskCallback = new HttpCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object o) {
            Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
            TodayInfo info = (TodayInfo) o;
            // Marking the entry today makes it render as a type 0 row, and the temp flag lets the
            // fragment's reload filter drop it so the server copy is not shown twice.
            info.setToday(true);
            info.setTemp(true);
            // Index 1 places the entry directly under the add row, which the fragment keeps at
            // index 0.
            items.add(1, info);
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable error) {
            Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Wires the add row: the add button swaps itself for the input box, and the send button
     * validates and submits.
     */
    private void bindLastView(final ViewHolder vh, int position) {
        vh.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.inputLayout.setVisibility(View.VISIBLE);
                vh.addView.setVisibility(View.GONE);
                // The edit text is made focusable before requestFocus so the focus request can
                // take effect.
                vh.inputEdit.setFocusable(true);
                vh.inputEdit.setFocusableInTouchMode(true);
                vh.inputEdit.requestFocus();
            }
        });
        vh.sentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so a name of only spaces is rejected as empty.
                String name = vh.inputEdit.getText().toString().trim();
                if (StringUtil.isEmpty(name)) {
                    Toast.makeText(context, AppContextBase.getInstance().getString(R.string.content_isempty), Toast.LENGTH_SHORT).show();
                } else {
                    if (selectDate == 0) {
                        selectDate = System.currentTimeMillis();
                    }
                    // The millisecond date is divided by 1000 to seconds before formatting as
                    // date-time.
                    String stdTime = DateUtil.getStringByFormat(selectDate / 1000, DateUtil.FORMAT_DATE_TIME);
                    Logger.getLogger().d("collapseListAdapter" + stdTime);
                    ApiClient.getInstance().quickAddTask(name, stdTime, addTaskCallback);
                    // The input is cleared and collapsed as soon as the request is sent, before
                    // its result arrives; the outcome is shown by addTaskCallback.
                    vh.inputEdit.setText("");
                    vh.inputLayout.setVisibility(View.GONE);
                    vh.addView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Fills a today row: module label prefix, time text and status styling from opstate.
     */
    private void bindView(ViewHolder vh, int position) {
        final TodayInfo info = items.get(position);
        String moduleName = "";
        // Module ids "2015", "2017" and "2018" map to the tasks, meeting and visit labels; any
        // other id gets no prefix unless it matches the next branch.
        if ("2015".equals(info.getModuleid())) {
            moduleName = AppContextBase.getInstance().getString(R.string.tasks);
        } else if ("2017".equals(info.getModuleid())) {
            moduleName = AppContextBase.getInstance().getString(R.string.meeting);
        } else if ("2018".equals(info.getModuleid())) {
            moduleName = AppContextBase.getInstance().getString(R.string.visit);
        } else if (96685493600652241L == cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), 0L)) {
            moduleName = AppContextBase.getInstance().getString(R.string.schedule);
        }
        if (StringUtil.isEmpty(moduleName)) {
            vh.titleView.setText(info.getTitle());
        } else {
            vh.titleView.setText("[" + moduleName + "]" + info.getTitle());
        }
        // Paint flags are cleared because a recycled view may still carry the strike-through set
        // for a done entry; anti-aliasing is then turned back on.
        vh.titleView.getPaint().setFlags(0);
        vh.titleView.getPaint().setAntiAlias(true);//抗锯齿
        // Entries starting today show only the time, others show month-day, e.g. "03-15".
        if (!StringUtil.isEmpty(info.getPlantime_start()) && DateUtils.isToday(info.getPlantime_start())) {
            vh.timeView.setText(DateUtil.getStringByFormat(info.getPlantime_start(), DateUtil.FORMAT_TIME));
        } else {
            vh.timeView.setText(DateUtil.getStringByFormat(info.getPlantime_start(), "MM-dd"));
        }

        if (AppData.TODAY_TYPE_OVERDUE.equals(info.getOpstate())) {
            if (96685493600652241L != cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), 0L)) {
                vh.statusView.setVisibility(View.VISIBLE);
                vh.statusView.setImageResource(R.drawable.ic_today_todo);
                vh.timeView.setTextColor(context.getResources().getColor(R.color.main_2));
                vh.titleView.setTextColor(context.getResources().getColor(R.color.main_2));
            } else {
                vh.statusView.setVisibility(View.GONE);
                vh.timeView.setTextColor(context.getResources().getColor(R.color.text_1));
                vh.titleView.setTextColor(context.getResources().getColor(R.color.text_1));
            }
        } else if (AppData.TODAY_TYPE_DONE.equals(info.getOpstate()) || AppData.TODAY_TYPE_AUTODONE.equals(info.getOpstate())) {
            vh.statusView.setVisibility(View.GONE);
            vh.timeView.setTextColor(context.getResources().getColor(R.color.text_1));
            vh.titleView.setTextColor(context.getResources().getColor(R.color.text_1));
            vh.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            vh.statusView.setVisibility(View.GONE);
            vh.timeView.setTextColor(context.getResources().getColor(R.color.text_1));
            vh.titleView.setTextColor(context.getResources().getColor(R.color.text_1));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever rows are inserted.
        return i;
    }

    /**
     * Types: 0 today entry with objid, 1 today entry without objid (the add row), 2 non-today
     * entry, 3 non-today "more" marker.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isToday()) {
            if (!StringUtil.isEmpty(items.get(position).getObjid())) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (items.get(position).isMore()) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four values getItemViewType returns, so recycled views are only handed
        // back for rows of the same type.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A new view is built only when nothing is recycled; type 3 needs no binding because its
        // load text is fixed.
        if (convertView == null) {
            if (type == 0) {
                convertView = ininView();
            } else if (type == 1) {
                convertView = initLastView();
            } else if (type == 2) {
                convertView = initYesterdayView();
            } else if (type == 3) {
                convertView = initLoadView();
            }
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (type == 0) {
            bindView(holder, position);
        } else if (type == 1) {
            bindLastView(holder, position);
        } else if (type == 2) {
            bindYesterdayView(holder, position);
        }
        return convertView;
    }

    /**
     * 普通项目
     */
    private View ininView() {
        // All three today-style rows share one layout and differ only in which of its item, add
        // and load sections is visible.
        ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);

        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layItem);
        holder.addLayout = (LinearLayout) convertView.findViewById(R.id.layAdd);
        holder.loadView = (TextView) convertView.findViewById(R.id.tvLoad);

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.addLayout.setVisibility(View.GONE);
        holder.loadView.setVisibility(View.GONE);

        holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
        holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.statusView = (ImageView) convertView.findViewById(R.id.ivStatus);

        convertView.setBackgroundResource(R.drawable.oa_item_selector);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * 添加日程项目
     */
    private View initLastView() {
        // Builds the quick-add row; holder is final because the text watcher below updates its
        // send button.
        final ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);

        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layItem);
        holder.addLayout = (LinearLayout) convertView.findViewById(R.id.layAdd);
        holder.loadView = (TextView) convertView.findViewById(R.id.tvLoad);

        holder.addLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.loadView.setVisibility(View.GONE);

        holder.inputLayout = (LinearLayout) convertView.findViewById(R.id.layInput);
        holder.inputEdit = (EditText) convertView.findViewById(R.id.etInput);
        holder.addView = (TextView) convertView.findViewById(R.id.tvAdd);
        holder.sentView = (TextView) convertView.findViewById(R.id.tvSent);

        holder.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                // The send text turns dim while the input is empty and opaque white once text is
                // entered; the background is the same in both cases.
                if (StringUtil.isEmpty(s.toString())) {
                    holder.sentView.setTextColor(Color.parseColor("#80FFFFFF"));
                    holder.sentView.setBackgroundResource(R.drawable.skin1_solid_corners_4dp);
                } else {

                    holder.sentView.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.sentView.setBackgroundResource(R.drawable.skin1_solid_corners_4dp);
                }
            }
        });
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * 加载更多条目
     */
    private View initLoadView() {
        // Shows only the load section, used for the "more" marker appended when more entries
        // remain.
        ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);

        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layItem);
        holder.addLayout = (LinearLayout) convertView.findViewById(R.id.layAdd);
        holder.loadView = (TextView) convertView.findViewById(R.id.tvLoad);

        holder.addLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.loadView.setVisibility(View.VISIBLE);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * One holder class serves every row type; each init method fills only the fields its layout
     * uses, so the rest stay null for that view.
     */
    class ViewHolder {
        private LinearLayout addLayout, inputLayout;
        private RelativeLayout itemLayout;
        private EditText inputEdit;
        private TextView addView, sentView, loadView, timeView, titleView, flagView;
        private ImageView statusView, lastImageView;
    }


    /**
     * 昨日项目
     */
    private View initYesterdayView() {
        // Past and upcoming rows use a separate layout with a flag label and a trailing image.
        ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification_last, null);

        holder.flagView = (TextView) convertView.findViewById(R.id.tvFalg);
        holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
        holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.lastImageView = (ImageView) convertView.findViewById(R.id.ivLastImage);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Fills a non-today row; unlike bindView it has no schedule-label branch and always shows the
     * time only.
     */
    public void bindYesterdayView(ViewHolder vh, int position) {
        final TodayInfo info = items.get(position);
        String moduleName = "";
        if ("2015".equals(info.getModuleid())) {
            moduleName = AppContextBase.getInstance().getString(R.string.tasks);
        } else if ("2017".equals(info.getModuleid())) {
            moduleName = AppContextBase.getInstance().getString(R.string.meeting);
        } else if ("2018".equals(info.getModuleid())) {
            moduleName = AppContextBase.getInstance().getString(R.string.visit);
        }
        if (StringUtil.isEmpty(moduleName)) {
            vh.titleView.setText(info.getTitle());
        } else {
            vh.titleView.setText("[" + moduleName + "]" + info.getTitle());
        }
        vh.timeView.setText(DateUtil.getStringByFormat(info.getPlantime_start(), DateUtil.FORMAT_TIME));
        // The flag text is set by the fragment on the first morning and first afternoon entry, so
        // it appears once per group as a section label.
        if (!StringUtil.isEmpty(info.getFlag())) {
            vh.flagView.setVisibility(View.VISIBLE);
            vh.flagView.setText(info.getFlag());
        } else {
            vh.flagView.setVisibility(View.GONE);
        }

        vh.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting context to Activity requires the adapter to be built with an Activity,
                // which the fragment does via getActivity().
                UIHelper.pushModelActivity((Activity) context, info);
            }
        });
        // Hidden first because recycled views may have shown it; then shown only on the last row,
        // e.g. position 4 of 5 items.
        vh.lastImageView.setVisibility(View.GONE);

        if (items.size() - 1 >= 0 && items.size() - 1 == position) {
            vh.lastImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the fragment set the date used by quick-add when the user picks a day.
     */
    public void setSelectDate(long date) {
        this.selectDate = date;
    }
}
