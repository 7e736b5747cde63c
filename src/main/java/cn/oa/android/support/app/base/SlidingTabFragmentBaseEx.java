/*
 * Builds fragments that show a row of sliding tabs over swipeable pages, using the shared layout
 * and theme colours. Views are found and styled in the FragmentBase hooks. onActivityCreated then
 * calls the subclass's onLoadPages, which is expected to pass PageItems to setFragmentPages. That
 * method fills the tab view, posts a ChangeSlidingBarEvent and hides the tab strip when there is
 * at most one page. adjustIndicatorWidth can size the selected-tab indicator to a title view plus
 * indicatorPadding on each side.
 */
package cn.oa.android.support.app.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oa.android.lib.global.PageItem;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.lib.view.sliding.SlidingTabViewEx;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.job.event.ChangeSlidingBarEvent;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SlidingTabFragmentBaseEx extends FragmentBase {
	private static final String TAG = SlidingTabFragmentBaseEx.class.getSimpleName();
	protected EmptyLayout emptyLayout;
	/**
	 * Indicator padding per side, in pixels, set to 12dp in onPreLoad; it stays 0 if
	 * adjustIndicatorWidth runs earlier.
	 */
	protected int indicatorPadding;

	private SlidingTabViewEx slidingTabView;//滑动视图栏
	private RelativeLayout parentContainer;

	/**
	 * 根据tab选中的title的实际宽度来调整Indicator宽度
	 * 
	 * @param tabIndex tabIndex 
	 * @param iTabTitle Tab Title id
	 */
	protected void adjustIndicatorWidth(final SlidingTabViewEx tabView, final int tabIndex, final int iTabTitle) {
		// A title id of 0 disables the adjustment, so the indicator keeps its default width.
		if (iTabTitle == 0)
			return;// 如果没有设置调整，直接不进行任何处理，使用默认的wrap_content
		try {
			// 需要对Indicator的宽度进行调整
			View tv = tabView.getTabLayout().getmTabViewList().get(tabIndex);
			//未加载完成
			if (tv == null)
				return;
			//找不到Title
			final View tabTitle = tv.findViewById(iTabTitle);
			if (tabTitle == null)
				return;

			// 左右padding的差值
			int ldiff = indicatorPadding - tabTitle.getPaddingLeft();
			// Example: with indicatorPadding 36 px and title padding of 8 px on each side,
			// extraWidth is 28 + 28 = 56, so a 200 px title gives a 256 px indicator.
			int rdiff = indicatorPadding - tabTitle.getPaddingRight();

			// Indicator应该增加的宽度
			final int extraWidth = ldiff + rdiff;

			// 实际调整Indicator，宽度未计算时放在post()中进行
			if (tabTitle.getWidth() == 0) {
				// A width of 0 means the title has not been laid out yet, so the indicator is
				// sized after layout, when getWidth is real.
				tabTitle.post(new Runnable() {
					public void run() {
						tabView.setSelectedIndicatorWidth(tabTitle.getWidth() + extraWidth);
					}
				});
			} else {
				tabView.setSelectedIndicatorWidth(tabTitle.getWidth() + extraWidth);
			}
		} catch (Exception e) {
			// Any failure, such as a tabIndex outside the tab list, is logged, and the indicator
			// keeps its current width.
			e.printStackTrace();
		}
	}

	public RelativeLayout getParentContainer() {
		return parentContainer;
	}

	public SlidingTabViewEx getSlidingTabView() {
		return slidingTabView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.getLogger().d(TAG, "onActivityCreated()");
		//加载数据
		try {
			// Pages are loaded here, when the activity exists, and a failure in the subclass is
			// logged instead of being thrown.
			onLoadPages();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找视图对象
	 */
	@Override
	public void onFindViews() {
		Logger.getLogger().i(TAG, "onFindViews()");
		parentContainer = (RelativeLayout) findViewById(R.id.layParentContainer);
		slidingTabView = (SlidingTabViewEx) findViewById(R.id.mAbSlidingTabView);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}

	/**
	 * 预执行
	 */
	@Override
	public void onPreLoad() {
		Logger.getLogger().i(TAG, "onPreLoad()");
		// Converts 12dp to pixels for the current screen density.
		indicatorPadding = ViewUtil.dip2px(getActivity(), 12);
	}

	@Override
	public void onSetContentView() {
		Logger.getLogger().i(TAG, "onSetContentView()");
		setMainContentView(R.layout.oa_slidingtab);
	}

	@Override
	public void onSetListensers() {
		Logger.getLogger().i(TAG, "onSetListensers()");
		//样式属性
		TypedArray a = getActivity().obtainStyledAttributes(new int[]{R.attr.slidingTabIndcatorColor, R.attr.slidingTabBarBg, R.attr.slidingTabTextSelector});
		// A value of 0 for any of these three theme attributes means the theme does not set it,
		// and the tab view's own default is kept.
		int tabIndcatorColor = a.getColor(0, 0);//指示器颜色
		int tabBarBg = a.getResourceId(1, 0);//背景色
		int tabTextSelector = a.getResourceId(2, 0);//标签标题文本选择器
		a.recycle();
		if (tabIndcatorColor != 0) {
			slidingTabView.setTabSelectedIndicatorColors(tabIndcatorColor);
		}
		if (tabBarBg != 0) {
			slidingTabView.setBackgroundResource(tabBarBg);
			// A themed background replaces the default one, and the tab view's padding is cleared
			// with it.
			slidingTabView.setPadding(0, 0, 0, 0);
		}
		//自定义标签
		getSlidingTabView().setCustomTabView(R.layout.oa_activity_app_home_slidingtab_item, R.id.tvTabTitle, R.id.tvTabTitle);
		if (tabTextSelector != 0) {
			slidingTabView.setTabTextSelector(tabTextSelector);
		}
	}


	@Deprecated
	public void setFragmentPages(List<String> listTitle, List<Fragment> listView) {
		List<PageItem> pageItemList = new ArrayList<PageItem>();
		// Titles are paired with fragments by index; if a title is missing, get throws, the
		// exception is caught and that page is skipped.
		for (int i = 0; i < listView.size(); i++) {
			try {
				PageItem pageItem = new PageItem();
				pageItem.setPageFragment(listView.get(i));
				pageItem.setPageTitle(listTitle.get(i));
				pageItemList.add(pageItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setFragmentPages(pageItemList);
	}

	/**
	 * 设置 PageSelectedListener
	 *
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (slidingTabView != null) {
			slidingTabView.setOnPageChangeListener(listener);
		}
	}

	/**
	 * 设置Fragment 列表
	 *
	 * @param listView
	 */
	public void setFragmentPages(List<PageItem> listView) {
		// Does nothing if the layout has no sliding tab view.
		Logger.getLogger().d("setFragmentPages#", listView.size());
		if (slidingTabView != null) {
			// The event flag is true only for more than one page, and the tab strip is hidden for
			// zero or one page.
			slidingTabView.addItemViews(listView);
			//多于一个隐藏更多
			getAppContext().getEventBus().post(new ChangeSlidingBarEvent(listView.size() > 1));
			//小于隐藏
			slidingTabView.getTabLayout().setVisibility(listView.size() <= 1 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 加载页面. 子类进行覆写
	 *
	 */
	protected abstract void onLoadPages();
}
