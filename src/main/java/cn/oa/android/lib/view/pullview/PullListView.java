/*
 * Extends ListView and adds the shared PullRefresh header and footer as non-selectable header and
 * footer rows. While the first row is visible, onTouchEvent turns vertical moves into header
 * height changes and calls release on finger up. Other moves scroll the list as usual. The view is
 * its own scroll listener, so it can start loading when scrolling stops at the last row, and it
 * forwards every scroll callback to the listener a caller sets.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.oa.android.lib.view.listener.OnListViewListener;

/**
 * 下拉刷新、上拉（滚到底或点底部）加载更多的 ListView
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    private PullRefresh pull;
    private OnScrollListener scrollListener;
    /**
     * -1 means no gesture is in progress; it is reset on finger up or cancel.
     */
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
        pull = new PullRefresh(context);
        addHeaderView(pull.headerView, null, false);
        addFooterView(pull.footerView, null, false);
        // Calls the superclass directly, because the overridden setOnScrollListener only stores a
        // caller's listener for forwarding.
        super.setOnScrollListener(this);
    }

    public ListViewHeader getHeaderView() {
        return pull.headerView;
    }

    public ListViewFooter getFooterView() {
        return pull.footerView;
    }

    public void setAbOnListViewListener(OnListViewListener listener) {
        pull.listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pull.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        pull.stopRefresh();
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the first event seen is not a down, its position becomes the start point, so the
        // first delta is 0 rather than measured from -1.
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
                // With the header row on screen, a move is taken over if the header is already
                // open or the finger moves down. An upward drag therefore shrinks the header first
                // and scrolls the list only once it is closed.
                if (pull.pullRefreshEnable && !pull.refreshing && getFirstVisiblePosition() == 0
                        && (pull.headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    pull.pull(deltaY);
                    // Holds the list at its first row so the growing header is not scrolled out of
                    // view.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pull.pullRefreshEnable && !pull.refreshing && getFirstVisiblePosition() == 0) {
                    pull.release();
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
        // ListView counts include the header and footer rows, so this fires once the footer row is
        // the last visible one.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            pull.startLoadMore();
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
