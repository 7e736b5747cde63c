/*
 * Search dialog for HomeActivity that lists the members matching the typed key and lets the user
 * check them, using one checkbox per row in single-select mode and another in multi-select mode.
 * Each check change goes through ExecutivecheckChange, which edits HomeActivity's checked-member
 * and selected-udp lists, writes them back and refreshes the activity's list and selected bar. The
 * search button has two jobs picked by its text: "搜索" runs loadData, while "确定" closes the dialog.
 * It switches to "确定" once anything is selected, and back to "搜索" as soon as the query text is
 * edited.
 */
package cn.oa.android.app.component.choose.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CleanableEditText;

import java.util.ArrayList;

public class MySearchDialog extends SearchDialogBase {
	public static final String TAG = "MySearchDialog";
	/**
	 * Used only when maxSelectNum is 1; onItemClick sets it before it unchecks a row.
	 */
	private boolean cancelPending;
	/**
	 * In single-select mode this holds the last box that was checked, so checking another row can
	 * uncheck it first.
	 */
	private CompoundButton selectedBox;
	private String selectedUdp = "";
	CleanableEditText searchEditText;
	private int maxSelectNum = 0;
	private ArrayList<String> selectedUsers;
	private Group<MemberInfo> memberList;
	private int chooseType = 0;
	private Context activityContext;
	private TextView searchButton;

	/**
	 * The context must be a HomeActivity, since it is cast here and used as the owner activity;
	 * sprtind becomes chooseType.
	 */
	public MySearchDialog(Context context, int sprtind) {
		super(context);
		this.activityContext = context;
		this.chooseType = sprtind;
		setOwnerActivity((HomeActivity) context);

		maxSelectNum = ((HomeActivity) getOwnerActivity()).getMaxSelectNum();

		// Holds the list returned at construction; convert reads checked state from it, while the
		// listener fetches the list again on each change.
		selectedUsers = ((HomeActivity) getOwnerActivity()).getSelectedUsers();

		memberList = new Group<MemberInfo>();
	}

	/**
	 * 列表的adapter
	 * 在convert方法中实现具体的 数据显示 和 view相关元素的事件处理
	 */
	@Override
	public MyListAdapter getListAdapter() {
		return new MyListAdapter(getContext(), R.layout.choose_people_listitem,
				getListData(), 0) {

			// 获取item实际数据
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				if (item == null)
					return;

				final MemberInfo info = (MemberInfo) item;

				helper.setText(R.id.tvDepPosn,
						info.getDeptname() + "-" + info.getPosnname());

				helper.setText(R.id.tvName, info.getProfname());

				final CheckBox mcb = (CheckBox) helper.getView(R.id.cbMultiChecked);
				final CheckBox scb = (CheckBox) helper.getView(R.id.cbSingleChecked);
				// A maxSelectNum of 1 picks the single checkbox; any other value, 0 included,
				// picks the multi checkbox.
				if (maxSelectNum == 1) {
					scb.setVisibility(View.VISIBLE);
					scb.setOnCheckedChangeListener(new ExecutivecheckChange(
							info));
					// The listener is attached before setChecked, so if this call changes the
					// box's state, ExecutivecheckChange runs for this member.
					scb.setChecked(selectedUsers.contains(info.getUdp()));
				} else {
					mcb.setVisibility(View.VISIBLE);
					mcb.setOnCheckedChangeListener(new ExecutivecheckChange(
							info));
					mcb.setChecked(selectedUsers.contains(info.getUdp()));
				}
			}
		};
	}

	public void loadData() {
		String searchKey = this.getSearchEditViewText();
		memberList.clear();

		// Clears and refills the same Group that is handed to setListData; the last flag is false
		// only when chooseType is 1.
		memberList.addAll(ColleagueModel.getInstance().loadMemberList(searchKey,
				1, Integer.MAX_VALUE, false, chooseType != 1 ? true : false));

		setListData(memberList);
	}

	@Override
	public void onFindViews() {
		super.onFindViews();

		searchButton = (TextView) findViewById(R.id.search_btn);
		searchEditText = (CleanableEditText) findViewById(R.id.dialog_tv);
	}

	class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
		private MemberInfo member;

		public ExecutivecheckChange(MemberInfo info) {
			member = info;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Reads both lists fresh from HomeActivity on every change and writes them back at the
			// end.
			ArrayList<MemberInfo> checklist = ((HomeActivity) getOwnerActivity())
					.getCheckMemberlist();
			ArrayList<String> userlist = ((HomeActivity) getOwnerActivity())
					.getSelectedUsers();

			((HomeActivity) getOwnerActivity()).setHasChange(true);
			if (isChecked) {
				if (maxSelectNum == 1) {
					selectedUdp = member.getUdp();
					// Unchecking the previous box runs that row's own listener at once, which
					// removes the old member before the lists are cleared below.
					if (selectedBox == null || selectedBox == buttonView) {
					} else {
						selectedBox.setChecked(false);
					}
					selectedBox = buttonView;
					// Clearing both lists leaves at most one member selected in single-select
					// mode; checking A and then B leaves only B.
					checklist.clear();
					userlist.clear();
				}

				HomeActivity.addOrDelMember((ActivityBase) activityContext,
						checklist, member, true, maxSelectNum);

				// Adds the udp only if it is missing, so checking the same row again does not
				// create duplicates.
				if (!userlist.contains(member.getUdp())) {
					userlist.add(member.getUdp());
				}
			} else {
				if (maxSelectNum == 1) {
					cancelPending = true;
					if (selectedUdp.equals(member.getUdp())) {
						if (cancelPending) {
							cancelPending = false;
						} else {
							return;
						}
					}
				}
				HomeActivity.addOrDelMember((ActivityBase) activityContext,
						checklist, member, false, maxSelectNum);
				if (userlist.contains(member.getUdp())) {
					userlist.remove(member.getUdp());
				}
			}
			((HomeActivity) getOwnerActivity()).setCheckMemberlist(checklist);
			((HomeActivity) getOwnerActivity()).setSelectedUsers(userlist);

			((HomeActivity) getOwnerActivity())
					.notifyChoosePeopleList();
			((HomeActivity) getOwnerActivity()).refreshSelectedBar();

			// With any selection the button reads "确定", so pressing it closes the dialog instead
			// of searching again.
			if (userlist.size() > 0) {
				searchButton.setText("确定");
			} else {
				searchButton.setText("搜索");
			}
		}
	}

	/**
	 * Tapping a row only toggles its visible checkbox; all bookkeeping happens in the checkbox's
	 * listener.
	 */
	@Override
	public void onItemClick(View parent, int position, BaseInfo item) {
		CheckBox cb;
		if (maxSelectNum == 1) {
			cb = (CheckBox) parent.findViewById(R.id.cbSingleChecked);
		} else {
			cb = (CheckBox) parent.findViewById(R.id.cbMultiChecked);
		}
		if (cb.isChecked()) {
			if (maxSelectNum == 1) {
				cancelPending = true;
			}
			cb.setChecked(false);
		} else {
			cb.setChecked(true);
		}
	}

	@Override
	public void onSearchGo() {
		// Any other button text makes this method do nothing.
		if (searchButton.getText().toString().equals("搜索")) {
			loadData();
		} else if (searchButton.getText().toString().equals("确定")) {
			this.dismiss();
		}
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Editing the query after selecting members puts the button back to "搜索", so the
				// next press searches instead of closing.
				if (!searchButton.getText().toString().equals("搜索")) {
					searchButton.setText("搜索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
