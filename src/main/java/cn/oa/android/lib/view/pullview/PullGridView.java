package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.oa.android.lib.view.listener.OnListViewListener;

/**
 * 下拉刷新、上拉加载更多的网格：头部、GridView、底部竖排
 */
public class PullGridView extends LinearLayout {

    /** 下拉距离与头部增高的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    private ListViewHeader headerView;
    private GridView gridView;
    private ListViewFooter footerView;
    private OnListViewListener listViewListener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing = false;
    private boolean loading = false;
    private float lastY = -1;

    public PullGridView(Context context) {
        super(context);
        init(context);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        headerView = new ListViewHeader(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView = new GridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new ListViewFooter(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && gridView.getCount() > 0
                        && gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public GridView getGridView() {
        return gridView;
    }

    public ListViewHeader getHeaderView() {
        return headerView;
    }

    public ListViewFooter getFooterView() {
        return footerView;
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setAbOnListViewListener(OnListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            headerView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footerView.show();
            footerView.setState(ListViewFooter.STATE_NORMAL);
        } else {
            footerView.hide();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerView.setRefreshTime(System.currentTimeMillis());
        }
        headerView.setState(ListViewHeader.STATE_NORMAL);
        headerView.setVisibleHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setState(ListViewFooter.STATE_NORMAL);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setState(ListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    /**
     * 网格已在顶部
     */
    private boolean isGridAtTop() {
        return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
                && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnable && !refreshing && ev.getRawY() - lastY > 0 && isGridAtTop()) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing) {
                    headerView.setVisibleHeight(headerView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    headerView.setState(headerView.getVisibleHeight() > headerView.getHeaderHeight()
                            ? ListViewHeader.STATE_READY : ListViewHeader.STATE_NORMAL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullRefreshEnable && !refreshing) {
                    if (headerView.getVisibleHeight() > headerView.getHeaderHeight()) {
                        refreshing = true;
                        headerView.setState(ListViewHeader.STATE_REFRESHING);
                        headerView.setVisibleHeight(headerView.getHeaderHeight());
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        headerView.setVisibleHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
