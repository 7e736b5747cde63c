/*
 * Shows a group list fragment in transpond mode and collects the groups the user selects in it.
 * Selection changes arrive as event-bus events and are kept in selectedGroups. Pressing "发送"
 * returns that list under "im_select_group" with result code 114.
 */
package cn.oa.android.app.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.fragment.ListFragment;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.im.info.IMGroupInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

public class TranspondGroupActivity extends ActivityBase {
	
	private boolean loading;
	/**
	 * Groups chosen so far. Adds are not checked for duplicates, and a removal drops every entry
	 * with the same group id.
	 */
	private ArrayList<IMGroupInfo> selectedGroups;
	private Context context = this;

	@Override
	public void onFindViews() {
		
	}

	@Override
	public void onPostLoad() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		// Flag that tells ListFragment it is being used for choosing forward targets.
		bundle.putString(AppData.groupFlagKey,
		AppData.transpondGroupKey);
		fragmentTransaction.replace(
			R.id.layContent,
			FragmentBase.newInstance(context, ListFragment.class, bundle));
		fragmentTransaction.commit();
	}

	@Override
	public void onPreLoad() {
		selectedGroups = new ArrayList<>();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_group);
		getTitleBar().setTitleText(getString(R.string.select_transpond_group));
		ViewUtils.setTitleBg(context, getTitleBar());
	}

	@Override
	public void onSetListensers() {
		setRightViewForNewButton("发送", new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("im_select_group", selectedGroups);
				// Sets 114 as the result code; TranspondActivity matches 114 against the request
				// code when it reads this result.
				setResult(114, intent);
				finish();
			}
			
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * 事件总线事件接收方法
	 * @param event
	 */
	public void onEventMainThread(EventSupporter event) {
		switch (event.what) {
		case 1120:
			// Events 1120 and 1121 only toggle the loading flag.
			loading = false;
			break;
		case 1121:
			loading = true;
			break;
		case 1129:
			try {
				// The event JSON is parsed into a group and appended; a parse error is printed and
				// the event ignored.
				IMGroupInfo groupInfo = JSONUtils.fromJson(event.getJson(), IMGroupInfo.class);
				selectedGroups.add(groupInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1130:
			try {
				IMGroupInfo groupInfo = JSONUtils.fromJson(event.getJson(), IMGroupInfo.class);
				// The iterator's remove is used so entries can be deleted during the scan without
				// a ConcurrentModificationException.
				Iterator<IMGroupInfo> iterator = selectedGroups.iterator();
				while (iterator.hasNext()) {
					IMGroupInfo item = iterator.next();
					if (item.getGroupid() == groupInfo.getGroupid()) {
						iterator.remove();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
