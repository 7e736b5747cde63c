/*
 * Screen that shows and edits the settings of one IM group: its member grid, name, notice,
 * introduction, pin and mute switches, chat search, history clearing, files and leaving the group.
 * onPreLoad reads the group id from the intent and loads the cached group, onFindViews binds the
 * views and fills the member grid, and onSetListensers wires the actions. Adding or removing
 * members runs in three steps: a chooser screen returns, onActivityResult records the pending
 * change and sends the request, and a later group event applies the change to the lists. The
 * memberList, showMemberList and changedMembers lists, plus the three boolean flags, are shared by
 * these steps.
 */
package cn.oa.android.app.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.adapter.GroupMemberAdapter;
import cn.oa.android.app.im.ui.dialog.SearchDialog;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.event.GroupEvent;
import cn.oa.android.support.app.im.event.MessageEvent;
import cn.oa.android.support.app.im.event.RequestEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.manager.IMMessageManager;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.ActionSheet;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingActivity extends ActivityBase {

	public GroupSettingActivity() {
	}

	private Context context = GroupSettingActivity.this;
	private MyGridView membersGrid;
	private GroupMemberAdapter memberAdapter;
	private TextView 
	memberCountText, 
	introduceText,
	noticeText, 
	groupNameText, 
	clearChatText, 
	exitText;
	private RelativeLayout
	noticeLayout, 
	fileLayout, 
	groupNameLayout, 
	searchChatLayout, 
	groupMemberLayout;
	private LinearLayout introduceLayout;
	private IMGroupInfo groupInfo;
	private SwitchButton topMessageSwitch, forbidMessageSwitch;
	private long groupId;
	/**
	 * memberList holds every member of the group; showMemberList is what the grid shows, a capped
	 * prefix of memberList followed by the extra add/remove entries; changedMembers holds the
	 * members of the add or remove request still waiting for an answer.
	 */
	private ArrayList<MemberInfo> memberList, showMemberList, changedMembers;
	/**
	 * Each flag is set just before the matching request is sent. The flags decide which failure
	 * message appears and whether a member-change success adds or removes.
	 */
	private boolean exiting, addingMembers, removingMembers;

	/**
	 * Only REQUEST_ADD_MEMBER and REQUEST_REMOVE_MEMBER are handled in onActivityResult.
	 */
	public static final int REQUEST_CHOOSE_MEMBER = 95;
	public static final int REQUEST_ADD_MEMBER = 97;
	public static final int REQUEST_REMOVE_MEMBER = 98;

	private String sessionKey;

	/**
	 * Handles what the member chooser returns. Both branches read the chosen members back from
	 * ChooseMemberModel under the returned database_key, using an empty key if none came back. The
	 * lists are changed later, when CHANGE_GROUP_MEMBER_SUCCESS arrives.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_ADD_MEMBER) {
				/** 添加群成员*/
				showLoadDialog("");
				String primaryKey = data.getStringExtra("database_key");
				if (TextUtils.isEmpty(primaryKey)) {
					primaryKey = "";
				}
				ArrayList<MemberInfo> clist = (ArrayList<MemberInfo>) ChooseMemberModel.getInstance().loadMemberListByCondition(0, 0, Integer.MAX_VALUE,
						5, false, true, primaryKey);
				if (clist != null && clist.size() != 0) {
					changedMembers = new ArrayList<MemberInfo>();
					changedMembers.addAll(clist);

					// Removes chosen people who are already members, so only new user ids are
					// sent. For members 3 and 5 and a choice of 5 and 8, only 8 is requested.
					List<Long> datas = new ArrayList<Long>();
					for (MemberInfo memberInfo : clist) {
						for (MemberInfo sm : memberList) {
							if (sm.getUserid() == memberInfo.getUserid()) {
								changedMembers.remove(memberInfo);
							}
						}
					}

					for (MemberInfo memberInfo : changedMembers) {
						datas.add(memberInfo.getUserid());
					}
					// The flags must be set before the request so the success or failure event
					// knows which change it answers.
					addingMembers = true;
					removingMembers = false;
					IMGroupManager.getInstance().reqAddGroupMember(groupId, datas);
				} else {
					dismissLoadDialog();
				}
			} else if (requestCode == REQUEST_REMOVE_MEMBER) {
				/** 移除群成员*/
				showLoadDialog("");
				String primaryKey = "";
				if (data != null) {
					String extraKey = data.getStringExtra("database_key");
					if (!TextUtils.isEmpty(extraKey)) {
						primaryKey = extraKey;
					}
				}
				ArrayList<MemberInfo> clist = (ArrayList<MemberInfo>) ChooseMemberModel.getInstance().loadMemberListByCondition(0, 0, Integer.MAX_VALUE, 5,
						false, true, primaryKey);
				List<Long> datas = new ArrayList<Long>();
				for (MemberInfo memberInfo : clist) {
					datas.add(memberInfo.getUserid());
				}
				// The whole choice is kept so removeMember can later drop the same user ids from
				// memberList.
				changedMembers = new ArrayList<MemberInfo>();
				changedMembers.addAll(clist);
				addingMembers = false;
				removingMembers = true;
				IMGroupManager.getInstance().reqRemoveGroupMember(groupId, datas);
			}

		}
	}

	/**
	 * Group events from the IM layer. Only UPDATE_GROUP_OK, CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY and
	 * GROUP_STATE_NOTIFY check the group id here.
	 */
	public void onEventMainThread(GroupEvent event) {
		switch (event.getEvent()) {
			case UPDATE_GROUP_OK: {
				if (event.getGroupEntity().getGroupid() == groupId) {
					setGroupInfo(event.getGroupEntity());
				}
				break;
			}
			case CHANGE_GROUP_MEMBER_SUCCESS: {
				dismissLoadDialog();
				// Any success that was not an add is treated as a removal, so the flags set in
				// onActivityResult must still be correct at this point.
				if (addingMembers) {
					AddMember(changedMembers);
				} else {
					removeMember();
				}
				memberAdapter.notifyDataSetChanged();
				addingMembers = false;
				removingMembers = false;
				// The count and title are rebuilt from memberList, which now contains the change.
				memberCountText.setText(String.format(getString(R.string.group_temp_member), memberList.size() + ""));
				getTitleBar().setTitleText(getString(R.string.single_setting) + "(" + memberList.size() + ")");
				break;
			}
			case CHANGE_GROUP_MEMBER_FAIL: {
				dismissLoadDialog();
				break;
			}
			case CHANGE_GROUP_MEMBER_TIMEOUT: {
				dismissLoadDialog();
				break;
			}
			case CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY: {
				IMGroupInfo entity = event.getGroupEntity();
				if (entity != null && entity.getGroupid() == groupId) {
					List<Long> ids = cn.oa.android.support.app.util.StringUtil.splitIds(entity.getUserlist());
					// When the new member list no longer holds the logged-in user, a prompt is
					// shown and the screen closes with result code 1099 once it is confirmed.
					if (!ids.contains(getAppContext().getUserNo())) {
						// 当前用户已不在群成员中
						cn.oa.android.app.im.utils.Tools.showDialog(GroupSettingActivity.this, getString(R.string.prompt), getString(R.string.no_group_member),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// 强制结束当前页面
										setResult(1099);
										finish();
									}
								});
					}
				}
				break;
			}
			case EXIT_GROUP_SUCCESS: {
				setResult(RESULT_OK);
				finish();
				break;
			}
			// Only asks for fresh details; the lists are reloaded when GROUP_INFO_UPDATED follows.
			case GROUP_STATE_NOTIFY: {
				// 通知时请求更新
				Logger.getLogger().d("groupTempSetting_群信息有变动");
				IMGroupManager.getInstance().reqGroupDetailInfo(groupId);
				break;
			}
			case GROUP_INFO_UPDATED: {
				Logger.getLogger().d("groupTempSetting_群信息更改");
				// Rebuilds the member lists from the cached group that was just updated.
				IMGroupInfo ginfo = IMModel.getInstance().loadGroupById(groupId);
				loadMembers(ginfo, cn.oa.android.support.app.util.StringUtil.splitIds(ginfo.getUserlist()));
				break;
			}
			default:
				break;
		}
	}

	// 更改后新增的成员
	private void AddMember(ArrayList<MemberInfo> changedMembers) {
		// 重设置adapterView的数据
		memberList.addAll(changedMembers);
		// The grid is rebuilt only while the shown list is below the cap; once it has reached the
		// cap the new members go into memberList without a refresh here.
		if (showMemberList.size() < AppData.queueMaxSize) {
			showMemberList.clear();
			// 设置显示群成员的数据
			setMemberList();
			addOrRemoveMember(showMemberList);
		}
	}

	// 刷新群成员
	private void loadMembers(final IMGroupInfo ginfo, final List<Long> userIds) {
		// Replaces both member lists with the members stored for the given user ids, then builds a
		// new adapter and fills the count, title and group texts.
		MyTask task = new MyTask();
		MyTaskItem tI = new MyTaskItem();
		tI.listener = new MyTaskListener() {
			// This list shadows the activity's memberList. get() fills it, and update() copies it
			// into the activity field.
			ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();

			@Override
			public void get() {
				memberList = (ArrayList<MemberInfo>) ColleagueModel.getInstance().loadMemberListByUsersIM(userIds, true);
			}

			@Override
			public void update() {
				// A null result becomes an empty list, so the screen then shows no members and a
				// count of zero.
				if (memberList == null) {
					memberList = new ArrayList<MemberInfo>();
				}
				showMemberList.clear();
				GroupSettingActivity.this.memberList.clear();
				GroupSettingActivity.this.memberList.addAll(memberList);
				setMemberList();
				addOrRemoveMember(showMemberList);

				// A new adapter is created on each load, which is why memberAdapter is null until
				// the first load ends.
				memberAdapter = new GroupMemberAdapter(context, showMemberList);
				membersGrid.setAdapter(memberAdapter);
				memberCountText.setText(String.format(getString(R.string.group_member), memberList.size() + ""));
				getTitleBar().setTitleText(getString(R.string.single_setting) + "(" + memberList.size() + ")");
				setGroupInfo(ginfo);
			}
		};
		task.execute(tI);
	}

	// 删除群成员
	private void removeMember() {
		// Builds the remaining members in a copy, so memberList is not changed while it is being
		// walked.
		ArrayList<MemberInfo> tList = new ArrayList<MemberInfo>();
		tList.addAll(memberList);

		for (MemberInfo q : memberList) {
			for (MemberInfo ch : changedMembers) {
				if (ch.getUserid() == q.getUserid()) {
					tList.remove(q);
					if (memberList.size() <= AppData.queueMaxSize) {
						showMemberList.remove(q);
					}
				}
			}
		}
		// The shown list is rebuilt from scratch, so its add/remove entries are appended again
		// after the capped prefix.
		memberList.clear();
		memberList.addAll(tList);
		showMemberList.clear();
		setMemberList();
		addOrRemoveMember(showMemberList);
		// With one member left, no remove entry with id 113 is kept in the grid.
		if (memberList.size() == 1) {
			for (MemberInfo q : showMemberList) {
				if (q.getUserid() == 113) {
					showMemberList.remove(q);
					break;
				}
			}
		}

	}

	// 设置群信息
	private void setGroupInfo(IMGroupInfo group) {
		// An empty intro, notice or name shows the R.string.unnamed text instead.
		if (StringUtil.isEmpty(group.getIntro())) {
			introduceText.setText(R.string.unnamed);
		} else {
			introduceText.setText(group.getIntro());
		}
		if (StringUtil.isEmpty(group.getNotice())) {
			noticeText.setText(R.string.unnamed);
		} else {
			noticeText.setText(group.getNotice());
		}
		if (StringUtil.isEmpty(group.getName())) {
			groupNameText.setText(R.string.unnamed);
		} else {
			groupNameText.setText(group.getName());
		}
	}

	// 设置群成员
	private void setMemberList() {
		// Caps the grid at queueMaxSize entries, leaving room for the two entries added by
		// addOrRemoveMember. With a cap of 10: 12 members show the first 8, 9 members show all 9,
		// and 5 members show all 5.
		if (memberList.size() >= AppData.queueMaxSize) {
			for (int j = 0; j < AppData.queueMaxSize - 2; j++) {
				MemberInfo member = memberList.get(j);
				showMemberList.add(member);
			}
		} else if (memberList.size() == AppData.queueMaxSize - 1) {
			for (int j = 0; j < AppData.queueMaxSize - 1; j++) {
				MemberInfo member = memberList.get(j);
				showMemberList.add(member);
			}
		} else {
			showMemberList.addAll(memberList);
		}
	}

	// 设置免打扰
	private void setNoDisturb() {
		// The switch is only ever set on here, from the NOTIFICATION setting stored for this group
		// session under the login id; a false value leaves the switch as it is.
		long loginId = IMLoginManager.getInstance().getLoginId();
		String sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
		boolean masterCfg = ConfigurationSp.getInstance(context, loginId).getCfg(sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION);
		if (masterCfg) {
			forbidMessageSwitch.setChecked(true);
		}
	}

	// 添加或删除群成员
	private void addOrRemoveMember(List<MemberInfo> showMemberList) {
		// The two extra entries are added only when Tools.isCreateGroup allows it. The entry with
		// id 112 opens the add chooser, and the entry with id 113 opens the remove chooser and
		// needs at least two members.
		if (Tools.isCreateGroup(context)) {
			MemberInfo manager = new MemberInfo();
			manager.setUserid(112);
			showMemberList.add(manager);
			if (memberList.size() > 1) {
				MemberInfo _manager = new MemberInfo();
				_manager.setUserid(113);
				showMemberList.add(_manager);
			}
		}
	}

	// 设置顶聊
	private void setTopMessage() {
		long loginId = IMLoginManager.getInstance().getLoginId();
		String sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
		// Like setNoDisturb, this only turns the switch on and never clears it.
		if (ConfigurationSp.getInstance(context, loginId).isTopSession(sessionKey)) {
			topMessageSwitch.setChecked(true);
		}
	}

	/**
	 * On a failed request, shows one message, chosen by exiting first, then adding, then removing,
	 * and clears all three flags. Failures that come while no flag is set only close the loading
	 * dialog.
	 */
	public void onEventMainThread(RequestEvent event) {
		switch (event.event) {
			case FAILD: {
				dismissLoadDialog();
				if (exiting || addingMembers || removingMembers) {
					String msg = null;
					if (exiting) {
						msg = getString(R.string.exit_group_faild);
					} else if (addingMembers) {
						msg = getString(R.string.add_group_member_faild);
					} else if (removingMembers) {
						msg = getString(R.string.delect_group_member_faild);
					}
					showDialog(getString(R.string.prompt), msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					exiting = false;
					addingMembers = false;
					removingMembers = false;
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Uses groupInfo, memberList and showMemberList, so onPreLoad must already have set them.
	 */
	@Override
	public void onFindViews() {
		membersGrid = (MyGridView) findViewById(R.id.gvMembers);
		// Spaces five 51dp cells across the screen minus a 30dp margin, with four gaps. On a
		// 1080px screen at 3x density: 1080 − 90 − 765 = 225, giving a gap of about 56px.
		int sideMargin = ViewUtils.getScreenWith(context) - ViewUtil.dip2px(context, 30)
				- ViewUtil.dip2px(context, 51) * 5;
		membersGrid.setHorizontalSpacing(sideMargin / 4);
		membersGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		memberCountText = (TextView) findViewById(R.id.tvGroupMember);
		groupMemberLayout = (RelativeLayout) findViewById(R.id.layGroupMember);
		groupNameText = (TextView) findViewById(R.id.tvGroupName);
		groupNameLayout = (RelativeLayout) findViewById(R.id.layGroupName);
		introduceLayout = (LinearLayout) findViewById(R.id.layGroupIntroduce);
		introduceLayout.setVisibility(View.GONE);
		introduceText = (TextView) findViewById(R.id.tvGroupIntroduce);
		noticeLayout = (RelativeLayout) findViewById(R.id.layGroupNotice);
		noticeText = (TextView) findViewById(R.id.tvGroupNotice);
		fileLayout = (RelativeLayout) findViewById(R.id.layGroupFile);
		topMessageSwitch = (SwitchButton) findViewById(R.id.sbTopMessage);
		forbidMessageSwitch = (SwitchButton) findViewById(R.id.sbForbidMessage);
		searchChatLayout = (RelativeLayout) findViewById(R.id.laySearchChat);
		clearChatText = (TextView) findViewById(R.id.tvClearChat);
		exitText = (TextView) findViewById(R.id.tvExit);

		// The switches are set before onSetListensers attaches their listeners.
		setTopMessage();
		setNoDisturb();
		loadMembers(groupInfo, cn.oa.android.support.app.util.StringUtil.splitIds(groupInfo.getUserlist()));
	}

	@Override
	public void onPostLoad() {

	}

	@Override
	public void onPreLoad() {
		memberList = new ArrayList<MemberInfo>();
		showMemberList = new ArrayList<MemberInfo>();
		// A missing extra gives group id 0. The session key is built once here, and the search and
		// file actions use it.
		groupId = getIntent().getLongExtra("groupId", 0);
		sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
		groupInfo = IMModel.getInstance().loadGroupById(groupId);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_group_set);
		getTitleBar().setTitleText(getString(R.string.group_information));
	}

	/**
	 * Grid taps go by the tapped user id: 112 opens the add chooser, 113 opens the remove chooser,
	 * and any other member opens that member's home page.
	 */
	@Override
	public void onSetListensers() {
		membersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				MemberInfo member = showMemberList.get(position);
				long memberId = member.getUserid();
				String userlist = "";
				if (112 == memberId) {
					ArrayList<MemberInfo> ids = new ArrayList<MemberInfo>();
					int size = memberList.size();
					for (int i = 0; i < size; i++) {
						MemberInfo mem = memberList.get(i);
						// Skips ids 0, 112 and 113 and joins the rest with commas. Members 5 and 7
						// give the string "5,7".
						if (mem.getUserid() != 0 && mem.getUserid() != 112 && 113 != mem.getUserid()) {
							ids.add(mem);
							if (i == memberList.size() - 1) {
								userlist += mem.getUserid();
							} else {
								userlist += mem.getUserid() + ",";
							}
						}
					}
					Tools.createTmepGroup(GroupSettingActivity.this, REQUEST_ADD_MEMBER, ids, userlist);
				} else if (113 == member.getUserid()) {
					// The people offered for removal are every member except the logged-in user.
					// For members 3 (you), 5 and 7, the list is "5,7".
					ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();
					memberList.addAll(GroupSettingActivity.this.memberList);
					for (MemberInfo q : GroupSettingActivity.this.memberList) {
						if (q.getUserid() == getAppContext().getUserNo()) {
							memberList.remove(q);
						}
					}
					for (MemberInfo q : memberList) {
						userlist += (userlist.length() == 0 ? "" : ",") + q.getUserid();
					}
					// Clears the chooser store under the same fallback key that onActivityResult
					// reads when the result has no database_key.
					ChooseMemberModel.getInstance().deleteByKey("");
					UIHelper.startSubcollectionActivity(GroupSettingActivity.this, 0, 8, "\u522a\u9664\u6210\u5458", 0, false,
							new ArrayList<>(), "", userlist, REQUEST_REMOVE_MEMBER);
				} else {
					UIHelper.pushHomePageActivity(GroupSettingActivity.this, member);
				}
			}
		});
		// Pinning is stored under the user number from the app context, while setTopMessage reads
		// it under the IM login id.
		topMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
				ConfigurationSp sp = ConfigurationSp.getInstance(GroupSettingActivity.this, getAppContext().getUserNo());
				sp.setSessionTop(sessionKey, isChecked);
			}
		});
		// Saves the mute flag locally, sends it to the server as 1 for muted or 2 for unmuted, and
		// posts the integer 1443 on the event bus.
		forbidMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				long enterpriseNo = AppContextBase.getInstance().getEnterpriseNo();
				long loginId = AppContextBase.getInstance().getUserNo();
				String sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
				ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId()).setCfg(sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION, isChecked);
				int disturbValue = isChecked ? 1 : 2;
				IMMessageManager.getInstance().sendMsgDisturb(enterpriseNo, loginId, groupId, SysConstant.SessionType.GROUP.value(), disturbValue);
				AppContextBase.getInstance().getEventBus().post(1443);
			}
		});
		searchChatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchDialog dialog = new SearchDialog(context, sessionKey);
				dialog.showSearchDialog(AppModule.ModuleCode.WECHAT, "搜索");
			}
		});
		clearChatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes the stored messages for this session, then posts CLEAR_MESSAGE so other
				// screens can react.
				String sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
				IMModel.getInstance().deleteMessage(sessionKey);
				MessageEvent event = new MessageEvent();
				event.setEvent(MessageEvent.Event.CLEAR_MESSAGE);
				AppContextBase.getInstance().getEventBus().post(event);
			}
		});
		groupNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text now shown is passed as the start value, so the unnamed placeholder can
				// be passed when the group has no name.
				String groupName = groupNameText.getText().toString();
				cn.oa.android.app.im.utils.UIHelper.pushEditGroupActivity((Activity) context, groupId, groupName, "edit_group_name");
			}
		});
		introduceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String groupInstroduce = introduceText.getText().toString();
				cn.oa.android.app.im.utils.UIHelper.pushEditGroupActivity((Activity) context, groupId, groupInstroduce, "edit_group_introduce");
			}
		});
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String groupNotice = noticeText.getText().toString();
				cn.oa.android.app.im.utils.UIHelper.pushEditGroupActivity((Activity) context, groupId, groupNotice, "edit_group_notice");
			}
		});
		fileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cn.oa.android.app.im.utils.UIHelper.pushFileActivity(GroupSettingActivity.this, "group", sessionKey);
			}
		});
		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only one option is offered, so any tap on it sets exiting and sends an exit
				// request for the current user. Success finishes through EXIT_GROUP_SUCCESS.
				final String[] items = new String[] { "确定退出" };
				showSheetActionDialog(items, new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						exiting = true;
						ArrayList<Long> userList = new ArrayList<Long>();
						userList.add(getAppContext().getUserNo());
						IMGroupManager.getInstance().reqExitGroup(groupId, userList);
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				});
			}
		});
		groupMemberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the member editor with the full member list, not the capped grid list.
				cn.oa.android.app.im.utils.UIHelper.pushEditGroupMemberActivity((Activity) context, memberList);
			}
		});
	}

}
