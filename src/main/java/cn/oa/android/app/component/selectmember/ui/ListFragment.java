/*
 * A one-page sliding-tab fragment that hosts SelectPeopleFragment and passes on its own arguments,
 * which are the activity's intent extras. Once loaded it hides the tab strip, since there is only
 * one page to switch to.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.view.View;

import cn.oa.android.lib.global.PageItem;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends SlidingTabFragmentBaseEx {

	@Override
	protected void onLoadPages() {
		List<PageItem> pageItems = new ArrayList<>();

		pageItems.add(new PageItem("选人", FragmentBase.newInstance(
				getActivityBase(), SelectPeopleFragment.class, getArguments())));

		setFragmentPages(pageItems);
	}

	@Override
	public void onPostLoad() {
		getSlidingTabView().getTabLayout().setVisibility(View.GONE);
	}

}
