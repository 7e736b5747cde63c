/*
 * Shows the contacts already picked and lets the user untick them. It keeps its own copy of the
 * activity's checklist, refilled whenever the tab loads or is shown again, plus selectedContacts
 * and the activity's selectedUsers list. Each checkbox change edits those two lists and writes
 * them back to the activity. An unticked row stays listed until the next refresh, because the
 * adapter's list changes only then.
 */
package cn.oa.android.support.app.colleague;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择部分
 * 
 */
public class SelectContactBySelectedFragment extends FragmentBase {
	/**
	 * Adapter data for this tab; it is cleared and refilled, never reassigned, so the adapter
	 * keeps the same list object.
	 */
	private ArrayList<ContactInfo> checklist;
	private MyCommonAdapter<ContactInfo> adapter;
	private View emptyView;
	private PullListView listView;
	/* 手机号列表 */
	private ArrayList<String> selectedUsers;
	/* 选中的联系人信息 */
	private ArrayList<ContactInfo> selectedContacts;
	/* 编辑状态 */
	private boolean editMode = false;
	

	public SelectContactBySelectedFragment() {
		// The lists are created here so checklist exists before onSetListensers hands it to the
		// adapter.
		checklist = new ArrayList<ContactInfo>();
		selectedContacts = new ArrayList<ContactInfo>();
	}


	/**
	 * 设置列表<br>
	 */
	private void setListView() {
		// Redraws first, then shows the empty view when nothing is picked.
		adapter.notifyDataSetChanged();
		if (checklist.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 修改编辑状态<br>
	 */
	public void changeEdit() {
		if (editMode) {
			editMode = false;
		} else {
			editMode = true;
		}
	}

	@Override
	public void onFindViews() {
		listView=(PullListView)findViewById(R.id.mListView);
		emptyView=findViewById(R.id.nothing);	
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Copied again on every show, because the full-list tab may have changed or replaced
			// the activity's lists meanwhile.
			List<ContactInfo> mchecklist = ((SelectContactActivity) getActivity()).getChecklist();
			// 刷新checklist
			checklist.clear();
			if (mchecklist != null && mchecklist.size() > 0) {
				checklist.addAll(mchecklist);
			}
			selectedContacts.clear();
			selectedContacts.addAll(checklist);
			// Re-read because a single-choice pick in the other tab can swap in a new list object.
			selectedUsers = ((SelectContactActivity) getActivity()).getSelectedUsers();
			setListView();
		}
	}

	@Override
	public void onPostLoad() {
		List<ContactInfo> mchecklist = ((SelectContactActivity) getActivity()).getChecklist();
		// 刷新checklist
		checklist.clear();
		selectedContacts.clear();
		if (mchecklist != null && mchecklist.size() > 0) {
			checklist.addAll(mchecklist);
			selectedContacts.addAll(mchecklist);
		}
		selectedUsers= ((SelectContactActivity) getActivity()).getSelectedUsers();
		setListView();
	}

	@Override
	public void onPreLoad() {
		
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_pull_list);
	}

	@Override
	public void onSetListensers() {
		// The list is static here, so pull-to-load and pull-to-refresh are off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new MyCommonAdapter<ContactInfo>(this.getActivity(), R.layout.oa_select_contact_list_item, checklist, 0) {
			@Override
			protected void convert(BaseAdapterHelper helper, ContactInfo item, int position) {
				helper.setText(R.id.tvTel, item.getPhone());
				helper.setText(R.id.tvName, item.getName());
				CheckBox executivecheckBox = (CheckBox) helper.getView(R.id.cbMultiChecked);
				// The listener is attached before setChecked, so a state change while binding also
				// updates the lists for this item.
				executivecheckBox.setOnCheckedChangeListener(new ExecutivecheckChange(item));
				if (selectedUsers.contains(item.getPhone())) {
					executivecheckBox.setChecked(true);
				} else {
					executivecheckBox.setChecked(false);
				}
			}
		};
		listView.setAdapter(adapter);		
	}
	

	class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
		private ContactInfo contactInfo;

		public ExecutivecheckChange(ContactInfo contactInfo) {
			this.contactInfo = contactInfo;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
			// selectedUsers is the activity's own list, so edits to it show there at once;
			// selectedContacts is then handed over as the activity's checklist, which onChoice
			// returns.
			try {
				if (flag) {
					// Checking the phone guards both lists, so a contact is added only together
					// with its phone.
					if (!selectedUsers.contains(contactInfo.getPhone())) {
						selectedUsers.add(contactInfo.getPhone());
						selectedContacts.add(contactInfo);
					}
				} else {
					selectedContacts.remove(contactInfo);
					selectedUsers.remove(contactInfo.getPhone());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			((SelectContactActivity) getActivity()).setChecklist(selectedContacts);
			((SelectContactActivity) getActivity()).setSelectedUsers(selectedUsers);
		}
	}
}
