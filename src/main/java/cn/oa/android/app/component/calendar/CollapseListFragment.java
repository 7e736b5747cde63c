/*
 * Loads a page of calendar entries for a selected day and arranges them in the list shared with
 * CollapseListAdapter. todayListCallback shapes the result by date: today and future days get a
 * quick-add header at index 0, and today also gets a trailing "more" marker when entries remain;
 * past days are grouped into morning and afternoon. pageIndex starts at 1 and advances on each
 * successful page while entries remain, and pull-to-load fetches the next page. Bus events, a date
 * pick or a posted change reset the list and paging and request again.
 */
package cn.oa.android.app.component.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.generic.types.PostCrmDataEvent;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Date;

public class CollapseListFragment extends FragmentBase {

    private CollapseListAdapter adapter;
    private TextView titleView;
    private EmptyLayout emptyLayout;
    private PullListView listView;
    /**
     * This exact list is handed to the adapter, so changes made here show after
     * notifyDataSetChanged.
     */
    private ArrayList<TodayInfo> todayList;
    private int pageIndex = 1;
    private int pageSize = 10;
    private long selectedDate;

    /**
     * Result code 3 shows the failure message; code 2 reloads only with the specific event code
     * checked; 101 always reloads.
     */
    public void onEventMainThread(PostCrmDataEvent event) {
        switch (event.what) {
            case 3:
                showToast("操作失败," + event.message);
                break;
            case 2:
                if (event.code == 20032010) {
                    initTodayList();
                }
                break;
            case 101:
                initTodayList();
                break;
        }
    }

    public void onEventMainThread(PostedDataEvent event) {
        // Only events for the task module are handled; others return at once.
        if (event.thirdId != AppModule.ModuleCode.TASK.value())
            return;

        switch (event.what) {
            case 2:
                initTodayList();
                break;

            case 3:
                showToast("操作失败," + event.result);
                break;
        }
    }

    @Override
    public void onFindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
        initListView();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.fragment_collapse_list);
    }

    /**
     * Merges a fetched page into todayList, sets the title count and decides whether more pages
     * can be loaded.
     */
    HttpCallBack todayListCallback = new HttpCallBack() {
        @Override
        public void onSuccess(Object t) {
            removeProgressDialog();
            // The dialog is dismissed first, but the views are touched only while the fragment is
            // still attached.
            if (!isAdded()) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);


            ArrayList<TodayInfo> beans;
            int currentCount = 0;
            String title = "";
            TodayListInfo todayInfo = (TodayListInfo) t;
            // With no response body, only a header row is added and the count is 0; paging state
            // is left unchanged.
            if (todayInfo == null) {
                TodayInfo header = new TodayInfo();
                header.setToday(true);
                todayList.add(0, header);
                title = String.format(getString(R.string.events), "0");
                adapter.notifyDataSetChanged();
                titleView.setText(title);
                return;
            }
            beans = todayInfo.getList();
            if (beans == null) {
                beans = new ArrayList<>();
            }

            // Today: new entries are appended unless already present, each marked today so the
            // adapter renders them as entry rows.
            if (DateUtils.isToday(selectedDate)) {
                for (TodayInfo bean : beans) {
                    if (!todayList.contains(bean)) {
                        bean.setToday(true);
                        todayList.add(bean);
                    }
                }

                // Collects the old header, temporary quick-add entries and old "more" marker
                // (empty objid, temp or more), which are removed so fresh ones can be placed.
                ArrayList<TodayInfo> list = new ArrayList<TodayInfo>();
                for (TodayInfo bean : todayList) {
                    if (!StringUtil.isEmpty(bean.getObjid()) && !bean.isTemp() && !bean.isMore()) {
                    } else {
                        list.add(bean);
                    }
                }
                todayList.removeAll(list);
                TodayInfo header = new TodayInfo();
                header.setToday(true);
                todayList.add(0, header);

                // The header is excluded from the count of loaded entries.
                currentCount = todayList.size() - 1;

                title = String.format(getString(R.string.today_events), todayInfo.getTotal() + "");

                // Example: total 25 with header plus 10 entries gives currentCount 10, so a "more"
                // marker is appended and currentCount stays 10 by excluding both header and
                // marker.
                if (currentCount < todayInfo.getTotal()) {
                    TodayInfo info = new TodayInfo();
                    info.setMore(true);
                    todayList.add(info);
                    currentCount = todayList.size() - 2;
                }
            } else {
                // Past dates with no entries show the empty layout instead of the list.
                if (DateUtils.beforeDate(DateUtil.getStringByFormat(selectedDate, DateUtil.FORMAT_DATE))) {
                    if (beans.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyLayout.setErrorType(3);
                        title = String.format(getString(R.string.history_events), "0");
                    } else {
                        ArrayList<TodayInfo> morningList = new ArrayList<TodayInfo>();
                        ArrayList<TodayInfo> afternoonList = new ArrayList<TodayInfo>();

                        boolean flag1 = true;
                        boolean flag2 = true;
                        // Entries for which getAmPm returns true go to the afternoon group; the
                        // first of each group gets the section flag.
                        for (int i = 0; i < beans.size(); i++) {
                            TodayInfo beBean = beans.get(i);
                            if (DateUtils.getAmPm(beBean.getPlantime_start())) {
                                if (flag2) {
                                    beBean.setFlag("下午");
                                    flag2 = false;
                                }
                                afternoonList.add(beBean);
                            } else {
                                if (flag1) {
                                    beBean.setFlag("上午");
                                    flag1 = false;
                                }
                                morningList.add(beBean);
                            }
                        }
                        // Morning entries are placed before afternoon ones regardless of their
                        // order in the response.
                        todayList.addAll(morningList);
                        todayList.addAll(afternoonList);

                        // Past days have no header, so every row counts.
                        currentCount = todayList.size();
                        title = String.format(getString(R.string.history_events), todayInfo.getTotal() + "");
                    }
                } else {
                    // Future days: entries are merged as for today, and a stale header at index 0
                    // (empty objid) is replaced.
                    for (TodayInfo bean : beans) {
                        if (!todayList.contains(bean)) {
                            bean.setToday(true);
                            todayList.add(bean);
                        }
                    }

                    if (!todayList.isEmpty() && StringUtil.isEmpty(todayList.get(0).getObjid())) {
                        todayList.remove(0);
                    }
                    TodayInfo header = new TodayInfo();
                    header.setToday(true);
                    todayList.add(0, header);

                    currentCount = todayList.size() - 1;

                    title = String.format(getString(R.string.events), todayInfo.getTotal() + "");
                }

            }

            // More pages exist while loaded entries are below the server total; pageIndex is
            // advanced here, so the next fetch asks for the following page.
            if (currentCount < todayInfo.getTotal()) {
                listView.setPullLoadEnable(true);
                pageIndex++;
            } else {
                listView.setPullLoadEnable(false);
            }

            adapter.notifyDataSetChanged();
            titleView.setText(title);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(Throwable error) {
            removeProgressDialog();
        }
    };

    @Override
    public void onPreLoad() {
        // Until a date is picked, the list shows today.
        this.selectedDate = System.currentTimeMillis();
    }

    @Override
    public void onPostLoad() {
        showProgressDialog(getString(R.string.load_data));
        // The date is sent in seconds, the same unit the adapter uses when formatting.
        ApiClient.getInstance().getTodayList(pageIndex, pageSize, selectedDate / 1000, 0, todayListCallback);
    }

    @Override
    public void onSetListensers() {

    }

    /**
     * Requests the page at the current pageIndex with no progress dialog.
     */
    private void getTodayList() {
        ApiClient.getInstance().getTodayList(pageIndex, pageSize, selectedDate / 1000, 0, todayListCallback);
    }

    private void initListView() {
        listView = (PullListView) findViewById(R.id.listview);
        // Load-more stays off until a page reports more entries remain.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        todayList = new ArrayList<>();
        adapter = new CollapseListAdapter(getActivity(), todayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position is one greater than the list index, so position 1 reads
                // todayList[0].
                TodayInfo info = todayList.get(position - 1);
                // Only today-marked rows open from here; past rows open through the title listener
                // set in bindYesterdayView.
                if (info.isToday()) {
                    UIHelper.pushModelActivity(getActivity(), info);
                }
            }
        });
        // The task item's listener fetches the current page in get and ends the list's load-more
        // state in update.
        final MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            @Override
            public void get() {
                getTodayList();
            }

            @Override
            public void update() {
                listView.stopLoadMore();
            }
        };

        listView.setAbOnListViewListener(new OnListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                MyTask task = new MyTask();
                task.execute(taskItem);
            }
        });
    }

    /**
     * Codes 1126 and 1129 reload the current day; 1127 carries a newly picked date-time string.
     */
    public void onEventMainThread(EventSupporter event) {
        switch (event.what) {
            case 1126:
                initTodayList();
                break;
            case 1129:
                initTodayList();
                break;
            case 1127:
                listView.setPadding(0, 0, 0, 0);
                listView.setDividerHeight(1);
                // If the string does not parse, the previous selectedDate is kept.
                Date date = DateUtil.getDateByFormat(event.getStr(), DateUtil.FORMAT_DATE_TIME);
                if (date != null) {
                    selectedDate = date.getTime();
                }
                // Keeps the adapter's quick-add date in step with the selected day.
                adapter.setSelectDate(selectedDate);
                if (!DateUtils.isToday(selectedDate)) {
                    // Past days drop dividers and get a 10dp top padding; the reset above restores
                    // the defaults for other days.
                    if (DateUtils.beforeDate(DateUtil.getStringByFormat(selectedDate, DateUtil.FORMAT_DATE))) {
                        listView.setDividerHeight(0);
                        listView.setPadding(0, ViewUtil.dip2px(getActivity(), 10), 0, 0);
                    }
                }

                // Clears the shared list and restarts at page 1 so rows from the previous date are
                // not merged in.
                if (todayList != null) {
                    todayList.clear();
                }
                pageIndex = 1;
                showProgressDialog(getString(R.string.load_data));
                ApiClient.getInstance().getTodayList(pageIndex, pageSize, selectedDate / 1000, 0, todayListCallback);
                break;
        }
    }

    /**
     * Same reset as a date pick, but for the current date and without a progress dialog.
     */
    private void initTodayList() {
        if (todayList != null) {
            todayList.clear();
        }
        pageIndex = 1;
        getTodayList();
    }
}
