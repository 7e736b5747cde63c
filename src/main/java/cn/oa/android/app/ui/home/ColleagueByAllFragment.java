/*
 * Shows the full colleague list, with an optional letter side bar and a floating letter overlay
 * for quick jumps. onPreLoad creates a list and an adapter that share one ArrayList, onFindViews
 * attaches the adapter and inflates the overlay, and onPostLoad adds the overlay to the window and
 * calls initData. initData reads the saved order flag and starts loadData, whose task builds a
 * head row, the members and a letter index in get(); update() then copies them into the fragment
 * in place and refreshes the adapter. The side bar and letter index are used only when the flag is
 * false; event 1125 flips and saves it.
 */
package cn.oa.android.app.ui.home;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.app.ui.home.colleague.adapter.ColleagueAdapter;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部同事
 */
public class ColleagueByAllFragment extends FragmentBase {

    private ListView colleaguesListView;
    private SideBar sideBar;

    /**
     * Shared with the adapter from onPreLoad, so it is only cleared and refilled, never replaced;
     * a new list object would leave the adapter showing the old rows.
     */
    private ArrayList<MemberInfo> memberList;
    private ColleagueAdapter adapter;
    private TextView overlayText;
    /**
     * Last scroll state seen. DisapearThread reads it so the overlay is hidden only while the list
     * is idle.
     */
    private int scrollState;
    private WindowManager windowManager;
    private DisapearThread disappearThread;
    private Handler handler = new Handler();
    /**
     * Always equals sortByPinyin, because initData and the 1125 handler set both together.
     */
    private boolean sideBarHidden = true;
    private boolean sortByPinyin = true;
    private String orderFlagKey = "order_flag";
    private EmptyLayout emptyLayout;
    private View unusedView;
    private RelativeLayout listLayout;
    private TextView hintText;
    /**
     * Maps a letter, or "#", to the index of its first member in the loaded list before the "#"
     * rows are moved. The side bar turns this index into a list position.
     */
    private HashMap<String, Integer> letterToPosition = new HashMap<String, Integer>();
    /**
     * Index to letter. get() only uses it to test whether a letter already has an entry.
     */
    private HashMap<Integer, String> positionToLetter = new HashMap<Integer, String>();
    //通讯录列表的非头部个数
    private int memberCount = 0;
    //在通讯录的非头部列表中非拼音字符的个数
    private int specialCount = 0;

    /**
     * The saved flag defaults to true, which hides the side bar. False shows the side bar and
     * resets it before the first load.
     */
    private void initData() {
        // 默认通讯录排序方式是按照拼音
        sortByPinyin = (Boolean) SharedPreferencesUtils.getParam(getActivity(), orderFlagKey, true);
        if (!sortByPinyin) {
            // 默认排序
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setInit();
            sideBarHidden = false;
        } else {
            sideBar.setVisibility(View.GONE);
            sideBarHidden = true;
        }
        loadData(true, sortByPinyin);
    }

    /**
     * Runs one load through MyTask. get() fills the listener's own rows and maps, and only
     * update() writes them into the fragment's fields.
     */
    private synchronized void loadData(final boolean canFetchNet, final boolean byPinyin) {
        MyTaskItem taskItem = new MyTaskItem();
        final MyTask myTask = new MyTask();
        taskItem.listener = new MyTaskListener() {

            private Thread workerThread = null;
            private final ArrayList<MemberInfo> rows = new ArrayList<MemberInfo>();
            // Built in get() and copied into the fragment's maps in update().
            private final HashMap<String, Integer> letterToPosition = new HashMap<String, Integer>();
            private final HashMap<Integer, String> positionToLetter = new HashMap<Integer, String>();

            @Override
            public void get() {
                // Loads every member from index 0 with an empty filter. A null result is treated
                // as an empty list, so the head row is still shown.
                List<MemberInfo> memberList = ColleagueModel.getInstance().loadMemberList("", 0, Integer.MAX_VALUE, byPinyin);
                if (memberList == null) {
                    memberList = new ArrayList<MemberInfo>();
                }
                ArrayList<MemberInfo> specialList = new ArrayList<MemberInfo>();
                // The rows are built here, off the main thread; update() puts them into the
                // adapter's list in place and notifies the adapter it was built with.
                MemberInfo headInfo = new MemberInfo();
                // The head row is a bare MemberInfo whose profname carries the order label. It
                // always sits at row 0, ahead of the members.
                if (byPinyin) {
                    headInfo.setProfname(getString(R.string.order_by_pinying));
                } else {
                    headInfo.setProfname(getString(R.string.order_by_def));
                }
                rows.add(headInfo);
                if (!byPinyin) {
                    ColleagueByAllFragment.this.memberCount = memberList.size();
                    for (int i = 0; i < memberList.size(); i++) {
                        MemberInfo member = memberList.get(i);
                        String letter = member.getPinyinfirst().toUpperCase();
                        // 判断是否为26个字母中的一个
                        if (letter.matches("^[a-z,A-Z].*$")) {
                            if (!positionToLetter.containsValue(letter)) {
                                int position = memberList.indexOf(member);
                                positionToLetter.put(position, letter);
                                letterToPosition.put(letter, position);
                            }
                        } else {
                            // 其他非法字符
                            if (!positionToLetter.containsValue("#")) {
                                int position = memberList.indexOf(member);
                                positionToLetter.put(position, "#");
                                letterToPosition.put("#", position);
                            }
                        }
                        // Only members whose initial is exactly "#" are moved to the end. Other
                        // non-letter initials stay in place and only share the "#" index entry.
                        if (!StringUtil.isEmpty(letter) && "#".equals(letter)) {
                            specialList.add(member);
                        }
                    }
                    memberList.removeAll(specialList);
                    // Example: 10 members, 2 of them with "#". After removal 8 remain and "#" maps
                    // to 10. The side bar later selects 10 + 1 - 2 = 9, the first moved row after
                    // the head row and the 8 others.
                    if (!specialList.isEmpty()) {
                        // "#" points at the moved entries after the end of the list
                        letterToPosition.put("#", memberList.size() + specialList.size());
                    }
                    //存储在通讯录的非拼音个数
                    ColleagueByAllFragment.this.specialCount = specialList.size();
                } else {
                    // In this order no rows are moved, so the side bar shift is zero; memberCount
                    // keeps its last value.
                    specialCount = 0;
                }
                // Final rows: the head row, the kept members, then the "#" members.
                rows.addAll(memberList);
                // 非拼音开头的同事排在最后
                rows.addAll(specialList);
            }

            @Override
            public void update() {
                // Refills the shared list in place so the adapter built in onPreLoad sees the new
                // rows. The maps are refilled the same way, so the listeners keep working on the
                // same objects.
                ColleagueByAllFragment.this.memberList.clear();
                ColleagueByAllFragment.this.memberList.addAll(rows);
                ColleagueByAllFragment.this.letterToPosition.clear();
                ColleagueByAllFragment.this.letterToPosition.putAll(letterToPosition);
                ColleagueByAllFragment.this.positionToLetter.clear();
                ColleagueByAllFragment.this.positionToLetter.putAll(positionToLetter);
                if (adapter != null) {
                    adapter.setOrderType(byPinyin);
                    adapter.notifyDataSetChanged();
                }

                // A separate thread sleeps one second and then removes the progress dialog that
                // the 1125 handler shows before reloading. An interrupt skips the removal.
                workerThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            removeProgressDialog();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                workerThread.start();
                // A finished load always shows the list and hides the empty layout, even with no
                // members, since the head row is always present.
                listLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }

        };
        myTask.execute(taskItem);

    }

    @Override
    public void onPreLoad() {
        this.memberList = new ArrayList<MemberInfo>();
        this.adapter = new ColleagueAdapter(memberList, getActivity());
        adapter.setColleagueType("all");

    }

    @Override
    public void onPostLoad() {
        // The overlay is neither touchable nor focusable, so touches pass through to the list. It
        // is attached to the window rather than to the fragment's view, which is why onPause,
        // onHiddenChanged and onDestroy handle it separately. overlayText must already have been
        // inflated by onFindViews.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, lp); // 添加进windowManager进行显示
        disappearThread = new DisapearThread();
        initData();
    }

    @Override
    public void onSetContentView() {
        this.setMainContentView(R.layout.oa_colleague_all_list);
    }

    @Override
    public void onFindViews() {
        colleaguesListView = (ListView) this.findViewById(R.id.colleagues_listview);
        sideBar = (SideBar) this.findViewById(R.id.coll_list_tag);
        listLayout = (RelativeLayout) this.findViewById(cn.oa.android.app.im.R.id.layList);
        emptyLayout = (EmptyLayout) this.findViewById(R.id.layEmpty);
        overlayText = (TextView) this.getInflater().inflate(cn.oa.android.app.im.R.layout.oa_colleague_list_tag_overlay, null);
        colleaguesListView.setAdapter(adapter);
    }

    @Override
    public void onSetListensers() {

        colleaguesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollstate) {
                // While the side bar is shown, an idle state schedules the overlay to hide after
                // 1500 ms, replacing any earlier pending hide; any other state shows the overlay.
                scrollState = scrollstate;
                if (!sideBarHidden) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        handler.removeCallbacks(disappearThread);
                        handler.postDelayed(disappearThread, 1500);
                    } else {
                        overlayText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter.getCount() > 0) {
                    //头部的存在会导致定位不一致,需要对应的特别处理
                    int offset = adapter.getCount() - memberCount;
                    MemberInfo showMember = (MemberInfo) adapter.getItem(firstVisibleItem + offset);
                    if (showMember != null) {
                        String name = showMember.getPinyinfirst();
                        if (!sideBarHidden && !StringUtil.isEmpty(name)) {
                            // Only the first character is shown, upper-cased: "abc" shows "A".
                            name = name.toUpperCase().substring(0, 1);
                            overlayText.setText(name);
                            sideBar.setChoose(name);
                        }
                    }
                }
            }

        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touching a letter shows it and restarts a 500 ms hide. The target row is the
                // stored index plus 1 for the head row minus specialCount; if that gives 0 or
                // less, the index plus 1 is used. Example: specialCount 2 and "A" at index 0 gives
                // -1, so row 1 is selected.
                overlayText.setText(s);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(disappearThread);
                handler.postDelayed(disappearThread, 500);
                if (letterToPosition.containsKey(s)) {
                    int selectPosition = letterToPosition.get(s) + 1 - specialCount;
                    colleaguesListView.setSelection(selectPosition <= 0 ? letterToPosition.get(s) + 1 : selectPosition);
                }
            }
        });

        overlayText.setVisibility(View.INVISIBLE);

        colleaguesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                MemberInfo member = (MemberInfo) parent.getAdapter().getItem(position);
                // A null item or a member with userid 0 does not open a home page.
                if (member != null && member.getUserid() != 0) {
                    UIHelper.pushHomePageActivity(getActivity(), member);
                }
            }
        });
    }

    /**
     * Hides the overlay only if the list is idle when the runnable runs. A hide posted earlier
     * therefore leaves the overlay visible while a new scroll is under way.
     */
    private class DisapearThread implements Runnable {

        @Override
        public void run() {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                overlayText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onEventMainThread(SyncColleagueEvent event) {
        if (event.what == 2) {
            // Event code 2 reloads in the current order, because sideBarHidden equals
            // sortByPinyin.
            loadData(false, sideBarHidden);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The overlay lives in the window, not in this fragment's view, so hiding the fragment
        // does not hide it.
        if (hidden) {
            if (overlayText != null) {
                overlayText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same reason as onHiddenChanged: pausing the fragment does not hide the window-level
        // overlay.
        if (overlayText != null) {
            overlayText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the overlay from the window. The null checks cover a destroy that happens
        // before the views were found or the window manager was fetched.
        if ((windowManager != null) && (overlayText != null)) {
            windowManager.removeViewImmediate(overlayText);
        }
    }

    public void onEventMainThread(EventSupporter event) {
        // Event 1125 switches the order. The side bar is set for the new order before the flag
        // flips, so a current true shows the side bar. The progress dialog shown here is removed
        // after update(), and the new flag is saved so initData restores it next time.
        if (event.what == 1125) {
            showProgressDialog("");
            if (sortByPinyin) {
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setInit();
                sideBarHidden = false;
            } else {
                sideBar.setVisibility(View.GONE);
                sideBarHidden = true;
            }
            sortByPinyin = !sortByPinyin;
            loadData(false, sortByPinyin);
            SharedPreferencesUtils.setParam(getActivity(), orderFlagKey, sortByPinyin);
        }
    }

}
