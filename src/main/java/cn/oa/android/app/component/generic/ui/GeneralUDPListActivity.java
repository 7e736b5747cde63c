/*
 * Hosts GeneralSimpleListFragment on a screen with an empty title: onPostLoad copies the
 * "chooseTyoe" and "custom_datasource" extras from the starting intent into a bundle and places
 * the new fragment into R.id.parent.
 */
package cn.oa.android.app.component.generic.ui;

import android.os.Bundle;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

public class GeneralUDPListActivity extends ActivityBase {

	@Override
	public void onFindViews() {
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText("");
		Bundle bundle = new Bundle();
		bundle.putString("chooseTyoe", getIntent().getStringExtra("chooseTyoe"));
		bundle.putSerializable("custom_datasource", getIntent().getSerializableExtra("custom_datasource"));
		FragmentBase fragmentBase = FragmentBase.newInstance(this, GeneralSimpleListFragment.class, bundle);
		// commitAllowingStateLoss lets the replace go through even after the activity state is
		// saved, at the cost that it may be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.parent, fragmentBase).commitAllowingStateLoss();
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.list_activity);
	}

	@Override
	public void onSetListensers() {
	}

}
