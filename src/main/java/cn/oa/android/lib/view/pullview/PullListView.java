package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.oa.android.lib.view.listener.OnListViewListener;

/**
 * 下拉刷新、上拉（滚到底或点底部）加载更多的 ListView
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离与头部增高的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    private ListViewHeader headerView;
    private ListViewFooter footerView;
    private OnListViewListener listViewListener;
    private OnScrollListener scrollListener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing = false;
    private boolean loading = false;
    private float lastY = -1;

    public PullListView(Context context) {
        super(context);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = new ListViewHeader(context);
        addHeaderView(headerView, null, false);
        footerView = new ListViewFooter(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        super.setOnScrollListener(this);
    }

    public ListViewHeader getHeaderView() {
        return headerView;
    }

    public ListViewFooter getFooterView() {
        return footerView;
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    headerView.setVisibleHeight(headerView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    headerView.setState(headerView.getVisibleHeight() > headerView.getHeaderHeight()
                            ? ListViewHeader.STATE_READY : ListViewHeader.STATE_NORMAL);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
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
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
