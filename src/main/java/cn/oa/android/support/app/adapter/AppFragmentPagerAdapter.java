/*
 * Adds nothing to BaseFragmentPagerAdapter; it only passes the fragment manager and page list on
 * to that constructor.
 */
package cn.oa.android.support.app.adapter;

import android.support.v4.app.FragmentManager;

import cn.oa.android.lib.adapter.BaseFragmentPagerAdapter;
import cn.oa.android.lib.global.PageItem;

import java.util.List;

/**
 * 应用详情页的分页适配器
 */
public class AppFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public AppFragmentPagerAdapter(FragmentManager fm, List<PageItem> pageItems) {
        super(fm, pageItems);
    }
}
