/*
 * Hosts CaseNodelListFragment in the layparent container and passes the activity's intent extras
 * to the fragment as its arguments. The fragment is added in onPostLoad with
 * commitAllowingStateLoss, so the commit is not rejected if state has already been saved.
 */
package cn.oa.android.app.component.process;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

public class CasesNodeListActivity extends ActivityBase {
	
	
	CaseNodelListFragment listFragment;

	@Override
	public void onFindViews() {
		
	}

	@Override
	public void onPostLoad() {
		
		
		listFragment = FragmentBase.newInstance(this,
				CaseNodelListFragment.class, getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layparent, listFragment).commitAllowingStateLoss();
	}

	@Override
	public void onPreLoad() {
		
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_webview);
		getTitleBar().setTitleText("");
	}

	@Override
	public void onSetListensers() {
		
	}

}
