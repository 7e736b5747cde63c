/*
 * Stacks a tab strip above a ViewPager in a vertical layout and ties the two together. The pager's
 * adapter is built once from the hosting FragmentActivity's support fragment manager, and pages
 * arrive later through addItemViews. After each change to the pages or to the tab view layout, the
 * pager is attached to the tab strip again so the tabs are built from the current setup. Page
 * selection goes to the pager, and page-change callbacks and tab styling go to the tab strip.
 */
package cn.oa.android.lib.view.sliding;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import cn.oa.android.lib.adapter.BaseFragmentPagerAdapter;
import cn.oa.android.lib.global.PageItem;

/**
 * 标签栏加 ViewPager：每个 PageItem 一页，标签与页面联动。所在 Context 须为 FragmentActivity。
 */
public class SlidingTabViewEx extends LinearLayout {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;

    public SlidingTabViewEx(Context context) {
        this(context, null);
    }

    public SlidingTabViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        tabLayout = new SlidingTabLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        // Fragment managers place page fragments into their container by view id, so the pager
        // needs an id that is unique in the window; generateViewId supplies one.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cast throws ClassCastException when the view is created or inflated with any other
        // Context, such as the application context.
        pagerAdapter = new BaseFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    public SlidingTabLayout getTabLayout() {
        return tabLayout;
    }

    public void addItemViews(List<PageItem> pageItems) {
        pagerAdapter.addAll(pageItems);
        // Attaching the pager again after the adapter gains pages lets the tab strip build tabs
        // for them; setCustomTabView follows the same step.
        tabLayout.setViewPager(viewPager);
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        tabLayout.setOnPageChangeListener(listener);
    }

    /**
     * 自定义标签视图：布局、标题 TextView 的 id、指示条与之同宽的视图 id
     */
    public void setCustomTabView(int layoutResId, int textViewId, int indicatorViewId) {
        tabLayout.setCustomTabView(layoutResId, textViewId);
        tabLayout.setIndicatorViewId(indicatorViewId);
        tabLayout.setViewPager(viewPager);
    }

    public void setTabTextSelector(int colorResId) {
        tabLayout.setTabSelector(colorResId);
    }

    public void setTabSelectedIndicatorColors(int... colors) {
        tabLayout.setSelectedIndicatorColors(colors);
    }

    public void setSelectedIndicatorWidth(int width) {
        tabLayout.setSelectedIndicatorWidth(width);
    }
}
