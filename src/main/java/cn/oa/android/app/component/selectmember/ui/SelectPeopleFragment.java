/*
 * Lets the user pick members from the member list held by ChooseMemberModel, with header shortcuts
 * (direct subordinates, same department, direct superior, by department, groups, select-all
 * options and self), an alphabetical side index and a bottom bar with the selected count and a
 * confirm button. onPreLoad reads the arguments and theme drawables, onFindViews builds the bottom
 * bar and side bar, and onPostLoad adds the header and loads the first page. sendRequestData loads
 * pages in a MyTask, records row positions and section letters, and posts HierarchyListEvent with
 * index 1 so onEventMainThread updates the count. The selection itself lives in ChooseMemberModel
 * under databaseKey, while a non-empty MemberInfo.getSelected() marks a row as selected on screen.
 * Sub-screens are opened through UIHelper.startSubcollectionActivity, and onActivityResult reloads
 * the list and header afterwards.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.app.component.view.SideBar.OnTouchingLetterChangedListener;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 选择人主页面 <br>
 */ 
public class SelectPeopleFragment extends ListFragmentBaseEx {
			
	/**
	 * 全部成员标志位:1显示,0不显示
	 */
	private int allUserFlag=0;
	
	/**
	 * 当前状态下的全部成员标志位
	 */
	private int allUserForNowFlag=0;
	
	/**
	 * 人员身份类型
	 */
	private int partTimeIdentity = 0;
	
	/**
	 * 是否可以选择中包含自己,1可以选自己,0不可以
	 */
	private int mySelfFlag=0;
	
	/**
	 * 是否从我的分组中调用该选择成员界面
	 */
	private boolean fromMySelf=false;
	
	/**
	 * 允许最多选择成员数量
	 */
	private int maxCanSelected=0;
	
	/**
	 * 指定表单项label
	 */
	private String formItem="";
	
	/**
	 * 缓存id
	 */
	private String databaseKey="";
	
	/**
	 * inflate with a non-null root attaches the layout and returns that root, so this ends up as
	 * the activity's bottom bar, which holds the count text and the confirm button.
	 */
	private LinearLayout bottomBar;
	private View selectAllLayout;//全部成员
	private View selectAllForNowLayout;//当前状态下全部成员
	private View mySelfLayout;//自己

	/**
	 * EventBus中使用的列表事件
	 */
	private HierarchyListEvent hierarchyEvent = new HierarchyListEvent();
	/**
	 * Shows the selected count against maxCanSelected; it is hidden while a select-all box is
	 * checked, and tapping it opens the selected-members screen.
	 */
	private TextView selectedText;
	private CheckBox selectAllCheckBox;// 保存对全部成员checkbox对象控制
	private CheckBox selectAllForNowCheckBox;// 保存对当前状态下全部成员checkbox对象控制
	private CheckBox mySelfCheckBox;// 保存对自己checkbox对象控制
	private TextView subordinateEntrance;// 直接下属
	private TextView superiorEntrance;// 直接上司
	/**
	 * The three shortcut checkboxes are never toggled by their own clicks; refreshHeadViewCheckBox
	 * sets them from the model's state.
	 */
	private CheckBox subordinateCheckBox;
	private CheckBox superiorCheckBox;
	private CheckBox myDeptCheckBox;
	private TextView myDeptEntrance;
	/**
	 * Assigned inside getListAdapter; the header handlers, singleSelect and the load callbacks all
	 * read this field.
	 */
	MyListAdapter memberAdapter;
	/**
	 * Created in onFindViews and kept hidden until a loaded page yields at least one section
	 * letter.
	 */
	private SideBar sideBar;

	/**
	 * 位置与分组首字母对应集合
	 */
	private HashMap<Integer, String> sectionLetters = new HashMap<Integer, String>();

	/**
	 * 字母与首次出现的位置对应集合
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	
	/**
	 * 当前已选择人数
	 */
	private int selectedMemberCount = 0;

	/**
	 * Resolved from the theme in onPreLoad: the normal drawable is radio style when maxCanSelected
	 * is 1 and checkbox style otherwise; the selected drawable marks members in unableOperateIds;
	 * the disabled drawable marks boxes while a select-all option is on.
	 */
	private TypedValue normalButtonDrawable;
	private TypedValue selectedDrawable;
	private TypedValue disabledDrawable;

	/**
	 * 人员id与列表位置对应集合
	 */
	private HashMap<Long, Integer> memberPositions = new HashMap<Long, Integer>();

	/**
	 * 不可操作的人员
	 */
	private String unableOperateMember;
	/**
	 * Resolved from the unable_operate_member argument only when it is non-empty, so it can be
	 * null and every use checks for null first.
	 */
	private ArrayList<Long> unableOperateIds;

	/**
	 * Returns null as the cache prefix; onPreLoad also turns caching off with setNeedCache(false).
	 */
	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

	/**
	 * Builds the list header, wires each row, and stores its checkboxes in fields. A shortcut row
	 * has two parts: tapping the row adds or removes the whole set in the model, and tapping its
	 * entrance text opens a sub-screen with a type code. It reads the argument fields, so it must
	 * run after onPreLoad; onPostLoad calls it.
	 */
	private View getHeadView() {
		final ViewGroup mHeadView = (ViewGroup) getInflater().inflate(
				R.layout.select_people_fragment_listhead, null);
		
		View item = null;
		// 直接下属
		item = mHeadView.findViewById(R.id.subordinateItem);
		subordinateCheckBox = (CheckBox) item.findViewById(R.id.checkbox);
		subordinateEntrance = (TextView) item.findViewById(R.id.tvChildEntrance);
		
		item.findViewById(R.id.tvCount).setVisibility(View.GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked row removes all direct subordinates in one step. Otherwise the
				// matching members are counted first, so the whole batch is refused if it would
				// pass the limit.
				if(subordinateCheckBox.isChecked()){
					ChooseMemberModel.getInstance().deleteSubordinate(databaseKey, unableOperateMember);
				}else{
					// The count and the insert use the same condition code and part-time flag (1
					// when partTimeIdentity is 0, else 0), so the check covers exactly the rows
					// about to be inserted. Example: 45 selected, 8 matching, max 50 gives 53, so
					// a toast is shown and nothing is added.
					int count = ChooseMemberModel.getInstance().countMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 1, partTimeIdentity==0?1:0, "", unableOperateMember, databaseKey);
					int assumedCount = selectedMemberCount+count;
					if(assumedCount>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().insertSelectedMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 1, partTimeIdentity==0?1:0, unableOperateMember, databaseKey);
				}
				// The header boxes are read back from the model, and the list reloads so each
				// row's selected mark matches the new selection.
				refreshHeadViewCheckBox();
				refreshList();
			}
		});
		((TextView) item.findViewById(R.id.tvTitle)).setText("我的直接下属");
		subordinateEntrance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id list is passed; when the sub-screen returns, onActivityResult
				// reloads the list and the header.
				ArrayList<Long> tempList = new ArrayList<Long>();
				UIHelper.startSubcollectionActivity(
						getActivity(),
						maxCanSelected,
						4,
						"我的直接下属",
						partTimeIdentity,
						fromMySelf,
						tempList, unableOperateMember, "", 0);
			}
		});

		// 同部门人员
		item = mHeadView.findViewById(R.id.myDeparmentItem);
		myDeptCheckBox = (CheckBox) item.findViewById(R.id.checkbox);
		myDeptEntrance = (TextView) item.findViewById(R.id.tvChildEntrance);
		item.findViewById(R.id.tvCount).setVisibility(
                View.GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same count-then-insert pattern as the subordinate row, with condition code 3;
				// removal goes by the current user's department id.
				if(myDeptCheckBox.isChecked()){
					ChooseMemberModel.getInstance().deleteSelectedMemberByDeptid(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), databaseKey, unableOperateMember);
				}else{
					int count = ChooseMemberModel.getInstance().countMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 3, partTimeIdentity==0?1:0, "", unableOperateMember, databaseKey);
					int assumedCount = selectedMemberCount+count;
					if(assumedCount>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().insertSelectedMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 3, partTimeIdentity==0?1:0, unableOperateMember, databaseKey);
				}
				
				refreshHeadViewCheckBox();
				refreshList();
			}
		});
		((TextView) item.findViewById(R.id.tvTitle)).setText("同部门人员");
		myDeptEntrance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Long> tempList = new ArrayList<Long>();
				UIHelper.startSubcollectionActivity(
						getActivity(),
						maxCanSelected,
						6,
						"同部门人员", partTimeIdentity, fromMySelf, tempList, unableOperateMember, "", 0);
			}
		});

		// 我的直接上级
		item = mHeadView.findViewById(R.id.superiorItem);
		superiorCheckBox = (CheckBox) item.findViewById(R.id.checkbox);
		superiorEntrance = (TextView) item.findViewById(R.id.tvChildEntrance);
		item.findViewById(R.id.tvCount).setVisibility(
                View.GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern again with condition code 2; removal goes through deleteSuperior.
				if(superiorCheckBox.isChecked()){
					ChooseMemberModel.getInstance().deleteSuperior(databaseKey, unableOperateMember);
				}else{
					int count = ChooseMemberModel.getInstance().countMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 2, partTimeIdentity==0?1:0, "", unableOperateMember, databaseKey);
					int assumedCount = selectedMemberCount+count;
					if(assumedCount>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().insertSelectedMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 2, partTimeIdentity==0?1:0, unableOperateMember, databaseKey);
				}
				refreshHeadViewCheckBox();
				refreshList();
			}
		});
		((TextView) item.findViewById(R.id.tvTitle)).setText("我的直接上司");
		superiorEntrance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Long> tempList = new ArrayList<Long>();
				UIHelper.startSubcollectionActivity(getActivity(),
						maxCanSelected, 5,
						"我的直接上司", partTimeIdentity, fromMySelf, tempList, unableOperateMember, "", 0);
			}
		});
		
		//按部门选择
		item = mHeadView.findViewById(R.id.organizationItem);
		TextView organizationEntrance = (TextView) item
				.findViewById(R.id.tvChildEntrance);
		// 设置部分隐藏
		item.findViewById(R.id.tvCount).setVisibility(
                View.GONE);
		// This row has no checkbox part: the left area, the divider and the count are hidden, a
		// right arrow is shown and the title is shifted 16.66dp to the right, so the whole row
		// acts as one entrance.
		item.findViewById(R.id.leftlay).setVisibility(View.GONE);
		item.findViewById(R.id.verticalDivider).setVisibility(View.GONE);
		item.findViewById(R.id.rightIcon).setVisibility(
                View.VISIBLE);

		organizationEntrance.setVisibility(View.GONE);
		RelativeLayout.LayoutParams organizationParams = (android.widget.RelativeLayout.LayoutParams) item
				.findViewById(R.id.contentLay).getLayoutParams();
		organizationParams.setMargins(ViewUtil.dip2px(getActivity(),
				16.66f), 0, 0, 0);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Long> tempList = new ArrayList<Long>();
				UIHelper.startSubcollectionActivity(getActivity(),
						maxCanSelected, 3,
						"按部门选择", partTimeIdentity, fromMySelf, tempList, unableOperateMember, "", 0);
			}
		});
		((TextView) item.findViewById(R.id.tvTitle)).setText("按部门选择");

		// 我的分组
		item = mHeadView.findViewById(R.id.groupItem);
		selectAllLayout = mHeadView.findViewById(R.id.selectAllLay);
		selectAllForNowLayout = mHeadView.findViewById(R.id.selectAllForNowLay);
		mySelfLayout = mHeadView.findViewById(R.id.mySelfLay);
		// When frommyself is set, the group row, both select-all rows and their dividers are
		// hidden and the select-all checkboxes are never looked up. They stay null, and every null
		// check treats select-all as off.
		if (fromMySelf) {
			item.setVisibility(View.GONE);
			selectAllLayout.setVisibility(View.GONE);
			selectAllForNowLayout.setVisibility(View.GONE);
			mHeadView.findViewById(R.id.groupItemDivider).setVisibility(View.GONE);
			mHeadView.findViewById(R.id.superiorItemDivider).setVisibility(View.GONE);
			mHeadView.findViewById(R.id.selectAllDivider).setVisibility(View.GONE);
			mHeadView.findViewById(R.id.selectAllForNowDivider).setVisibility(View.GONE);
		} else {
			TextView groupEntrance = (TextView) item
					.findViewById(R.id.tvChildEntrance);
			// 设置部分隐藏
			item.findViewById(R.id.tvCount).setVisibility(
                    View.GONE);
			item.findViewById(R.id.leftlay).setVisibility(View.GONE);
			item.findViewById(R.id.verticalDivider).setVisibility(View.GONE);
			item.findViewById(R.id.rightIcon).setVisibility(
                    View.VISIBLE);
			groupEntrance.setVisibility(View.GONE);
			RelativeLayout.LayoutParams groupParams = (android.widget.RelativeLayout.LayoutParams) item
					.findViewById(R.id.contentLay).getLayoutParams();
			groupParams.setMargins(ViewUtil.dip2px(getActivity(),
					16.66f), 0, 0, 0);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    ArrayList<Long> tempList = new ArrayList<Long>();
                    // Type code 9 opens the groups screen; unlike the other entrances it always
                    // passes 0 as the identity value.
                    UIHelper.startSubcollectionActivity(getActivity(),
                            maxCanSelected, 9, 
                            "常用分组", 
                            0,
                            fromMySelf, tempList, unableOperateMember, "", 0);
				}
			});
			((TextView) item.findViewById(R.id.tvTitle)).setText("常用分组");
			
			// 全部成员
            if(AppData.DEBUG){
                selectAllLayout.setVisibility(
                        View.VISIBLE);
                selectAllForNowLayout.setVisibility(
                        View.VISIBLE);
            }else{
                // selectAllLayout follows the alluser argument and selectAllForNowLayout
                // follows alluser_fornow; each divider follows the same flag as its layout.
                selectAllLayout.setVisibility(
                        allUserFlag == 1 ? View.VISIBLE
                                : View.GONE);
                mHeadView.findViewById(R.id.selectAllDivider).setVisibility(
                        allUserFlag == 1 ? View.VISIBLE
                                : View.GONE);
                selectAllForNowLayout.setVisibility(
                        allUserForNowFlag == 1 ? View.VISIBLE
                                : View.GONE);
                mHeadView.findViewById(R.id.selectAllForNowDivider).setVisibility(
                        allUserForNowFlag == 1 ? View.VISIBLE
                                : View.GONE);
            }

			// These boxes are fetched even when their rows are hidden; a hidden row is never
			// clicked, so its box stays unchecked.
			selectAllCheckBox = (CheckBox) selectAllLayout
					.findViewById(R.id.cbSelectAll);
			selectAllForNowCheckBox = (CheckBox) selectAllForNowLayout
					.findViewById(R.id.cbSelectAllForNow);
			selectAllLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box is flipped first, and the header is then enabled only if the box
					// ended up unchecked. Checking a select-all option greys out every header view
					// except this row, and unchecking restores them.
					selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
					setViewState(mHeadView, !selectAllCheckBox.isChecked(), selectAllLayout);
					// Rows redraw with disabled boxes through the adapter's needDisable check. The
					// shared hierarchyEvent is posted again with whatever index it last held.
					memberAdapter.notifyDataSetChanged();
                    AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
				}
			});
			selectAllForNowLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAllForNowCheckBox.setChecked(!selectAllForNowCheckBox.isChecked());
					setViewState(mHeadView, !selectAllForNowCheckBox.isChecked(), selectAllForNowLayout);
					memberAdapter.notifyDataSetChanged();
                    AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
				}
			});
		}
		// The self row follows the myself argument in both modes, and its box starts from whether
		// the model already contains the current user.
		mySelfLayout.setVisibility(mySelfFlag == 1 ? View.VISIBLE
				: View.GONE);
		mHeadView.findViewById(R.id.mySelfDivider).setVisibility(mySelfFlag==1?View.VISIBLE:View.GONE);
		mySelfCheckBox = (CheckBox) mySelfLayout.findViewById(R.id.cbMySelf);
		mySelfCheckBox.setChecked(ChooseMemberModel.getInstance().isContainMyself());
		mySelfLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In single-choice mode, tapping self first clears every selection through
				// singleSelect(null) and adds self back only if it was unchecked. Tapping a
				// checked self therefore leaves nothing selected.
				if(maxCanSelected==1){
					//单项选择
					singleSelect(null);
					if(!mySelfCheckBox.isChecked()){
						ChooseMemberModel.getInstance().addOrDeleteSelected(AppContextBase.getInstance().getCurrUserInfo(), true, databaseKey);
					}
				}else if(!mySelfCheckBox.isChecked() && ChooseMemberModel.getInstance().getSelectCount(databaseKey)+1>maxCanSelected){
					showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
					return;
				}else{
					ChooseMemberModel.getInstance().addOrDeleteSelected(AppContextBase.getInstance().getCurrUserInfo(), !mySelfCheckBox.isChecked(), databaseKey);
				}
				mySelfCheckBox.setChecked(!mySelfCheckBox.isChecked());
				memberAdapter.notifyDataSetChanged();
				AppContextBase.getInstance().getEventBus()
						.post(hierarchyEvent);
			}
		});
		return mHeadView;
	}
	
	/**
	 * Re-reads the subordinate, superior, department and self states from ChooseMemberModel. The
	 * null checks let it run before getHeadView has created the views. Each entrance text is
	 * disabled while its set is fully selected.
	 */
	private void refreshHeadViewCheckBox(){
		boolean isSelectedSubordinate = ChooseMemberModel.getInstance().getSubordinateSelected(partTimeIdentity!=1, databaseKey);
		if(subordinateCheckBox!=null){
			subordinateCheckBox.setChecked(isSelectedSubordinate);
		}
		if(subordinateEntrance!=null){
			subordinateEntrance.setEnabled(!isSelectedSubordinate);
		}
		boolean isSelectedSuperior = ChooseMemberModel.getInstance().getSuperiorSelected(partTimeIdentity!=1, databaseKey);
		if(superiorCheckBox!=null){
			superiorCheckBox.setChecked(isSelectedSuperior);
		}
		if(superiorEntrance!=null){
			superiorEntrance.setEnabled(!isSelectedSuperior);
		}
		boolean isSelectedDepartment = ChooseMemberModel.getInstance().getMyDepartmentSelected(AppContextBase.getInstance().getCurrUserInfo().getDeptid(), partTimeIdentity!=1, databaseKey);
		if(myDeptCheckBox!=null){
			myDeptCheckBox.setChecked(isSelectedDepartment);
		}
		if(myDeptEntrance!=null){
			myDeptEntrance.setEnabled(!isSelectedDepartment);
		}
		if(mySelfCheckBox!=null){
			mySelfCheckBox.setChecked(ChooseMemberModel.getInstance().isContainMyself());
		}
	}

	/**
	 * 设置View的状态
	 *
	 * @param container
	 * @param isEnable
	 * @param OnClickView
	 */
	private void setViewState(View container, boolean isEnable, View OnClickView) {
        // Walks the view tree depth first. A group is set first, then every child except
        // OnClickView is visited, so OnClickView and everything inside it keep their state.
        if (container instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) container;
            viewGroup.setEnabled(isEnable);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view != OnClickView) {
                    // Null is passed for deeper levels, so only direct children of the top
                    // container are compared with OnClickView.
                    setViewState(view, isEnable, null);
                }
            }
        } else {
            // Checkboxes also swap drawables: enabled shows the theme button on a transparent
            // background, while disabled hides the button and shows the disabled background.
            if (container instanceof CheckBox) {
                CheckBox box = (CheckBox) container;
                box.setButtonDrawable(isEnable ? normalButtonDrawable.resourceId : R.color.transparent);
                box.setBackgroundResource(isEnable ? R.color.transparent : disabledDrawable.resourceId);

            }
            container.setEnabled(isEnable);
        }
    }
	
	/**
	 * Empties the selection for databaseKey and, when a member is given, makes it the only
	 * selected one, both in the model and on its row.
	 */
	private void singleSelect(MemberInfo clickedMemberInfo){
		//单项选择
		if(memberPositions.size()>0){
			//非首次进入应用中切换选中人员，修改原来选中的
			java.util.List<MemberInfo> deleteTemp = ChooseMemberModel.getInstance().loadMemberListByCondition(
					AppContextBase.getInstance().getCurrUserInfo().getDeptid(), 
					memberAdapter.getData().size(), Integer.MAX_VALUE, 
					5, false, partTimeIdentity != 1, "", databaseKey);
			// Each loaded member that has a row on screen gets its selected mark cleared, so the
			// old choice disappears without a reload.
			for(MemberInfo info:deleteTemp){
				//如果位置集合包含此人
				if(memberPositions.containsKey(info.getId())){
					int position = memberPositions.get(info.getId());
					((MemberInfo)memberAdapter.getData().get(position)).setSelected(null);
				}
			}
		}
		// After this delete, at most one member, the optional one added below, stays selected
		// under this key.
		ChooseMemberModel.getInstance().deleteByKey(databaseKey);
		if(clickedMemberInfo!=null){
			ChooseMemberModel.getInstance().addOrDeleteSelected(clickedMemberInfo, true, databaseKey);
			// The selected mark is the member id as a string; convert treats any non-empty value
			// as checked.
			clickedMemberInfo.setSelected(""+clickedMemberInfo.getId());
		}
	}
	
	/**
	 * Returns false while either select-all box is checked; a null box counts as unchecked. The
	 * count text and its tap handler use this check.
	 */
	public boolean canOperate(){
		if(selectAllCheckBox!=null && selectAllCheckBox.isChecked()){
			return false;
		}
		if(selectAllForNowCheckBox!=null && selectAllForNowCheckBox.isChecked()){
			return false;
		}
		return true;
	}

	@Override
	protected MyListAdapter getListAdapter() {
		// The adapter starts with an empty Group and is stored in memberAdapter as it is returned.
		return memberAdapter = new MyListAdapter(getActivity(),R.layout.select_people_listitem,new Group<BaseInfo>(),0) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				// The position is found with indexOf on the adapter data, the same way update
				// computes the keys of sectionLetters, so the letter header shows above the first
				// row of its section.
				int position = memberAdapter.getData().indexOf(item);
				if (sectionLetters.containsKey(position)) {
					helper.setText(R.id.tvSection,
							sectionLetters.get(position));
					helper.setVisible(R.id.tvSection, true);
				} else {
					helper.setVisible(R.id.tvSection, false);
				}

				MemberInfo info = (MemberInfo) item;
				helper.setUserLogo(R.id.ivHead, info.getUserid());
				helper.setText(R.id.tvDepPosn, info.getDeptname()
						+ "-" + info.getPosnname());
				helper.setText(R.id.tvName, info.getProfname());
				// Single choice draws the radio box view and multi choice the checkbox view.
				CheckBox checkbox = (CheckBox) helper.getView(maxCanSelected==1?R.id.cbSingleChecked:R.id.cbMultiChecked);
				checkbox.setVisibility(View.VISIBLE);
				// While a select-all option is on, every row shows a disabled box and its checked
				// state is not updated.
				boolean needDisable = (selectAllCheckBox!=null && selectAllCheckBox.isChecked()) || (selectAllForNowCheckBox!=null && selectAllForNowCheckBox.isChecked());
				if(needDisable){
					checkbox.setButtonDrawable(R.color.transparent);
					checkbox.setBackgroundResource(disabledDrawable.resourceId);
				}else{
					// needDisable is false in this branch, so these resolve to the normal button
					// and a transparent background.
					checkbox.setButtonDrawable(needDisable?R.color.transparent:normalButtonDrawable.resourceId);
					checkbox.setBackgroundResource(needDisable?disabledDrawable.resourceId:R.color.transparent);
					checkbox.setChecked(!TextUtils.isEmpty(info.getSelected()));
					// Members in unableOperateIds show the selected-style background with no
					// button, and onItemClick ignores taps on them.
					if(unableOperateIds!=null && unableOperateIds.size()>0 && unableOperateIds.contains(info.getId())){
						checkbox.setButtonDrawable(R.color.transparent);
						checkbox.setBackgroundResource(selectedDrawable.resourceId);
					}
				}
				
			}

		};		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every sub-screen opened from the header or the count text returns here. The list and the
		// header are reloaded from the model so that changes made there show.
		refreshList();
		refreshHeadViewCheckBox();
	}

	/**
	 * 列表事件处理 <br>
	 * 1、数据改变时更新底部已选人数 <br>
	 * 2、刷新列表 <br>
	 * 
	 * @param event
	 */
	public void onEventMainThread(HierarchyListEvent event) {
		// Index 1 means the selection changed. The count is hidden while select-all is on;
		// otherwise it is re-read from the model into selectedMemberCount, which the header limit
		// checks add to.
		if (event.index == 1) {// 数据改变事件
			if(!canOperate()){
				selectedText.setVisibility(View.GONE);
				return;
			}
			selectedText.setVisibility(View.VISIBLE);
			selectedMemberCount = ChooseMemberModel.getInstance().getSelectCount(databaseKey);
			selectedText.setText(String.format(
					getString(R.string.selected_format),
					selectedMemberCount,
					maxCanSelected));
		} else if (event.index == 2) {
			// Index 2 reloads the list from page 1.
			refreshList();
		}
	}
	
	@Override
	public void onFindViews() {
		super.onFindViews();
		bottomBar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottomlay_selectmember, getActivityBase().getAbBottomBar());
		selectedText = (TextView) bottomBar.findViewById(R.id.tvSelected);
		bottomBar.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result carries the form item label, the passed-through choose_permission
				// argument and the identity type. The chosen members are not put in the intent,
				// and a select-all choice is shown by a marker value under one fixed key.
				Intent data = new Intent();
				data.putExtra("formitem", formItem);//指定表单项label
				data.putExtra("choose_permission", getArguments().getString("choose_permission"));
				data.putExtra("sprtind", partTimeIdentity);
				if(selectAllCheckBox!=null && selectAllCheckBox.isChecked()){
					data.putExtra("cn.oa.android.app.component.choose.ui.Home", 20381007);
				}else if(selectAllForNowCheckBox!=null && selectAllForNowCheckBox.isChecked()){
					data.putExtra("cn.oa.android.app.component.choose.ui.Home", 20381008);
				}
				if(fromMySelf){
					// From the group screen the selection is stored under a separate key, so that
					// key is returned as well.
					data.putExtra("database_key", databaseKey);
				}
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		// The side bar is built in code, 30dp wide, pinned to the right and centred vertically,
		// and it starts hidden until letters are known.
		sideBar = new SideBar(getActivity());
		sideBar.setVisibility(View.GONE);
		sideBar.setBackgroundResource(R.color.transparent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dip2px(getActivity(), 30), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		sideBar.setLayoutParams(params);
		sideBar.setInit();
		sideBar.setId(R.id.sidebar);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (letterPositions.containsKey(s)) {
					// One is added because the list has one header view before the data; a letter
					// first seen at data position 4 scrolls to list position 5.
					getListView().setSelection(letterPositions.get(s) + 1);//真实位置+head数
				}
			}
		});
		getParentContainer().addView(sideBar);
	}
	
	@Override
	public void onItemClick(View view, int postition, BaseInfo selectedItem) {
		//当前处于全部成员状态中，item不可点击
		if(selectAllCheckBox!=null && selectAllCheckBox.isChecked()){
			return;
		}
		if(selectAllForNowCheckBox!=null && selectAllForNowCheckBox.isChecked()){
			return;
		}
		// Positions below the header count belong to header rows; with one header, position 0 is
		// ignored.
		if(postition <= getListView().getHeaderViewsCount()-1){
			return;
		}
		MemberInfo clickMemberInfo = (MemberInfo)selectedItem;
		if(unableOperateIds!=null && unableOperateIds.size()>0 && unableOperateIds.contains(clickMemberInfo.getId())){
			return;
		}
		// Single choice replaces the whole selection with the tapped member, so tapping it again
		// keeps it selected instead of clearing it.
		if(maxCanSelected==1){
			singleSelect((MemberInfo)selectedItem);
		}else{
			// Only adding is limit-checked: with max 10 and 10 selected, tapping an unselected row
			// shows a toast, while tapping a selected row still removes it.
			if(TextUtils.isEmpty(clickMemberInfo.getSelected())){
				if(ChooseMemberModel.getInstance().getSelectCount(databaseKey)+1>maxCanSelected){
					showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
					return;
				}
			}
			//全部非选中变为选中,已选中变为非选中
			ChooseMemberModel.getInstance()
			.addOrDeleteSelected((MemberInfo)selectedItem, TextUtils.isEmpty(clickMemberInfo.getSelected()), databaseKey);
			// The row's mark is flipped after the model update, so the box drawn by convert
			// matches the model.
			clickMemberInfo.setSelected(TextUtils.isEmpty(clickMemberInfo.getSelected())?""+clickMemberInfo.getId():null);
		}
		refreshHeadViewCheckBox();
		//通知层级UI更新UI
		memberAdapter.notifyDataSetChanged();
		// The index is set to 1 before posting so that onEventMainThread refreshes the count.
		hierarchyEvent.index = 1;
		AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
	}

	@Override
	public void onPostLoad() {
		getListView().setPullRefreshEnable(false);
		// The header is added before the first request, and its boxes are filled from the model
		// right after the request is sent.
		getListView().addHeaderView(getHeadView());
		getListView().setDividerHeight(0);
		sendRequestData();
		refreshHeadViewCheckBox();
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		setResumeNeedRefresh(false);
		setNeedCache(false);
		pageSize = 20 + 30;// 分页50个
		allUserFlag = getArguments().getInt("alluser", 0);
		allUserForNowFlag = getArguments().getInt("alluser_fornow", 0);
		fromMySelf = getArguments().getBoolean("frommyself", false);
		partTimeIdentity = getArguments().getInt("parttime_identity", 0);
		mySelfFlag = getArguments().getInt("myself", 0);
		// This call has no default, so a missing argument gives 0; with 0, every add in
		// multi-choice mode fails the limit check.
		maxCanSelected = getArguments().getInt("maxCanSelected");
		formItem = getArguments().getString("formitem");
		// Selections made from the group screen are kept under the usualgroup key, apart from the
		// key used otherwise.
		databaseKey = fromMySelf?"usualgroup":"";
		unableOperateMember = getArguments().getString("unable_operate_member");
		if(!TextUtils.isEmpty(unableOperateMember)){
			unableOperateIds = ChooseMemberModel.getInstance().getMemberIdsByUserids(unableOperateMember, partTimeIdentity != 1);
		}
		normalButtonDrawable = new TypedValue();
		// resolveAttribute follows references here, so resourceId holds the drawable resource that
		// setViewState and convert apply.
		getActivity().getTheme().resolveAttribute(maxCanSelected==1?R.attr.oaRadioButtonDrawable:R.attr.oaCheckBoxButtonDrawable, normalButtonDrawable, true);
		selectedDrawable = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, selectedDrawable, true);
		disabledDrawable = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, disabledDrawable, true);
	}
	
	@Override
	public void onSetListensers() {
		super.onSetListensers();
		//已选
		selectedText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the count does nothing when nothing is selected or select-all is on;
				// otherwise it opens the selected list with type code 7.
				if(ChooseMemberModel.getInstance().getSelectCount(databaseKey)==0){
					return;
				}
				if(!canOperate()){
					return;
				}
				ArrayList<Long> tempList = new ArrayList<Long>();
				UIHelper.startSubcollectionActivity(
						getActivity(),
						maxCanSelected,
						7,
						"已选", partTimeIdentity, fromMySelf, tempList, unableOperateMember, "", 0);
			}
		});
	}
	/**
	 * 刷新列表
	 */
	public void refreshList(){
		// Restarts paging at page 1 and keeps the header's refresh time before requesting;
		// sendRequestData clears memberPositions when page is 1.
		page = 1;
		loadMode = 1;
		refreshTime = getListView().getHeaderView().getRefreshTime();
		sendRequestData();
	}
	
	@Override
	protected void sendRequestData() {
		// MyTask runs get to query the model and update to apply the result. loadedMembers belongs
		// to this task instance, so pages from different requests never share a list.
		MyTaskItem task = new MyTaskItem(new MyTaskListener() {
			Group<BaseInfo> loadedMembers = new Group<BaseInfo>();
			
			@Override
			public void get() {
				getHandler().onStart();
				loadedMembers.addAll(ChooseMemberModel.getInstance().loadMemberList("", page, pageSize, false, partTimeIdentity != 1, "", databaseKey));
				// The position map is cleared only for page 1, so later pages add to the existing
				// entries.
				if(page == 1){
					memberPositions.clear();
				}
			}
			
			@Override
			public void update() {
				int start = memberAdapter.getData().size();
				// Positions are looked up after onSuccess, in the adapter data as it is at that
				// point.
				getHandler().onSuccess(loadedMembers);
				for (BaseInfo info : loadedMembers) {
					int position = memberAdapter.getData().indexOf(info);
					MemberInfo memberInfo = (MemberInfo) info;
					//加入到位置集合中，标记选中用
					if(!memberPositions.containsKey(memberInfo.getId())){
						memberPositions.put(memberInfo.getId(), position);
					}
					// The first pinyin letter is upper-cased before matching. Letters get their
					// own section and anything else falls under #. A letter gets its header only
					// at its first position: if positions 0 and 1 both start with A, only 0 shows
					// A.
					String pyinfirst = memberInfo.getPinyinfirst().toUpperCase();
					/**
					 * 字母分块
					 */
					if (pyinfirst.matches("^[a-z,A-Z].*$")) {
						if (!sectionLetters.containsValue(pyinfirst)) {
							sectionLetters.put(position, pyinfirst);
							letterPositions.put(pyinfirst, position);
						}
					} else {
						if(! sectionLetters.containsValue("#")){
							sectionLetters.put(position, "#");
							letterPositions.put("#", position);
						}
					}
				}
				// The section letters are sorted before they go to the side bar, and # sorts ahead
				// of A to Z in string order.
				if (sideBar != null && sectionLetters.size() > 0) {
					sideBar.setVisibility(View.VISIBLE);
					String[] allLetters = sectionLetters.values().toArray(
							new String[sectionLetters.size()]);
					Arrays.sort(allLetters);
					sideBar.setLetterList(allLetters);
				}
				
				memberAdapter.notifyDataSetChanged();
				// Posting index 1 refreshes the selected count after every page load.
				hierarchyEvent.index = 1;
                AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
			}
		});
		new MyTask().execute(task);
	}
}
