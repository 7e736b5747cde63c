package cn.oa.android.lib.view.listener;

/**
 * 下拉刷新与上拉加载更多的回调
 */
public interface OnListViewListener {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 加载更多
     */
    void onLoadMore();
}
