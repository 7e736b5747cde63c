/*
 * Owns the header and footer views and the flags both pull views read: whether each feature is
 * enabled, and whether a refresh or a load is running. The host view calls pull on each finger
 * move and release on finger up; release either starts a refresh or collapses the header. A
 * refresh or load stays active until the caller ends it with stopRefresh or stopLoadMore, and no
 * new load starts while either runs.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.view.View;

import cn.oa.android.lib.view.listener.OnListViewListener;

/**
 * PullListView 与 PullGridView 共用的头部、底部与下拉刷新、上拉加载状态
 */
class PullRefresh {

    /** 下拉距离与头部增高的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    final ListViewHeader headerView;
    final ListViewFooter footerView;
    OnListViewListener listViewListener;

    boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    boolean refreshing = false;
    private boolean loading = false;

    PullRefresh(Context context) {
        headerView = new ListViewHeader(context);
        footerView = new ListViewFooter(context);
        // A tap on the footer starts loading the same way reaching the end of the list does.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            headerView.setVisibleHeight(0);
        }
    }

    void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footerView.show();
            footerView.setState(ListViewFooter.STATE_NORMAL);
        } else {
            footerView.hide();
        }
    }

    void stopRefresh() {
        // The refresh time is stamped only if a refresh was running; the header resets and
        // collapses in every case.
        if (refreshing) {
            refreshing = false;
            headerView.setRefreshTime(System.currentTimeMillis());
        }
        headerView.setState(ListViewHeader.STATE_NORMAL);
        headerView.setVisibleHeight(0);
    }

    void stopLoadMore() {
        loading = false;
        footerView.setState(ListViewFooter.STATE_NORMAL);
    }

    void startLoadMore() {
        // After each load, stopLoadMore must be called; until then every further call returns
        // here.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setState(ListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    /** 手指下移 deltaY：头部随之增高 */
    void pull(float deltaY) {
        // Finger movement is divided by 1.8, so a 36 px move adds 20 px. The int cast truncates,
        // so a 1.5 px move adds nothing.
        headerView.setVisibleHeight(headerView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
        headerView.setState(headerView.getVisibleHeight() > headerView.getHeaderHeight()
                ? ListViewHeader.STATE_READY : ListViewHeader.STATE_NORMAL);
    }

    /** 松手：头部够高则刷新，否则收起 */
    void release() {
        // Must be strictly taller than the threshold: with a threshold of 120 px, 121 px refreshes
        // and 120 px collapses. A refresh snaps the header to exactly the threshold height, where
        // it stays until stopRefresh.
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
}
