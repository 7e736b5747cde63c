/*
 * Stacks the refresh header, a GridView and the load-more footer vertically, and drives both
 * gestures through one shared PullRefresh. Touches go to the grid until a downward move arrives
 * while the grid is at its top. That move is intercepted, and the rest of the gesture comes to
 * onTouchEvent, which feeds deltas to PullRefresh.pull and calls release on finger up. A scroll
 * listener on the grid starts loading more when scrolling stops with the last item visible.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.oa.android.lib.view.listener.OnListViewListener;

/**
 * 下拉刷新、上拉加载更多的网格：头部、GridView、底部竖排
 */
public class PullGridView extends LinearLayout {

    private PullRefresh pull;
    private GridView gridView;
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
        pull = new PullRefresh(context);
        addView(pull.headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView = new GridView(context);
        // Height 0 with weight 1 gives the grid all the space left after the header and footer.
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(pull.footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Setting another scroll listener through getGridView() replaces this one and with it the
        // automatic load-more.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The count check keeps an empty grid, whose last visible position is -1, from
                // matching count - 1 = -1 and firing a load.
                if (scrollState == SCROLL_STATE_IDLE && gridView.getCount() > 0
                        && gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
                    pull.startLoadMore();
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
        return pull.headerView;
    }

    public ListViewFooter getFooterView() {
        return pull.footerView;
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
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

    /**
     * 网格已在顶部
     */
    private boolean isGridAtTop() {
        // An empty grid counts as at the top; otherwise the first item must be on screen with its
        // top not above the grid's top padding.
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
                // Only a downward move, with refresh enabled and not already running, is taken
                // from the grid; upward moves or a scrolled grid keep going to the grid.
                if (pull.pullRefreshEnable && !pull.refreshing && ev.getRawY() - lastY > 0 && isGridAtTop()) {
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
                // Claiming a down event that no child took keeps the rest of that gesture coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward moves give a negative delta, which shrinks the header again through pull.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pull.pullRefreshEnable && !pull.refreshing) {
                    pull.pull(deltaY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull.pullRefreshEnable && !pull.refreshing) {
                    pull.release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
