/*
 * Lists the contacts passed in the "select_member" extra, each with a checkbox that starts
 * checked, and returns the ones left checked. onPreLoad builds selectedMembers and selectedMap
 * (phone to checked state) from the intent, so it must run before onPostLoad binds the adapter.
 * Taps flip map entries, and the OK button's finishActivity filters selectedMembers by the map and
 * sends the result back with RESULT_OK.
 */
package cn.oa.android.app.component.contact;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectContactActivity extends ActivityBase {
	private Group<BaseInfo> selectedMembers;
	private ListView listView;
	private MyListAdapter adapter;
	/**
	 * Keyed by phone, so contacts sharing a phone share one checked state.
	 */
	private HashMap<String, Boolean> selectedMap;
	public ArrayList<String> defaultMemberIds;

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_select_contact);
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onSetListensers() {
		setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPreLoad() {
		selectedMembers = new Group<BaseInfo>();
		getTitleBar().setTitleText("已选");
		defaultMemberIds = new ArrayList<String>();
		ArrayList<String> defaultIds = (ArrayList<String>) getIntent()
				.getSerializableExtra("default_list");
		ArrayList<ContactInfo> contacts = (ArrayList<ContactInfo>) getIntent().getSerializableExtra(
				"select_member");
		// Without this extra the list stays empty and the screen shows no rows.
		if (contacts != null) {
			selectedMembers.addAll(contacts);
		}
		defaultMemberIds.addAll(defaultIds);
		selectedMap = new HashMap<String, Boolean>();
		// Every member starts checked, so each phone has an entry and later get calls never unbox
		// null.
		for (BaseInfo b : selectedMembers) {
			ContactInfo contact = (ContactInfo) b;
			selectedMap.put(contact.getPhone(), true);
		}
	}

	@Override
	public void onPostLoad() {
		adapter = new MyListAdapter(this, R.layout.choose_people_listitem, selectedMembers,
				R.drawable.oa_item_selector) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				final ContactInfo contact = (ContactInfo) item;
				TextView tvName = (TextView) helper.getView(R.id.tvName);
				TextView tvPhone = (TextView) helper.getView(R.id.tvDepPosn);
				helper.setVisible(R.id.cbMultiChecked, true);
				CheckBox cbx = (CheckBox) helper.getView(R.id.cbMultiChecked);
				tvName.setText(contact.getName());
				tvPhone.setText(contact.getPhone());
				// Box state is read from the map on every bind, so recycled rows keep the right
				// state after scrolling.
				cbx.setChecked(selectedMap.get(contact.getPhone()));
				// A click listener rather than a checked-change one, so setChecked while binding
				// never alters the map.
				cbx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectedMap.get(contact.getPhone())) {
							selectedMap.put(contact.getPhone(), false);
							setIsSelected(selectedMap);
						} else {
							selectedMap.put(contact.getPhone(), true);
							setIsSelected(selectedMap);
						}


					}
				});
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * Builds the result from the map when OK is tapped; e.g. members A, B, C with B unchecked
	 * return [A, C], in their original order.
	 */
	private void finishActivity() {
		ArrayList<ContactInfo> members = new ArrayList<ContactInfo>();
		Intent intent = new Intent();
		for (BaseInfo b : selectedMembers) {
			ContactInfo contact = (ContactInfo) b;
			boolean isSelected = selectedMap.get(contact.getPhone());
			if (isSelected) {
				members.add(contact);
			}
		}
		intent.putExtra("select_member", members);
		setResult(RESULT_OK, intent);
		finish();
	}


	/**
	 * Stores the map that finishActivity reads; the row click handlers pass the same map back in.
	 */
	public void setIsSelected(HashMap<String, Boolean> isSelected) {
		this.selectedMap = isSelected;
	}
}
