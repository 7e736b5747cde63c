/*
 * Builds one tab per ViewPager page in a horizontally scrolling strip and keeps the tabs,
 * indicator and pager in step. setViewPager attaches an internal page listener and calls
 * populateTabStrip. That method makes each tab from the custom layout or a default TextView, sets
 * its title from getPageTitle and wires a click that selects the page. Page events move the
 * indicator, scroll the tab toward the middle, mark the selected tab and pass on to the caller's
 * listener. setCustomTabView and setDistributeEvenly affect only tabs built later, so call them
 * before setViewPager.
 */
package cn.oa.android.lib.view.sliding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.lib.util.ViewUtil;

/**
 * 与 ViewPager 联动的可横向滚动标签栏：每页一个标签，选中标签下有指示条，标签可带角标
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 0 means the default TextView tab is used.
     */
    private int tabViewLayoutId;
    /**
     * 0 means the tab itself serves as the title, but only when it is a TextView.
     */
    private int tabViewTextViewId;
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs share the width equally.
     */
    private boolean distributeEvenly;
    private ColorStateList tabTextColors;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private final List<View> mTabViewList = new ArrayList<View>();
    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so equal distribution has room to share when
        // the tabs are narrower than the view.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours are picked by tab position and repeat when there are fewer colours than tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setSelectedIndicatorWidth(int width) {
        tabStrip.setSelectedIndicatorWidth(width);
    }

    /**
     * 指示条与标签内该 id 的视图同宽
     */
    void setIndicatorViewId(int viewId) {
        tabStrip.setIndicatorViewId(viewId);
    }

    /**
     * 标签标题的颜色选择器（按选中状态变色）
     */
    public void setTabSelector(int colorResId) {
        // Applied to the existing tabs now and kept in the field for tabs built later.
        tabTextColors = getResources().getColorStateList(colorResId);
        for (View tab : mTabViewList) {
            TextView title = getTitleView(tab);
            if (title != null) {
                title.setTextColor(tabTextColors);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public LinearLayout getTabStrip() {
        return tabStrip;
    }

    public List<View> getmTabViewList() {
        return mTabViewList;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * 在第 index 个标签的 viewId 视图上显示角标，num 不大于 0 时隐藏
     */
    public void setTabNum(int num, int index, int viewId) {
        // An out-of-range index does nothing, including any index before tabs exist.
        if (index < 0 || index >= mTabViewList.size()) {
            return;
        }
        View badge = mTabViewList.get(index).findViewById(viewId);
        // Only a TextView badge is updated: 120 shows as 99+ and 5 as 5, while 0 or a negative
        // number sets the text but hides the badge.
        if (badge instanceof TextView) {
            ((TextView) badge).setText(num > 99 ? "99+" : String.valueOf(num));
            badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // The internal listener is added only when the pager changes. Calling again with the same
        // pager just rebuilds the tabs, for example after the adapter's pages change.
        if (mViewPager != viewPager && viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        }
        mViewPager = viewPager;
        populateTabStrip();
    }

    private TextView getTitleView(View tab) {
        // With a title id set, a missing or non-TextView match gives null, and that tab gets no
        // title or colour.
        if (tabViewTextViewId != 0) {
            View title = tab.findViewById(tabViewTextViewId);
            return title instanceof TextView ? (TextView) title : null;
        }
        return tab instanceof TextView ? (TextView) tab : null;
    }

    private View createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = ViewUtil.dip2px(context, 12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        tabStrip.removeAllViews();
        mTabViewList.clear();
        // The strip is cleared first, so a null pager or adapter leaves an empty strip rather than
        // stale tabs.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = tabViewLayoutId != 0
                    ? LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false)
                    : createDefaultTabView(getContext());
            TextView title = getTitleView(tabView);
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
                if (tabTextColors != null) {
                    title.setTextColor(tabTextColors);
                }
            }
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so the click targets whichever pager is set
                    // then.
                    mViewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, lp);
            mTabViewList.add(tabView);
        }
        setSelectedTab(mViewPager.getCurrentItem());
        // Places the indicator under the current page at once, without waiting for a scroll event.
        tabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private void setSelectedTab(int position) {
        for (int i = 0; i < mTabViewList.size(); i++) {
            mTabViewList.get(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selected = tabStrip.getChildAt(tabIndex);
        int offset = (int) (positionOffset * selected.getWidth());
        // Centres the tab, shifted by the scroll fraction. For example, left 300, width 100,
        // offset 0.5 and view width 400 give 300 + 50 - 150 = 200.
        int target = selected.getLeft() + offset - (getWidth() - selected.getWidth()) / 2;
        // Negative targets, as for the first tabs, clamp to 0.
        scrollTo(Math.max(0, target), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0f);
            // Selected state changes only when the pager reports a new page, not on each scroll
            // step, so a selector title colour switches then.
            setSelectedTab(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
