/*
 * Runs a picker screen that keeps a selection of members (with a parallel list of UDP strings),
 * positions and departments, and hands it back to the caller through setResult. onPreLoad seeds
 * the selection from the launching Intent or from ChooseMemberModel rows stored under formKey, and
 * it must run before onSetListensers, which builds the bottom bar around selectedUsers.
 * Sub-screens started with the request codes return edited selections to onActivityResult, which
 * replaces the lists and refreshes the list fragment and the bar. Large selections travel as
 * stored rows keyed by formKey instead of Intent extras. Slow loads run as MyTaskItem tasks, where
 * get() gathers data and update() applies it.
 */
package cn.oa.android.app.component.choose.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePrefUtil;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends TabActivityBase implements SelectedPeopleBar.PeopleBarCallBack {
	public static final String				tag					= HomeActivity.class.getSimpleName();

	/**
	 * Request codes for the screens this activity starts; onActivityResult handles
	 * requestCodeSelect and requestCodeOuter the same way.
	 */
	public static final int					requestCodeSelect	= 191;
	public static final int					requestCodeChoice	= 192;
	public static final int					requestCodeDepartment	= 193;
	public static final int					requestCodeOuter	= 194;
	/**
	 * Message code that handler turns into a call to refreshSelectedBarInHandler.
	 */
	private static final int					msgRefreshBar		= 888;
	/**
	 * Used when the Intent has no maxCanSelected extra or passes 0 for it.
	 */
	private static final int					defaultMaxSelect	= 500;
	private static final String	peopleTabTag = "people";

	/**
	 * Kept in step with checkMemberList; each entry is the member's UDP string, built by
	 * UDPUtil.combineUDPids from userid, posnid and deptid or read back with getUdp.
	 */
	private ArrayList<String>				selectedUsers;																// UDP列表
	private ArrayList<Long>			selectedDepartmentIds;														// 选中的部门ID列表
	private ArrayList<MemberInfo>			checkMemberList;															// 成员列表
	private ArrayList<PositionInfo>		checkPositionList;															// 职位列表
	private ArrayList<DepartmentInfo>		checkDepartmentList;														// 部门列表

	/**
	 * Created only in onPreLoad when canChooseSelected is false, so it stays null while selected
	 * members may be unchecked.
	 */
	public ArrayList<String>				canNotChooseUdp;															// 已选中(不可取消选中)
	private ArrayList<MemberInfo>			canNotChooseMember;														// 已选中(不可取消选中)
	/**
	 * Values of zero or below turn the cap off in onChoice and in the department reload;
	 * addOrDelMember enforces it only when it is above 1.
	 */
	private int							maxSelectNum;																// 最多可选人数
	private SelectedPeopleBar			selectedPeopleBar;                                                           // 底部已选栏
	private boolean						canChooseSelected	= true;												// 是否可以选择已选中
	public String						choosePermission	= "p_member";
	private MySearchDialog			searchDialog;
	private String						formKey;

	/**
	 * Filled lazily by getListFragment; stays null until the tab fragment has been added.
	 */
	private ListFragment				listFragment		= null;
	/**
	 * Read from the alluser and alluser_fornow Intent extras; getSelall and getOptall return them.
	 */
	private int							allUserCount		= 0;
	private int							allUserForNowCount	= 0;
	private int partTimeIdentity = 0;
	/**
	 * The setters keep these two flags from both being true, and onChoice refuses to return while
	 * both are set.
	 */
	private boolean						selectedAll			= false;
	private boolean						selectedAllForNow	= false;
	/**
	 * Set on every OK result and cleared when the caller passed members in.
	 */
	private boolean hasChange = false;
	/**
	 * Created on the main thread with the activity, so messages sent by refreshSelectedBar update
	 * the bar on that thread even when they are sent from task code.
	 */
	private Handler						handler				= new Handler() {
																@Override
																public void handleMessage(Message msg) {
																	super.handleMessage(msg);
																	switch (msg.what) {
																		case msgRefreshBar:
																			refreshSelectedBarInHandler();
																			break;
																		default:
																			break;
																	}
																}
															};

	@Override
	public void onNumTextViewClick() {
		// Opens the selected-items screen with type 7. Up to 300 UDPs, the member lists go along
		// directly; above that they are passed as null, and the returned result has no
		// select_member, so onActivityResult reloads members from the rows stored under formKey.
		if(selectedUsers.size()<=300){
		UIHelper.startOuterActivity(this, getMaxSelectNum(), 7, "已选", selectedUsers, checkMemberList,
				checkPositionList, checkDepartmentList, canChooseSelected, canNotChooseUdp, canNotChooseMember,
				selectedDepartmentIds, formKey, partTimeIdentity, requestCodeOuter);
		}else{
			UIHelper.startOuterActivity(this, getMaxSelectNum(), 7, "已选", null, null,
					checkPositionList, checkDepartmentList, canChooseSelected, canNotChooseUdp, canNotChooseMember,
					selectedDepartmentIds, formKey, partTimeIdentity, requestCodeOuter);
		}
	}

	/**
	 * Matches on userid. Unchecking removes the first match, if there is one. Checking adds the
	 * member only when it is not already in the list. The cap applies only when maxNum is above 1:
	 * with maxNum 3 and 3 members already checked, it shows a toast and returns false. With maxNum
	 * 1 or 0, the member is always added. Every other path returns true.
	 */
	public static boolean addOrDelMember(ActivityBase activity, List<MemberInfo> checkList, MemberInfo member,
			boolean isCheck, int maxNum) {
		int position = -1;
		for (int i = 0; i < checkList.size(); i++) {
			if (checkList.get(i).getUserid() == member.getUserid()) {
				position = i;
				break;
			}
		}
		if (!isCheck) {
			if (position != -1) {
				checkList.remove(position);
			}
		} else {
			if (position == -1) {
				if(maxNum>1){ //多选的时候
					if(checkList.size()>=maxNum){
						activity.showToast(String.format(activity.getResources().getString(R.string.oa_user_than_selected), maxNum));
						return false; 
					}else{
						checkList.add(member);
					}
				}else{
					checkList.add(member);
				}
			}
		}
		return true;
	}

	/**
	 * Same add-or-remove rule as addOrDelMember, matched on posnid, with no cap and no return
	 * value.
	 */
	public static void addOrDelPosn(ArrayList<PositionInfo> checklist, PositionInfo model, boolean isCheck) {
		int position = -1;
		for (int i = 0; i < checklist.size(); i++) {
			if (checklist.get(i).getPosnid() == model.getPosnid()) {
				position = i;
				break;
			}
		}

		if (!isCheck) {
			if (position != -1) {
				checklist.remove(position);
			}
		} else {
			if (position == -1) {
				checklist.add(model);
			}
		}
	}
	
	/**
	 * 选人确定事件
	 */
	private void onChoice(){
		// With maxSelectNum 500 and 501 checked members, only the limit toast is shown; nothing is
		// returned and the screen stays open.
		if(maxSelectNum >0 && checkMemberList.size() > maxSelectNum){
			showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxSelectNum));
		}else{
			final Intent intent = new Intent();
			intent.putExtra("formitem",   getIntent().getStringExtra("formitem"));
			// The all-company and all-current choices return only formitem and a marker value
			// under the Home key. No member, position or department lists are sent with them.
			if (selectedAll || selectedAllForNow) {

				// 选择公司所有人和现有所有人 不能同为真
				if (selectedAll && selectedAllForNow) {
					showToast("出错了，公司全部人和现有所有人不能同时选中");
					return;
				}
				intent.putExtra("cn.oa.android.app.component.choose.ui.Home", selectedAllForNow ? 20381008 : 20381007);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			
			// Recent members are saved before the task is queued, so they are saved whichever way
			// the members are then passed.
			ChoosePrefUtil.getInstance(HomeActivity.this).saveLately(checkMemberList);
			intent.putExtra("index", getIntent().getIntExtra("index", 0));
			intent.putExtra("select_position", getCheckPositionlist());
			intent.putExtra("select_department", getCheckDepartmentlist());
			intent.putExtra("choose_permission", choosePermission);
			MyTaskItem get_data_item = new MyTaskItem(new MyTaskListener() {
				@Override
				public void get() {
					// Old rows for this formKey are always deleted first, so a small selection
					// passed by Intent does not leave a stale stored one behind.
					ChooseMemberModel.getInstance().deleteByKey(formKey);					
					// 人数较多时存库，否则直接通过Intent传递
					if (checkMemberList.size() >= 300) {
						ArrayList<ChooseMemberInfo> checkedUDPmodelList = new ArrayList<ChooseMemberInfo>();
						for (String udp_str : selectedUsers) {
							ChooseMemberInfo selected_model = new ChooseMemberInfo();
							selected_model.setKey(HomeActivity.this.formKey);
							selected_model.setUdp(udp_str);
							checkedUDPmodelList.add(selected_model);
						}
						ChooseMemberModel.getInstance().save(checkedUDPmodelList);
					}else{
						intent.putExtra("select_member",getCheckMemberlist());
					}
					
				}

				@Override
				public void update() {
					// Runs after get(), so the result Intent already carries select_member or the
					// stored rows exist when the screen finishes.
					HomeActivity.this.setResult(RESULT_OK, intent);
					HomeActivity.this.finish();
				}
			});
			getMyTaskQueue().execute(get_data_item);
		}
	}

	/**
	 * Reached only through handler, via refreshSelectedBar.
	 */
	private void refreshSelectedBarInHandler() {
		selectedPeopleBar.setPelples(checkMemberList, checkPositionList, checkDepartmentList);
	}

	/**
	 * Same rule as addOrDelPosn, matched on deptid, but declared as an instance method.
	 */
	public void addOrDelDept(ArrayList<DepartmentInfo> checklist, DepartmentInfo model, boolean isCheck) {
		int position = -1;

		for (int i = 0; i < checklist.size(); i++) {
			if (checklist.get(i).getDeptid() == model.getDeptid()) {
				position = i;
				break;
			}
		}
		if (!isCheck) {
			if (position != -1) {
				checklist.remove(position);
			}
		} else {
			if (position == -1) {
				checklist.add(model);
			}
		}
	}

	/**
	 * 从对应的已选列表中删除该节点（0 成员，1 职位，2 部门）。
	 */
	@Override
	public void delete(Node model) {
		// Node.type picks the list: 0 member, 1 position, 2 department. A member is removed from
		// both checkMemberList and selectedUsers so the two stay parallel. An empty list returns
		// early and skips the adapter refresh.
		if (model.type == 0) {
			if (getSelectedUsers() == null || getSelectedUsers().size() == 0) return;
			MemberInfo modeltemp = (MemberInfo) model.data;
			addOrDelMember(this, checkMemberList, (MemberInfo) model.data, false, maxSelectNum);
			if (getSelectedUsers().contains(modeltemp.getUdp())) {
				getSelectedUsers().remove(modeltemp.getUdp());
			}
		}
		if (model.type == 2) {
			if (checkDepartmentList == null || checkDepartmentList.size() == 0) return;
			addOrDelDept(checkDepartmentList, (DepartmentInfo) model.data, false);
		}
		if (model.type == 1) {
			if (checkPositionList == null || checkPositionList.size() == 0) return;
			addOrDelPosn(checkPositionList, (PositionInfo) model.data, false);
		}
		if (getListFragment() != null) {
			listFragment.notifyAdapter();
		}
	}

	public ArrayList<MemberInfo> getCanNotChooseMember() {
		return canNotChooseMember;
	}

	public ArrayList<String> getCanNotChooseUDP() {
		return canNotChooseUdp;
	}

	public ArrayList<DepartmentInfo> getCheckDepartmentlist() {
		return checkDepartmentList;
	}

	public ArrayList<MemberInfo> getCheckMemberlist() {
		return checkMemberList;
	}

	public ArrayList<PositionInfo> getCheckPositionlist() {
		return checkPositionList;
	}

	public String getKey() {
		return formKey;
	}

	public ListFragment getListFragment() {
		// Looks the fragment up by the tag registered in onLoadTabs and caches it once it is
		// found.
		if (listFragment == null) {
			listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(peopleTabTag);

		}
		return listFragment;
	}

	public int getMaxSelectNum() {
		return maxSelectNum;
	}

	public int getOptall() {
		return allUserForNowCount;
	}

	public int getSelall() {
		return allUserCount;
	}

	public ArrayList<Long> getSelectedDepartmentID() {
		return selectedDepartmentIds;
	}

	public ArrayList<String> getSelectedUsers() {
		return selectedUsers;
	}

	public boolean isCanChooseSelected() {
		return canChooseSelected;
	}

	public boolean isSelectedAll() {
		return selectedAll;
	}

	public boolean isSelectedAllForNow() {
		return selectedAllForNow;
	}

	public void notifyChoosePeopleList() {
		if (getListFragment() != null) {
			listFragment.notifyChoosePeople();
		}
	}

	public void notifyList() {
		if (getListFragment() != null) {
			listFragment.notifyAdapter();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and null data skip all of this, but the requestCodeChoice check at the
		// end still runs.
		if (resultCode == RESULT_OK && data != null) {
			hasChange = true;
			ArrayList<MemberInfo> mList = (ArrayList<MemberInfo>) data.getSerializableExtra("select_member");
			ArrayList<PositionInfo> pList = (ArrayList<PositionInfo>) data.getSerializableExtra("select_position");
			ArrayList<DepartmentInfo> dList = (ArrayList<DepartmentInfo>) data.getSerializableExtra("select_department");
	
			switch (requestCode) {
				case requestCodeSelect:
				case requestCodeOuter:
					//选中多个人
					if (mList != null) {
						selectedUsers.clear();
						checkMemberList.clear();
						for(MemberInfo model:mList){
							String udp_str = UDPUtil.combineUDPids(model.getUserid(),
									model.getPosnid(), model.getDeptid());
							selectedUsers.add(udp_str);
						}
						checkMemberList.addAll(mList);
					} else {
						// No list in the Intent means the selection was stored under formKey, as
						// onNumTextViewClick arranges for more than 300 members. The task reloads
						// UDPs and their members, and update() swaps both lists in together.
						showProgressDialog("数据加载中，请稍候", false);
						MyTaskItem get_data_item = new MyTaskItem(new MyTaskListener() {
							long startTime = System.currentTimeMillis(); 
							ArrayList<String> loadedUdps = new ArrayList<String>();
							ArrayList<MemberInfo> loadedMembers = new ArrayList<MemberInfo>();
							@Override
							public void get() {
								
								loadedUdps.addAll(ChooseMemberModel.getInstance().getUdpColumn(formKey));
								loadedMembers.addAll(ColleagueModel.getInstance().loadInfoByUDP(loadedUdps));
							}
							@Override
							public void update() {
								selectedUsers.clear();
								checkMemberList.clear();
								selectedUsers.addAll(loadedUdps);
								checkMemberList.addAll(loadedMembers);
								Logger.getLogger().e("耗时"+(System.currentTimeMillis()-startTime)+"ms");
								notifyList();
								refreshSelectedBar();
								removeProgressDialog();
							}
						});
						getMyTaskQueue().execute(get_data_item);
					}
	
					// Positions and departments are applied at once, without waiting for the
					// member task; update() refreshes the views again when it finishes.
					if (pList != null) {
						checkPositionList.clear();
						checkPositionList.addAll(pList);
					}
					if (dList != null) {
						checkDepartmentList.clear();
						checkDepartmentList.addAll(dList);
					}
					notifyList();
					refreshSelectedBar();
					break;
				case requestCodeDepartment:
					// Members, UDPs and department ids are cleared before the task. If neither
					// departments nor members came back, the selection stays empty and the dialog
					// is just closed.
					showProgressDialog("数据加载中，请稍候", false);
					final ArrayList<Long> departments = (ArrayList<Long>) data.getSerializableExtra("selected_department");
					selectedUsers.clear();
					checkMemberList.clear();
					selectedDepartmentIds.clear();
					if ((departments != null && departments.size() > 0) || (mList != null && mList.size() > 0)) {
						MyTaskItem get_dept_data_item = new MyTaskItem(new MyTaskListener() {
							@Override
							public void get() {
								// With maxSelectNum at zero or below, the cap is
								// Integer.MAX_VALUE, so no trimming happens.
								final int cap = maxSelectNum > 0 ? maxSelectNum : Integer.MAX_VALUE;
								if (departments != null) {
									selectedDepartmentIds.addAll(departments);
								}
								List<Long> alldeptID = new ArrayList<Long>();
								alldeptID.addAll(selectedDepartmentIds);
								// The chosen departments are widened to all of their descendant
								// departments, so members of sub-departments are picked up too.
								alldeptID.addAll(ChoosePrefUtil.getInstance(HomeActivity.this).getDeptAllChildrenIds(selectedDepartmentIds));
								ArrayList<ChooseMemberInfo> modelList = new ArrayList<ChooseMemberInfo>();
								// Locked members go in first, so they are kept when the cap trims
								// the list.
								if (!canChooseSelected) {
									checkMemberList.addAll(canNotChooseMember);
								}
								if (mList != null && mList.size() > 0) {
									// 只加入不属于所选部门的人员
									for (MemberInfo temp_member_info : mList) {
										if (!alldeptID.contains(temp_member_info.getDeptid()) && checkMemberList.size() < cap) {
											checkMemberList.add(temp_member_info);
										}
									}
								}
	
								if (checkMemberList.size() < cap) {
									// The cap is checked only after a whole department has been
									// added, so the list can overshoot. With a cap of 500, 480
									// members already in and a department of 40, the list reaches
									// 520 before it is trimmed below.
									for (long currentDept : alldeptID) {
										for (MemberInfo deptMember : ColleagueModel.getInstance().loadMemberListByDeptId(currentDept)) {
											// When selected members are locked, those already
											// added from canNotChooseMember are skipped here so
											// they do not appear twice.
											if (canChooseSelected || !canNotChooseUdp.contains(deptMember.getUdp())) {
												checkMemberList.add(deptMember);
											}
										}
										if (checkMemberList.size() >= cap) {
											break;
										}
									}
								}
	
								// Keeps the first cap entries in insertion order: locked members,
								// then returned members outside the departments, then department
								// members. The toast is posted through runOnUiThread because this
								// runs inside get().
								if (checkMemberList.size() >= cap) {// 已选成员数达到上限则删除多余
																				// Member
									List<MemberInfo> cutMemberList = new ArrayList<MemberInfo>();
									cutMemberList.addAll(checkMemberList.subList(0, cap));
									checkMemberList.clear();
									checkMemberList.addAll(cutMemberList);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showToast(String.format(HomeActivity.this.getResources().getString(R.string.oa_user_than_selected), maxSelectNum));	
										}
									});
								}
								// selectedUsers is rebuilt from the trimmed members, and the
								// stored rows for formKey are replaced to match.
								for (MemberInfo model : checkMemberList) {
									selectedUsers.add(model.getUdp());
									ChooseMemberInfo selected_model = new ChooseMemberInfo();
									selected_model.setKey(HomeActivity.this.formKey);
									selected_model.setUdp(model.getUdp());
									modelList.add(selected_model);
								}
								ChooseMemberModel.getInstance().deleteByKey(formKey);
								ChooseMemberModel.getInstance().save(modelList);
							}
	
							@Override
							public void update() {
								notifyList();
								refreshSelectedBar();
								removeProgressDialog();
							}
						});
						getMyTaskQueue().execute(get_dept_data_item);
					}else{
						removeProgressDialog();
					}
					break;
				case 10006:
					MyTaskItem selectedQueryItem = new MyTaskItem(new MyTaskListener() {
						boolean hasOverflow=false;
						ArrayList<String> loadedUdps = new ArrayList<String>();
						ArrayList<MemberInfo> loadedMembers = new ArrayList<MemberInfo>();
						@Override
						public void get() {
							// Reloads the selection stored under formKey. With maxSelectNum 500
							// and 620 stored UDPs, only the first 500 are kept, and update() shows
							// the limit toast.
							List<String> udpList = ChooseMemberModel.getInstance().getUdpColumn(formKey);
							if(maxSelectNum > 0 && udpList.size()>maxSelectNum){
								hasOverflow=true;
							}
							List<String> tempList=hasOverflow ?
									udpList.subList(0, maxSelectNum) : udpList;
							loadedUdps.addAll(tempList);
							loadedMembers.addAll(ColleagueModel.getInstance().loadInfoByUDP(loadedUdps));
						}
						@Override
						public void update() {
							checkMemberList.clear();
							selectedUsers.clear();
							selectedUsers.addAll(loadedUdps);
							checkMemberList.addAll(loadedMembers);
							if(hasOverflow){
								showToast(String.format(HomeActivity.this.getResources().getString(R.string.oa_user_than_selected), maxSelectNum));	
							}
							notifyList();
							refreshSelectedBar();
							removeProgressDialog();
						}
					});
					getMyTaskQueue().execute(selectedQueryItem);
					break;
			}
	
		}
	
		// A RESULT_CANCELED return from the requestCodeChoice screen confirms the current
		// selection, just as the OK button does.
		if (requestCode == requestCodeChoice && resultCode == RESULT_CANCELED) {
			onChoice();
		}
	}

	@Override
	public void onEventMainThread(SyncColleagueEvent event) {
		// On 1 a progress dialog is shown and on 3 it is removed. On 2 it is also removed, every
		// selection list is cleared and the list fragment reloads its data.
		switch (event.what) {
		case 1:
			showProgressDialog();
			break;
		case 3:
			removeProgressDialog();
			break;
		case 2:
			removeProgressDialog();
			getSelectedUsers().clear();
			getCheckMemberlist().clear();
			getCheckPositionlist().clear();
			getCheckDepartmentlist().clear();
			refreshSelectedBar();
			if (getListFragment() != null) {
				listFragment.onLoadData();
			}
			break;
		}
	}

	@Override
	protected void onLoadTabs() {
		List<Navigation> tabs = new ArrayList<Navigation>();
		// The only tab receives the launching Intent's extras as its arguments and is registered
		// under peopleTabTag, which getListFragment looks up.
		tabs.add(new Navigation(peopleTabTag, "选人", ListFragment.class,
				getIntent().getExtras()));
		setTabViews(tabs);
	}

	@Override
	public void onPostLoad() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// Every selection list is created here, before any later code can touch them.
		checkMemberList = new ArrayList<MemberInfo>();
		checkPositionList = new ArrayList<PositionInfo>();
		checkDepartmentList = new ArrayList<DepartmentInfo>();
		selectedUsers = new ArrayList<String>();
		selectedDepartmentIds = new ArrayList<Long>();

		formKey = getIntent().getStringExtra("formitem");
		maxSelectNum = getIntent().getIntExtra("maxCanSelected", defaultMaxSelect);
		// A missing extra or 0 both become 500. A negative value is kept as it is and turns the
		// cap off.
		maxSelectNum = maxSelectNum == 0 ? defaultMaxSelect : maxSelectNum;

		if (getIntent().hasExtra("choose_permission")) choosePermission = getIntent().getStringExtra("choose_permission");
		canChooseSelected = getIntent().getBooleanExtra("canchooseselected", true);
		allUserCount = getIntent().getIntExtra("alluser", 0);
		allUserForNowCount = getIntent().getIntExtra("alluser_fornow", 0);
		partTimeIdentity = getIntent().getIntExtra("parttime_identity", 0);
		// 读取调用方传入的已选部门、职位和人员
		ArrayList<DepartmentInfo> select_dept_params = (ArrayList<DepartmentInfo>) getIntent().getSerializableExtra("select_department");
		ArrayList<PositionInfo> select_posi_params = (ArrayList<PositionInfo>) getIntent().getSerializableExtra("select_position");
		ArrayList<MemberInfo> select_member_params = (ArrayList<MemberInfo>) getIntent().getSerializableExtra("select_member");

		if (select_dept_params != null && select_dept_params.size() > 0){
			checkDepartmentList.addAll(select_dept_params);
			// Department ids are derived from the passed departments, so the department screen
			// starts from the same set.
			for(DepartmentInfo model:select_dept_params){
				selectedDepartmentIds.add(model.getDeptid());
			}
		}
		if (select_posi_params != null && select_posi_params.size() > 0)
			checkPositionList.addAll(select_posi_params);
		// Members passed in the Intent take priority. Stored rows are read, on this thread, only
		// when none were passed and formKey is not empty.
		if (select_member_params != null && select_member_params.size() > 0) {
			hasChange = false;
			checkMemberList.addAll(select_member_params);
			for (MemberInfo model : select_member_params) {
				selectedUsers.add(UDPUtil.combineUDPids(model.getUserid(), model.getPosnid(), model.getDeptid()));
			}
		} else if (!TextUtils.isEmpty(formKey)) {
			selectedUsers.addAll(ChooseMemberModel.getInstance().getUdpColumn(formKey));
			checkMemberList.addAll(ColleagueModel.getInstance().loadInfoByUDP(selectedUsers));
		}
		// When selected members may not be unchecked, the starting selection is snapshotted into
		// new lists. These lock the selection and are added back by the department reload.
		if (canChooseSelected == false) {


			canNotChooseUdp = new ArrayList<String>();
			canNotChooseUdp.addAll(selectedUsers);

			canNotChooseMember = new ArrayList<MemberInfo>();
			canNotChooseMember.addAll(checkMemberList);
		}
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		selectedPeopleBar = new SelectedPeopleBar(HomeActivity.this,selectedUsers,canChooseSelected);
		selectedPeopleBar.setPeopleBarCallBack(HomeActivity.this);
		getAbBottomBar().setBottomView(selectedPeopleBar);

		setLeftView(1);
		// Only p_member mode gets the search and sync buttons; every other permission gets an OK
		// button that calls onChoice directly.
		if (choosePermission.equals("p_member")) {
			View rightView;
			rightView = inflater.inflate(R.layout.oa_titlebar_button, null);
			setRightView(rightView);
			final Button btnSearch = (Button) rightView.findViewById(R.id.btnSearch);
			rightView.findViewById(R.id.btnAdd).setVisibility(View.GONE);
			btnSearch.setVisibility(View.VISIBLE);
			btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					searchDialog.showSearchDialog(AppModule.ModuleCode.NOTICE,"");
				}
			});
			Button btnSync = (Button) rightView.findViewById(R.id.btnSyn);
			btnSync.setVisibility(View.VISIBLE);
			btnSync.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Starts a colleague sync; progress and completion are handled in
					// onEventMainThread.
					ColleagueModel.getInstance().syncColleagueJobTx(PhoneTools.getVersionName(HomeActivity.this),true);
				}
			});
			searchDialog = new MySearchDialog(HomeActivity.this, partTimeIdentity);
		} else {
			setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onChoice();
				}
			});
		}
	}

	@Override
	public void onSubmitClick() {
		onChoice();
	}

	public void refreshBottomBarVisibility() {
		// When either all-people option is set, the bar's count and list are hidden, since no
		// individual members are returned in that case.
		int visibility = HomeActivity.this.selectedAll || HomeActivity.this.selectedAllForNow ? View.GONE
				: View.VISIBLE;
		selectedPeopleBar.getTvSeleteNum().setVisibility(visibility);
		selectedPeopleBar.getHlvSelected().setVisibility(visibility);
	}

	public void refreshSelectedBar() {
		// Posts instead of updating directly, so the bar is refreshed on handler's thread.
		handler.sendEmptyMessage(msgRefreshBar);
	}
	/**
	 * 清空已选中的公司全部人员与现有所有人员选项
	 */
	public void resetSelectedAllandForNow() {
		selectedAll = false;
		selectedAllForNow = false;
		refreshBottomBarVisibility();
	}
	
	public void setCheckDepartmentlist(ArrayList<DepartmentInfo> checklist) {
		this.checkDepartmentList = checklist;
	}

	public void setCheckMemberlist(ArrayList<MemberInfo> checklist) {
		this.checkMemberList = checklist;
	}

	public void setCheckPositionlist(ArrayList<PositionInfo> checklist) {
		this.checkPositionList = checklist;
	}

	public void setHasChange(boolean hasChange){
		this.hasChange = hasChange;
	}

	public void setMaxSelectNum(int num) {
		maxSelectNum = num;
	}

	public void setSelectedAll(boolean bSelectedAll) {
		selectedAll = bSelectedAll;
		// Setting one all-people flag to true clears the other; setting it to false leaves the
		// other unchanged.
		if (selectedAll) {
			selectedAllForNow = false;
		}
		refreshBottomBarVisibility();
	}

	public void setSelectedAllForNow(boolean bSelectedAllForNow) {
		selectedAllForNow = bSelectedAllForNow;
		if (selectedAllForNow) {
			selectedAll = false;
		}
		refreshBottomBarVisibility();
	}

	public void setSelectedBarVisibility(boolean isEdit) {
		selectedPeopleBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}

	public void setSelectedDepartMentID(ArrayList<Long> selectedDepartMentID) {
		this.selectedDepartmentIds = selectedDepartMentID;
	}

	public void setSelectedUsers(ArrayList<String> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}
}
