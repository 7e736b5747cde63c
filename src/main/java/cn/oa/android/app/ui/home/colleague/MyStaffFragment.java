/*
 * Shows the colleagues that ColleagueModel.loadUnderMemberList returns for the signed-in user, in
 * a pull list with a letter SideBar and a floating letter overlay for quick scrolling. onPreLoad
 * creates members and onFindViews finds the views and inflates the overlay. onPostLoad adds the
 * overlay to the window, binds a "staff" ColleagueAdapter to members and loads data, and onDestroy
 * removes the overlay. loadData runs a MyTask: get() fetches the rows, and update() refills
 * members and refreshes the adapter or shows the empty layout. An event whose what is 1132 flips
 * sortFlag, toggles the SideBar and reloads, while handler and DisapearThread hide the overlay
 * 1500 ms after a scroll stops or a letter is picked.
 */
package cn.oa.android.app.ui.home.colleague;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.app.im.R;
import cn.oa.android.app.ui.home.colleague.adapter.ColleagueAdapter;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class MyStaffFragment extends FragmentBase {

    private ArrayList<MemberInfo> members; // 成员数据
    private ColleagueAdapter adapter; // 成员适配器
    private EmptyLayout emptyLayout;//空布局
    private PullListView listView;// 显示列表
    private SideBar sideBar; // 字母导航切换
    private TextView tagView; // 字母标签
    private Handler handler = new Handler(); // 用户更新UI的句柄
    /**
     * The first load passes true for pinyin ordering. Each 1132 event inverts this flag before
     * reloading.
     */
    private boolean sortFlag = true; // 排序标记

    /**
     * Written by onScrollStateChanged and checked by DisapearThread when it fires.
     */
    private int scrollState;

    private DisapearThread disappearThread;

    private WindowManager windowManager;

    /**
     * The overlay is shown and timed out on scroll only while this is false. The 1132 handler sets
     * it false whenever it shows the SideBar.
     */
    private boolean tagEnabled = true; // 字母显示控制

    /**
     * 初始化字母标签
     */
    private void initTag() {
        // Because the overlay is neither focusable nor touchable, touches and key focus pass
        // through to the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // tagView must already exist from onFindViews. It stays attached to the window until
        // onDestroy.
        windowManager.addView(tagView, lp);
        // A single Runnable instance is kept so that removeCallbacks can cancel the previously
        // posted hide.
        disappearThread = new DisapearThread();
    }

    /**
     * 加载数据
     * @param isOrderByPinyin 排序标记
     */
    private void loadData(final boolean isOrderByPinyin) {
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            List<MemberInfo> list;

            @Override
            public void get() {
                // get() only fills list, and update() moves the rows into members.
                long userNo = AppContextBase.getInstance().getUserNo();
                list = ColleagueModel.getInstance().loadUnderMemberList(userNo,isOrderByPinyin,true);
            }

            @Override
            public void update() {
                // The list object given to the adapter is cleared and refilled in place, not
                // replaced, before notifyDataSetChanged.
                members.clear();
                members.addAll(list);
                // An empty result hides the list view and sets the empty layout to error type 7.
                // Both branches remove the progress dialog.
                if (members.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setErrorType(7);
                    removeProgressDialog();
                } else {
                    // The adapter learns the new ordering before it redraws.
                    adapter.setOrderType(isOrderByPinyin);
                    adapter.notifyDataSetChanged();
                    removeProgressDialog();
                }
            }
        };

        // 执行
        MyTask task = new MyTask();
        task.execute(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the overlay added by initTag. The null check covers initTag never having run.
        if (windowManager != null && tagView != null) {
            windowManager.removeViewImmediate(tagView);
        }
    }

    public void onEventMainThread(EventSupporter event) {
        // Trace: with sortFlag true, the event shows and resets the SideBar, sets tagEnabled false
        // and reloads with false. The next event hides the SideBar, sets tagEnabled true and
        // reloads with true, because the assignment flips the field before loadData reads it.
        if (event.what == 1132) {
            showProgressDialog("");
            if (sortFlag) { // 显示字母导航条
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setInit();
                tagEnabled = false;
            } else { // 隐藏字母导航条
                sideBar.setVisibility(View.GONE);
                tagEnabled = true;
            }
            // 切换排序并加载数据
            loadData(sortFlag = !sortFlag);
        }
    }

    @Override
    public void onFindViews() {
        listView = (PullListView) findViewById(R.id.mListView);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
        sideBar = (SideBar) findViewById(cn.oa.android.app.v3.R.id.layListTag);
        // Inflated without a parent because initTag attaches it to the window, not to this
        // fragment's layout.
        tagView = (TextView) getInflater().inflate(R.layout.oa_colleague_list_tag_overlay, null);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The window-level overlay is not part of the fragment view, so it is made invisible here
        // when the fragment is hidden, as it is in onPause.
        if (hidden) {
            if (tagView != null)
                tagView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tagView != null)
            tagView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPostLoad() {
        initTag();
        // The adapter wraps members from onPreLoad and is given the "staff" type. loadData refills
        // the same list afterwards.
        adapter = new ColleagueAdapter(members, getActivity(), false);
        adapter.setColleagueType("staff");
        listView.setAdapter(adapter);

        // 加载数据
        loadData(sortFlag);
    }

    @Override
    public void onPreLoad() {
        members = new ArrayList<MemberInfo>();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(cn.oa.android.app.v3.R.layout.fragment_colleague_depart_staff);
    }

    @Override
    public void onSetListensers() {
        // 为列表绑定监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of member indexes, so row 1 opens members.get(0).
                MemberInfo info =members.get(position-1) ;
                UIHelper.pushHomePageActivity(getActivity(),info);
            }
        });

        // 为字母导航条绑定字母变更监听事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up only the first character of the touched letter. On -1 there is no
                // matching row, so the list does not move and the overlay stays as it was.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                    tagView.setText(s);
                    tagView.setVisibility(View.VISIBLE);
                    // Cancelling the pending hide before posting a new one restarts the 1500 ms
                    // countdown with each letter touched.
                    handler.removeCallbacks(disappearThread);
                    handler.postDelayed(disappearThread, 1500);
                }
            }
        });

        // 为列表绑定滚动监听事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps members.get within bounds. For an empty list, no firstVisibleItem passes
                // this check.
                if (firstVisibleItem < members.size()) {
                    MemberInfo info = members.get(firstVisibleItem);
                    if (info != null && !TextUtils.isEmpty(info.getPinyin())) {
                        // Sets only the overlay text, to the uppercased first pinyin letter; for
                        // example, "li" gives "L".
                        tagView.setText(info.getPinyin().substring(0, 1).toUpperCase());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (!tagEnabled) {
                    // When the list goes idle, a hide is posted for 1500 ms later. Any other state
                    // makes the overlay visible.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        handler.removeCallbacks(disappearThread);
                        handler.postDelayed(disappearThread, 1500);
                    } else {
                        tagView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        listView.setAbOnListViewListener(new OnListViewListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms, the refresh indicator is stopped and the list reloads with the
                // current sortFlag unchanged.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // 停止加载
                        listView.stopRefresh();
                        // 更新数据
                        loadData(sortFlag);
                    }
                }, 1000);
            }
            @Override
            public void onLoadMore() {

            }

        });
    }

    // 实现调用disappearThread线程的Runnable接口
    private class DisapearThread implements Runnable {
        @Override
        public void run() {
            // Runs on the handler's thread. If scrolling resumed before it fired, the overlay is
            // left visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                tagView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
