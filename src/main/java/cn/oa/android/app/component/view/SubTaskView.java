/*
 * Shows a task's sub-tasks as a nested list, with an add control that opens task creation with the
 * parent task id, and a placeholder layout when there are none. setData replaces the contents of
 * the shared Group list and switches the header, divider, list, placeholder and add row between
 * their empty and non-empty states. onEventMainThread appends one sub-task parsed from an event's
 * JSON string. The adapter's convert fills each row with title, sub-task count, due date and
 * state, and starts a MyTask that looks up the responsible member for that row. Tapping a row
 * posts an EventSupporter carrying the sub-task id, with code 11 for drafts and 12 otherwise.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.SubTaskInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 任务列表视图子任务
 */
public class SubTaskView extends LinearLayout {

    private NestListView listView;
    private TextView lineView;
    private Context context;
    private MyListAdapter adapter;
    private LinearLayout noDataLayout;
    /**
     * The same Group instance backs the adapter and the row click handler, so it is mutated in
     * place and never reassigned.
     */
    private Group<BaseInfo> list;
    private TextView addSubTaskView;//添加子任务
    /**
     * Sent as "pid" when creating a sub-task; if setTaskId has not been called, the map carries
     * null.
     */
    private String taskId;
    private RelativeLayout addSubTaskLayout;
    private View topView;

    public SubTaskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SubTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.detailfrom_item_subtask, this,
                true);
        listView = (NestListView) view.findViewById(R.id.listview);
        lineView = (TextView) view.findViewById(R.id.tvSubTaskLine);
        topView = view.findViewById(R.id.topView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layNoData);
        addSubTaskView = (TextView) view.findViewById(R.id.tvAddSubTask);
        addSubTaskLayout = (RelativeLayout) view.findViewById(R.id.layAddSubtask);
        // Created before setAdapter, because the adapter is built around this list instance.
        list = new Group<BaseInfo>();
        setAdapter(listView);
        // The add text and the add row both open task creation in the same way.
        addSubTaskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("pid", taskId);
                // The context is cast to Activity here, so the view must live in an Activity.
                UIHelper.pushTaskCreateActivity((Activity) context,
                        AppModule.ModuleCode.TASK.value(),0L,maps, false);
            }
        });
        addSubTaskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("pid", taskId);
                UIHelper.pushTaskCreateActivity((Activity) context,
                        AppModule.ModuleCode.TASK.value(),0L,maps, false);
            }
        });
    }

    private void setAdapter(NestListView listview) {
        adapter = new MyListAdapter(context, R.layout.task_list_item_sub, list,
                R.drawable.oa_item_selector) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                final SubTaskInfo subTaskInfo = (SubTaskInfo) item;
                ImageView img = helper.getView(R.id.ivHead);
                TextView titleView = helper.getView(R.id.tvTitle);
                final TextView nameView = helper.getView(R.id.tvName);
                TextView tvState = helper.getView(R.id.tvState);
                TextView tvDraft = helper.getView(R.id.tvDraft);
                final ProgressBar seekBar = helper.getView(R.id.seekBar);
                TextView tvSubTask = helper.getView(R.id.tvSubTask);
                ProgressBar seek = helper.getView(R.id.seekBar_timeout);
                View viewLastLine = helper.getView(R.id.viewLastLine);
                final ImageView imageView = img;
                TextView tvTime = helper.getView(R.id.tvTime);
                final TextView name = nameView;
                // The tag records which item this possibly recycled row is bound to; update()
                // compares it by identity and discards results that arrive after the row was
                // rebound to another item.
                name.setTag(R.id.tvName, subTaskInfo);
                // Clears the name and resets the icon first, so a recycled row does not keep the
                // previous item's member until the lookup finishes.
                name.setText("");
                img.setImageResource(R.drawable.ic_subtask);
                titleView.setText(subTaskInfo.getTitle());
                //查询负责人员
                MyTaskItem myTaskItem = new MyTaskItem();
                // get() parses the head-user JSON into ids and loads the matching members;
                // update() writes the outcome to this row.
                myTaskItem.listener = new MyTaskListener() {
                    List<MemberInfo> members;

                    @Override
                    public void get() {
                        try {
                            List<Long> listUser = JSONUtils.parserUsers(subTaskInfo.getHeaduser());
                            members = ColleagueModel.getInstance().loadMemberListByUsers(listUser);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void update() {
                        if (name.getTag(R.id.tvName) != subTaskInfo) {
                            return;
                        }
                        //没有查询到说明未接收
                        if (members == null || members.size() <= 0) {
                            name.setText(R.string.task_un_accept);
                        } else {
                            MemberInfo info = members.get(0);
                            // A null first member leaves the name empty and the sub-task icon in
                            // place.
                            if (info != null) {
                                //绑定名字
                                name.setText(info.getProfname());
                                //绑定头像
                                AppContextBase.getInstance().getFinalBitmap().display(imageView,
                                        info.getLogo());
                            }
                        }
                    }
                };
                new MyTask().execute(myTaskItem);
                //任务状态
                long opstate = subTaskInfo.getOpstate();
                // A count of 0 hides the count label and the last line; a count of 3 shows the
                // sub_task_num string formatted with 3.
                if (subTaskInfo.getSubtask() == 0) {
                    tvSubTask.setVisibility(View.GONE);
                    viewLastLine.setVisibility(View.GONE);
                } else {
                    tvSubTask.setVisibility(View.VISIBLE);
                    viewLastLine.setVisibility(View.VISIBLE);
                    tvSubTask.setText(String.format(context.getString(R.string.sub_task_num),
                            subTaskInfo.getSubtask()));
                }
                // Overwrites the title set above, falling back to no_title when the title is
                // empty.
                if (StringUtil.isEmpty(subTaskInfo.getTitle())) {
                    titleView.setText(R.string.no_title);
                } else {
                    titleView.setText(subTaskInfo.getTitle());
                }

                String dateStr;
                //完成时间
                if (!StringUtil.isEmpty(subTaskInfo.getDatetime_end())) {
                    // The end date is reformatted to month and day, then inserted into the
                    // task_list_time string; without an end date, the no-time string is used
                    // instead.
                    dateStr = DateUtils.getStringByFormat(subTaskInfo.getDatetime_end(),
                            "MM\u6708dd\u65e5");
                    dateStr = String.format(context.getString(R.string.task_list_time), dateStr);
                } else {
                    dateStr = context.getString(R.string.task_list_no_time);
                }
                tvTime.setText(dateStr);
                // Called after the date text is set, because a completed task replaces that text
                // with its acceptance result.
                getTaskState(opstate, tvState, seekBar, subTaskInfo.getPercentcomplete(), titleView,
                        subTaskInfo, tvDraft, tvTime, name, seek);
            }

        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The click position indexes the backing list directly.
                SubTaskInfo subTaskInfo = (SubTaskInfo) list.get(position);
                // 20153000 is the same draft state code that getTaskState tests.
                if (20153000L == subTaskInfo.getOpstate()) {//草稿
                    EventSupporter e = new EventSupporter(11);
                    e.setId(subTaskInfo.getId());
                    AppContextBase.getInstance().getEventBus().post(e);
                } else {
                    EventSupporter e = new EventSupporter(12);
                    e.setId(subTaskInfo.getId());
                    AppContextBase.getInstance().getEventBus().post(e);
                }
            }
        });
    }

    /**
     * 任务状态判断并做相应处理
     */
    public void getTaskState(long opstate, TextView tvState, ProgressBar seekBar, int per,
            TextView tvTile, SubTaskInfo taskInfo, TextView tvDraft, TextView tvTime,
            TextView name, ProgressBar seek) {

        // Every indicator and colour is reset first because rows are reused; each state branch
        // then turns on only what it needs, and a code outside 20153000 to 20153005 leaves
        // everything hidden with the default colours.
        tvState.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        seek.setVisibility(View.GONE);
        tvDraft.setVisibility(View.GONE);
        tvTile.setTextColor(context.getResources().getColor(R.color.crm_list_title_515151));
        tvTime.setTextColor(context.getResources().getColor(R.color.gray_999999));
        if (20153000L == opstate) {//草稿
            tvDraft.setVisibility(View.VISIBLE);
        } else if (20153001L == opstate) {//未执行
            tvState.setVisibility(View.VISIBLE);
            tvState.setText(R.string.nonexecution);
            tvState.setBackgroundResource(R.drawable.task_state_nonexecution);
        } else if (20153002L == opstate) {//进行中
            // When compareDate of today's date against the end date returns true, the overdue bar
            // is shown and the time is coloured as not passed; otherwise the normal bar is shown.
            // In both cases, per is drawn against a maximum of 100, so 40 fills 40 percent.
            if (DateUtils.compareDate(DateUtil.getCurrentDate(DateUtil.DATE_FORMAT), taskInfo.getDatetime_end())) {
                tvTime.setTextColor(context.getResources().getColor(R.color.task_list_state_no_pass));
                seek.setVisibility(View.VISIBLE);
                seek.setMax(100);
                seek.setProgress(per);
            } else {
                tvTime.setTextColor(context.getResources().getColor(R.color.gray_a4a4a4));
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setMax(100);
                seekBar.setProgress(per);
            }
        } else if (20153003L == opstate) {//待接受
            tvState.setVisibility(View.VISIBLE);
            tvState.setBackgroundResource(R.drawable.task_state_accept);
            tvState.setText(R.string.task_state_pending);
        } else if (20153004L == opstate) {//未通过
            tvState.setVisibility(View.VISIBLE);
            tvState.setBackgroundResource(R.drawable.task_seek_r);
            tvState.setText(R.string.task_state_notpass);
        } else if (20153005L == opstate) {//完成
            // Accept type 1, 2 or 3 replaces the date text with the on-time, timeout or
            // severe-timeout string; any other value keeps the date text. The title is greyed in
            // every case.
            tvTime.setVisibility(View.VISIBLE);

            if (taskInfo.getAccepttype() == 1) {
                tvTime.setText(R.string.task_on_time);
            } else if (taskInfo.getAccepttype() == 2) {
                tvTime.setText(R.string.task_timeout);
            } else if (taskInfo.getAccepttype() == 3) {
                tvTime.setText(R.string.task_severity_timeout);
            }
            tvTile.setTextColor(context.getResources().getColor(R.color.gray_999999));
        }
    }

    //从事件接取子任务数据
    public void onEventMainThread(EventSupporter event) {
        try {
            // If the JSON does not parse, nothing is added and the adapter is not refreshed.
            SubTaskInfo info = cn.oa.android.lib.util.JSONUtils.fromJson(event.getStr(),
                    SubTaskInfo.class);
            // Unlike setData, this path leaves the add row's visibility unchanged.
            list.add(info);
            if (list.size() > 0) {
                lineView.setVisibility(VISIBLE);
                topView.setVisibility(VISIBLE);
                noDataLayout.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
            } else {
                lineView.setVisibility(GONE);
                topView.setVisibility(GONE);
                listView.setVisibility(GONE);
                noDataLayout.setVisibility(VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置子任务数据
    public void setData(ArrayList<SubTaskInfo> subTaks) {
        // Clears and refills the list in place so the adapter, which holds this same instance,
        // sees the new items.
        list.clear();
        list.addAll(subTaks);

        // The add row is shown only when there is at least one sub-task; an empty list shows the
        // placeholder instead.
        if (list.size() > 0) {
            addSubTaskLayout.setVisibility(VISIBLE);

            lineView.setVisibility(VISIBLE);
            topView.setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
            noDataLayout.setVisibility(GONE);
        } else {
            addSubTaskLayout.setVisibility(GONE);

            lineView.setVisibility(GONE);
            topView.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
