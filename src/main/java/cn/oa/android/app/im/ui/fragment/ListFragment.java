/*
 * Hosts the group lists as two sliding tabs, temporary groups first and the user's own groups
 * second, and builds both pages from the same arguments Bundle so both read the same mode. It
 * starts on the first tab and posts an event on the app event bus at each page change.
 */
package cn.oa.android.app.im.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.global.PageItem;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends SlidingTabFragmentBaseEx {

	@Override
	public void onPostLoad() {

	}

	@Override
	protected void onLoadPages() {
		Bundle args = getArguments();
		String tempName = getString(R.string.group_temp);
		String listName = getString(R.string.my_group);
		List<PageItem> pages = new ArrayList<PageItem>();
		pages.add(new PageItem(tempName, FragmentBase.newInstance(getActivity(),
				GroupTempListFragment.class, args)));
		pages.add(new PageItem(listName, FragmentBase.newInstance(getActivity(),
				GroupListFragment.class, args)));

		setFragmentPages(pages);
		getSlidingTabView().setCurrentItem(0); // 默认选择第一页
		getSlidingTabView().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// Page 0 posts an EventSupporter with code 1121, and every other page
						// posts 1120.
						if (position == 0) {
							EventSupporter event = new EventSupporter(1121);
							AppContextBase.getInstance().getEventBus()
									.post(event);
						} else {
							EventSupporter event = new EventSupporter(1120);
							AppContextBase.getInstance().getEventBus()
									.post(event);
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						  // The tab indicator width is readjusted on every scroll step, using each
						  // tab's title view.
						  adjustIndicatorWidth(getSlidingTabView(), position, R.id.tvTabTitle);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

}
