/*
 * Hosts contact picking as two tabs, the full list and the picked list, and holds the selection
 * state both tabs edit: selectedUsers (phone numbers) and checklist (ContactInfo). onPreLoad
 * builds these from the intent's "default_list" and "max_select_count". The fragments read the
 * lists through the getters and replace them through the setters, and setSelectedUsers also
 * rewrites the count shown on the "selected" segment. The title-bar segmented control switches
 * between the fragments. The confirm button runs onChoice, which returns the picked contacts as
 * comma-joined strings in the result intent and then closes the screen.
 */
package cn.oa.android.support.app.colleague;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择
 * 
 */
public class SelectContactActivity extends TabActivityBase {
	/** 当前类的标签，用于调试 */
	public static final String TAG25 = "SelectContactActivity";
	private int selectType;

	/** 手机号列表 */
	public ArrayList<String> selectedUsers;

	/** 最大可以选择条数 */
	private int maxSelectNum;
	/** 选择过的联系人列表 */
	private ArrayList<ContactInfo> checklist;
	private SegmentedGroup segmentedGroup;
	private Button confirmButton;
	private Button clearButton;
	public boolean editMode = false;

	/**
	 * 点击确定按钮<br>
	 * 
	 */
	private void onChoice() {
		int checkNum = 0;
		// With a positive limit, too many picks show a toast with the current count and keep the
		// screen open, so the user can untick some.
		if (maxSelectNum > 0) {
			if (checklist.size() > maxSelectNum) {
				showToast(String.format(getResources().getString(R.string.oa_user_than_selected), checklist.size()));
				return;
			}
		}

		String mobiles = "";
		String names = "";
		String emails = "";
		// The result reuses the launching intent, so its own extras, such as default_list, go back
		// to the caller together with the new ones.
		Intent i = getIntent();
		List<String> mobiles_list = new ArrayList<String>();
		List<String> names_list = new ArrayList<String>();
		List<String> emails_list = new ArrayList<String>();
		// The three lists stay index-aligned, so the n-th entry of each joined string belongs to
		// the same contact; for example, two picks give "m1,m2", "n1,n2" and "e1,e2".
		for (checkNum = 0; checkNum < checklist.size(); checkNum++) {
			ContactInfo contactInfo = checklist.get(checkNum);
			/* 获取手机号列表 */
			mobiles_list.add(contactInfo.getPhone());
			/* 获取姓名列表 */
			names_list.add(contactInfo.getName());
			/* 获取邮箱列表 */
			emails_list.add(contactInfo.getEmail());

		}
		mobiles = StringUtil.join(mobiles_list, ',');
		names = StringUtil.join(names_list, ',');
		emails = StringUtil.join(emails_list, ',');
		i.putExtra("mobile_list", mobiles);
		i.putExtra("name_list", names);
		i.putExtra("email_list", emails);
		setResult(RESULT_OK, i);
		finish();
	}

	public void appendSelectedUsers(String phone) {
		// Adds a phone only once; passing the same list to setSelectedUsers just refreshes the
		// count label.
		if (selectedUsers.size() == 0 || !selectedUsers.contains(phone)) {
			selectedUsers.add(phone);
			this.setSelectedUsers(selectedUsers);
		}
	}

	public ArrayList<ContactInfo> getChecklist() {
		return checklist;
	}

	public int getMaxSelectNum() {
		return maxSelectNum;
	}

	public int getSelectType() {
		return selectType;
	}

	public ArrayList<String> getSelectedUsers() {
		return selectedUsers;
	}


	@Override
	public void onFindViews() {
		super.onFindViews();
		// The base tab strip is hidden because the segmented control in the title bar switches the
		// fragments instead.
		this.getMyTabLayout().setVisibility(View.GONE);
		LinearLayout mbottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);
		confirmButton = (Button) findViewById(R.id.bottom_btn);
		confirmButton.setText(getResources().getString(R.string.ok));
		clearButton = (Button) findViewById(R.id.all_btn);
		clearButton.setText(getResources().getString(R.string.oa_delete));
		clearButton.setVisibility(View.GONE);
	}

	@Override
	protected void onLoadTabs() {
		List<Navigation> list=new ArrayList<Navigation>();				
		list.add(new Navigation("seleteuserbyall", getString(R.string.oa_select_user)));
		list.add(new Navigation("selectuserbyselected", getString(R.string.oa_select_user)));
		// Index 0 is the full list and index 1 is the picked list, matching the indexes the
		// segment listener passes to setCurrentFragment.
		setViews(list,0, new Class[] { SelectContactByAllFragment.class ,SelectContactBySelectedFragment.class});
		setNotNeedSetTitle(0);
		// segmentedGroup is assigned in onSetListensers, so that step must run before this one;
		// checking btnByAll fires the listener, which shows fragment 0.
		segmentedGroup.check(R.id.btnByAll);
	}

	@Override
	public void onPostLoad() {
		// Shows the count of numbers preloaded from default_list on the segment label.
		setSelectedUsers(selectedUsers);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		checklist = new ArrayList<ContactInfo>();
		selectedUsers = new ArrayList<String>();
		if (getIntent().getStringArrayListExtra("default_list") != null) {
			selectedUsers.addAll(getIntent().getStringArrayListExtra("default_list"));
		}
		maxSelectNum = getIntent().getIntExtra("max_select_count", 0);
	}

	@Override
	public void onSetContentView() {
		super.onSetContentView();
		setMainContentView(R.layout.oa_select_user);
		setLeftView(1);
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		Log.i(TAG25, "onSetListensers");
		this.getTitleBar().getTitleTextButton().setVisibility(View.GONE);
		this.getTitleBar().getTitleSmallTextButton().setVisibility(View.GONE);
		this.getTitleBar().setTitleText(getResources().getString(R.string.oa_select_user));
		View titleButtonView = inflater.inflate(R.layout.oa_select_user_titlebar_seg, null);
		this.getTitleBar().getTitleTextLayout().addView(titleButtonView);
		// Only the "all" and "selected" segments are used here, so the department segment is
		// hidden.
		titleButtonView.findViewById(R.id.btnByDep).setVisibility(View.GONE);
		segmentedGroup= (SegmentedGroup) titleButtonView.findViewById(R.id.segTitlebar);
		segmentedGroup.setTintColor(Color.WHITE, getResources().getColor(R.color.new_title_blue));
		segmentedGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.btnByAll) {
					SelectContactActivity.this.setNotNeedSetTitle(0);
					SelectContactActivity.this.setCurrentFragment(0);
				}
				if (checkedId == R.id.btnBySelected) {
					SelectContactActivity.this.setNotNeedSetTitle(1);
					SelectContactActivity.this.setCurrentFragment(1);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onChoice();
			}
		});
	}

	public void removeSelectedUsers(int index) {
		if (selectedUsers.size() == 0) {
			return;
		}
		// An index outside the list is ignored.
		if (index >= 0 && index < selectedUsers.size()) {
			selectedUsers.remove(index);
			this.setSelectedUsers(selectedUsers);
		}
	}

	public void setChecklist(ArrayList<ContactInfo> checklist) {
		this.checklist = checklist;
	}

	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}

	public void setSelectedUsers(ArrayList<String> selectedUsers) {
		// The field is replaced, not copied, so fragments that cached the old list must read it
		// again through getSelectedUsers.
		this.selectedUsers = selectedUsers;
		// Errors from the label update are ignored, for example when segmentedGroup is not set
		// yet, so the list is still stored.
		try {
			
			RadioButton rb3 = (RadioButton)segmentedGroup.findViewById(R.id.btnBySelected);			
			rb3.setText(String.format(getResources().getString(R.string.oa_select_user_selected), selectedUsers.size()));
		} catch (Exception e) {
		}
	}

}
