/*
 * Settings screen for a temporary group chat. It loads the group's stored record and members and
 * shows them in a grid that ends with add and remove placeholder cells. From here the user can
 * rename the group, edit its notice, pin or mute the chat, search or clear history, browse files
 * and leave. Adding or removing members opens a picker for a result and then sends a server
 * request through IMGroupManager. The pendingMembers list and the isAddingMembers,
 * isRemovingMembers and isExiting flags carry that operation until a GroupEvent or RequestEvent
 * arrives, and the handlers then apply or report it. Group change notices lead to a detail request
 * and a reload of members from the local store.
 */
package cn.oa.android.app.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.adapter.GroupMemberAdapter;
import cn.oa.android.app.im.ui.dialog.SearchDialog;
import cn.oa.android.app.im.utils.Tools;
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
import java.util.Iterator;
import java.util.List;

/**
 * onPreLoad must run before onFindViews, because onFindViews reads groupInfo and sessionKey, and
 * loadMembers must have finished once before a member change event is handled, because that
 * handler uses memberAdapter.
 */
public class GroupTempSettingActivity extends ActivityBase {

    /**
     * 临时聊的添加或删除成员的标志,
     * 在 onActivityResult 里面判断,
     * 好调用不同的接口
     */
    public static final int REQUEST_CODE_ADD_MEMBER = 0x61;

    /**
     * 群的详情
     */
    private IMGroupInfo groupInfo;
    /**
     * Holds the activity itself so anonymous listeners and the member loading callback can pass it
     * where a Context or an Activity is needed.
     */
    private Context context = this;

    /**
     * 群成员们
     */
    private ArrayList<MemberInfo> members;

    /**
     * 九宫格中显示的群成员
     */
    private ArrayList<MemberInfo> displayMembers;
    private String imFlag = "im_flag";

    // 群成员九宫格
    private MyGridView memberGrid;
    /**
     * Assigned only inside loadMembers' update step, with a new adapter over displayMembers on
     * every reload.
     */
    private GroupMemberAdapter memberAdapter;
    // 群成员数量
    private TextView memberCountView;
    // 群成员布局
    private RelativeLayout memberLayout;
    // 群简介布局
    private LinearLayout introduceLayout;
    // 群公告
    private RelativeLayout noticeLayout;
    // 群文件布局
    private RelativeLayout fileLayout;
    // 临时群转为普通群
    private RelativeLayout changeGroupLayout;
    // 最近文件
    private RelativeLayout recentFilesLayout;
    // 置顶聊天
    private SwitchButton topMessageSwitch;
    // 消息免打扰
    private SwitchButton noDisturbSwitch;
    // 聊天记录查找
    private RelativeLayout searchChatLayout;
    // 清空聊天记录
    private TextView clearChatView;
    /**
     * Its current text is what the rename screen receives, so when the group has no name this is
     * the unnamed placeholder string.
     */
    private TextView groupNameView;
    private TextView groupNoticeView;
    private RelativeLayout nameLayout;
    private TextView exitView;
    private LinearLayout detailLayout;

    /**
     * 手机内对话id
     */
    private String sessionKey;
    // 群Id
    private long groupId;
    // 群主Id
    private long creatorId;

    /**
     * 用户列表（服务器有更新）
     */
    private String userList;

    /**
     * 正在退群
     */
    private boolean isExiting;

    /**
     * 添加成员操作时用的
     */
    private boolean isAddingMembers;
    /**
     * Members picked for the running add or remove request. It is written in onActivityResult and
     * read when the success event arrives, so one member change is expected in flight at a time.
     */
    private ArrayList<MemberInfo> pendingMembers;

    /**
     * 删除成员操作时用的
     */
    private boolean isRemovingMembers;


    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_activity_group_set);
    }

    /**
     * Reads the group id and creator from the launching intent, using 0 when an extra is missing.
     * It then loads the locally stored group record that later steps depend on.
     */
    @Override
    public void onPreLoad() {
        members = new ArrayList<>();
        groupId = getIntent().getLongExtra("groupId", 0L);
        sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
        creatorId = getIntent().getLongExtra("creator", 0L);
        displayMembers = new ArrayList<>();
        // groupInfo is dereferenced on the next line without a check, so a stored record for
        // groupId must exist before this screen opens.
        groupInfo = IMModel.getInstance().loadGroupById(groupId);
        userList = groupInfo.getUserlist();
    }

    /*
     * 从数据库加载群成员，刷新UI列表
     */
    private void loadMembers(final IMGroupInfo newInfo, final List<Long> userIds) {
        // Runs the member lookup as a MyTask item. The listener's get fetches MemberInfo records
        // for the ids, and update then rebuilds both lists, creates a fresh adapter, and sets the
        // count text, the title and the name and notice views.
        AsyncTask<MyTaskItem, Integer, MyTaskItem> task = new MyTask();
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            // Starts as an empty list so the field is never unset before get assigns it.
            private ArrayList<MemberInfo> loadedMembers = new ArrayList<MemberInfo>();

            @Override
            public void get() {
                loadedMembers = (ArrayList<MemberInfo>) ColleagueModel.getInstance()
                        .loadMemberListByUsersIM(userIds, true);
            }

            @Override
            public void update() {
                // A null lookup result is treated as no members, which gives a grid holding only
                // the add cell.
                if (loadedMembers == null) {
                    loadedMembers = new ArrayList<MemberInfo>();
                }

                // Both lists are cleared first because this method also runs on
                // GROUP_INFO_UPDATED; without the clear, each reload would append duplicates.
                members.clear();
                displayMembers.clear();
                members.addAll(loadedMembers);

                // Order matters: member cells are filled first and the add and remove cells are
                // appended after them, so the buttons always sit at the end of the grid.
                setMemberList();
                addOrRemoveMember();
                memberAdapter = new GroupMemberAdapter(context, displayMembers);
                memberGrid.setAdapter(memberAdapter);
                // The count shown is members.size(), not the grid size, so a capped grid still
                // reports the full membership.
                memberCountView.setText(String.format(getString(R.string.group_temp_member), members.size() + ""));
                getTitleBar().setTitleText(getString(R.string.single_setting) + "(" + members.size() + ")");

                setGroupInfo(newInfo);

            }
        };

        task.execute(item);
    }

    @Override
    public void onFindViews() {
        memberGrid = (MyGridView) findViewById(R.id.gvMembers);
        // Space left for gaps is the screen width minus 30dp of margins minus five 51dp cells. For
        // example, a 360px screen at density 1 gives 360 - 30 - 255 = 75px.
        int width = ViewUtils.getScreenWith(context) - ViewUtil.dip2px(context, 30.0F)
                - ViewUtil.dip2px(context, 51.0F) * 5;
        // Five columns have four gaps, so the leftover width is split by 4; in the example, 75 / 4
        // = 18px per gap under integer division.
        memberGrid.setHorizontalSpacing(width / 4);
        memberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        memberCountView = (TextView) findViewById(R.id.tvGroupMember);
        memberLayout = (RelativeLayout) findViewById(R.id.layGroupMember);
        introduceLayout = (LinearLayout) findViewById(R.id.layGroupIntroduce);
        noticeLayout = (RelativeLayout) findViewById(R.id.layGroupNotice);
        fileLayout = (RelativeLayout) findViewById(R.id.layGroupFile);
        topMessageSwitch = (SwitchButton) findViewById(R.id.sbTopMessage);
        noDisturbSwitch = (SwitchButton) findViewById(R.id.sbForbidMessage);
        searchChatLayout = (RelativeLayout) findViewById(R.id.laySearchChat);
        clearChatView = (TextView) findViewById(R.id.tvClearChat);
        recentFilesLayout = (RelativeLayout) findViewById(R.id.layRecentFiles);
        changeGroupLayout = (RelativeLayout) findViewById(R.id.layTempChangeGroup);
        nameLayout = (RelativeLayout) findViewById(R.id.layGroupName);
        exitView = (TextView) findViewById(R.id.tvExit);
        detailLayout = (LinearLayout) findViewById(R.id.layGroupDetail);
        groupNameView = (TextView) findViewById(R.id.tvGroupName);
        groupNoticeView = (TextView) findViewById(R.id.tvGroupNotice);
        // Both switches are set from the stored per-login config. These calls only ever turn a
        // switch on, never off.
        setTopMessage();
        setNoDisturb();
        // The group's user list string is split into ids and resolved to member records
        // asynchronously; the grid has no adapter until update runs.
        loadMembers(groupInfo, cn.oa.android.support.app.util.StringUtil.splitIds(groupInfo.getUserlist()));

    }

    @Override
    public void onSetListensers() {
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // groupSize is the full member count, which is checked against the picker's
                // selection limit before the picker opens.
                int groupSize = members.size();
                MemberInfo info1 = displayMembers.get(position);

                // Userid 112 marks the add placeholder cell appended by addOrRemoveMember, so
                // tapping it opens the picker instead of a profile.
                if (112 == info1.getUserid()) {
                    if (groupSize >= cn.oa.android.app.component.util.Tools.getMaxSelect(context)) {
                        showToast(getString(R.string.group_selector_max));
                        return;
                    }
                    // Collects real members for the picker, skipping id 0 and both placeholder
                    // ids. The list is built from displayMembers, so when the grid is capped only
                    // the members shown are included.
                    ArrayList<MemberInfo> exceptLimitList = new ArrayList<MemberInfo>();
                    for (MemberInfo info : displayMembers) {
                        if (0 != info.getUserid() && 112 != info.getUserid() && 113 != info.getUserid()) {
                            exceptLimitList.add(info);
                        }
                    }
                    // The picker result comes back through onActivityResult under
                    // REQUEST_CODE_ADD_MEMBER; the current userList is passed along with it.
                    cn.oa.android.app.component.util.Tools.createTmepGroup(context, REQUEST_CODE_ADD_MEMBER, exceptLimitList, userList);
                } else if (113 == info1.getUserid()) {
                    // Userid 113 is the remove placeholder. Removal candidates are every member
                    // except the logged-in user, matched against getUserNo().
                    ArrayList<MemberInfo> aftercandidateDbUserInfoList = new ArrayList<MemberInfo>();
                    aftercandidateDbUserInfoList.addAll(members);
                    for (MemberInfo info : members) {
                        if (info.getUserid() == getAppContext().getUserNo()) {
                            aftercandidateDbUserInfoList.remove(info);
                        }
                    }
                    String removable = "";
                    for (MemberInfo info : aftercandidateDbUserInfoList) {
                        // Builds a comma-separated id string. For example, members 5, 7 and 9 with
                        // the logged-in user 7 give "5,9".
                        removable += (removable.length() == 0 ? "" : ",") + info.getUserid();
                    }
                    ChooseMemberModel.getInstance().deleteByKey("");
                    // Opens the chooser limited to the removable ids; its result comes back under
                    // REQUEST_CODE_REMOVE_MEMBER.
                    UIHelper.startSubcollectionActivity(GroupTempSettingActivity.this, 0, 8,
                            "\u522a\u9664\u6210\u5458", 0, false,
                            new ArrayList<Long>(), "", removable, REQUEST_CODE_REMOVE_MEMBER);
                } else {
                    // Any other cell is a real member and opens that member's home page.
                    UIHelper.pushHomePageActivity(GroupTempSettingActivity.this, info1);
                }
            }
        });
        topMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the pinned flag only in the logged-in user's local config, keyed by this
                // group's session key; nothing is sent to the server.
                String sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
                ConfigurationSp.getInstance(GroupTempSettingActivity.this, getAppContext().getUserNo()).setSessionTop(
                        sessionKey, isChecked);
            }
        });
        noDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                long enterpriseNo = AppContextBase.getInstance().getEnterpriseNo();
                long loginUserNo = AppContextBase.getInstance().getUserNo();
                String myDisturbKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());

                // Saves the mute flag locally first, then reports it to the server.
                ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId()).setCfg(myDisturbKey,
                        ConfigurationSp.CfgDimension.NOTIFICATION, isChecked);

                // The server receives 1 for muted and 2 for unmuted; for example, switching it off
                // sends 2.
                int isDisturb = 1;
                if (isChecked) {
                    isDisturb = 1;
                } else {
                    isDisturb = 2;
                }

                IMMessageManager.getInstance().sendMsgDisturb(enterpriseNo, loginUserNo, groupId,
                        SysConstant.SessionType.GROUP.value(), isDisturb);
                // Posts the integer code 1443 on the app event bus after the server call, so any
                // subscriber for that code is notified.
                AppContextBase.getInstance().getEventBus().post(1443);

            }
        });

        searchChatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search is limited to this group's sessionKey within the chat module.
                SearchDialog dialog = new SearchDialog(context, sessionKey);
                dialog.showSearchDialog(AppModule.ModuleCode.WECHAT, "搜索");

            }
        });

        clearChatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
                // Deletes the stored messages for this group's session at once, with no
                // confirmation step. It then posts CLEAR_MESSAGE so event bus subscribers can drop
                // what they display.
                IMModel.getInstance().deleteMessage(key);
                MessageEvent event = new MessageEvent();
                event.setEvent(MessageEvent.Event.CLEAR_MESSAGE);
                AppContextBase.getInstance().getEventBus().post(event);

            }
        });

        exitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String[] strs = {"确定退出"};
                showSheetActionDialog(strs, new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // isExiting is set before the request so the RequestEvent failure handler
                        // shows the exit message; a successful exit arrives as EXIT_GROUP_SUCCESS.
                        isExiting = true;
                        ArrayList<Long> userIdList = new ArrayList<Long>();
                        // Leaving is requested by removing the logged-in user's own id from the
                        // group.
                        userIdList.add(getAppContext().getUserNo());
                        IMGroupManager.getInstance().reqExitGroup(groupId, userIdList);
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                });

            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the text on screen, which may be the unnamed placeholder, together with
                // this group's id, to the edit screen in edit_group_name mode.
                String name = groupNameView.getText().toString();
                cn.oa.android.app.im.utils.UIHelper.pushEditGroupActivity((Activity) context, groupId, name,
                        "edit_group_name");
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the rename flow but uses edit_group_notice mode; an empty notice also
                // arrives as the unnamed placeholder text.
                String notice = groupNoticeView.getText().toString();
                cn.oa.android.app.im.utils.UIHelper.pushEditGroupActivity((Activity) context, groupId, notice,
                        "edit_group_notice");
            }
        });

        memberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the full members list, not the capped grid list.
                cn.oa.android.app.im.utils.UIHelper.pushEditGroupMemberActivity((Activity) context, members);
            }
        });

        fileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Files are listed for this group's session key under the group type.
                cn.oa.android.app.im.utils.UIHelper.pushFileActivity(GroupTempSettingActivity.this, "group",
                        sessionKey);
            }
        });

    }

    @Override
    public void onPostLoad() {
        // These three rows of the layout are hidden for a temporary group.
        recentFilesLayout.setVisibility(View.GONE);
        changeGroupLayout.setVisibility(View.GONE);
        introduceLayout.setVisibility(View.GONE);
    }

    /*
     * 添加成员
     */
    private void AddMember(ArrayList<MemberInfo> aftercandidateDbUserInfoList) {

        // Appends the newly added members to the full list. The grid is rebuilt only while it
        // holds fewer than queueMaxSize cells, so once it is full its cells stay the same while
        // the count text still grows.
        members.addAll(aftercandidateDbUserInfoList);

        if (displayMembers.size() < AppData.queueMaxSize) {
            displayMembers.clear();
            setMemberList();
            addOrRemoveMember();
        }

    }

    /*
     * 添加或者移除的按钮
     */
    private void addOrRemoveMember() {
        // The add cell (id 112) is always appended. onItemClick uses both ids to tell button cells
        // from people.
        MemberInfo info1 = new MemberInfo();
        info1.setUserid(112);
        displayMembers.add(info1);

        // The remove cell (id 113) appears only with more than one member; for example, a group of
        // 1 gets only the add cell and a group of 2 gets both.
        if (members.size() > 1) {
            MemberInfo info2 = new MemberInfo();
            info2.setUserid(113);
            displayMembers.add(info2);
        }

    }

    /*
     * 填入显示的群成员
     */
    private void setMemberList() {
        // Caps the member cells so the buttons still fit. With a cap of 10, for example, 12
        // members show the first 8, and the two buttons bring the grid to 10 cells.
        if (members.size() >= AppData.queueMaxSize) {
            for (int i = 0; i < AppData.queueMaxSize - 2; i++) {
                MemberInfo groupMemberInfo = members.get(i);
                displayMembers.add(groupMemberInfo);
            }
        } else if (members.size() == AppData.queueMaxSize - 1) {
            // With exactly one below the cap, for example 9 members and a cap of 10, all 9 are
            // added, just as the else branch would add them.
            for (int i = 0; i < AppData.queueMaxSize - 1; i++) {
                MemberInfo groupMemberInfo = members.get(i);
                displayMembers.add(groupMemberInfo);
            }
        } else {
            // Below that size every member is shown.
            displayMembers.addAll(members);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker returns here with no request and no state change.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ADD_MEMBER:
                ArrayList<MemberInfo> candidateDbUserInfoList = new ArrayList<MemberInfo>();
                // The picker reports where its selection was stored under database_key; a missing
                // value falls back to an empty string.
                String database_key = data.getStringExtra("database_key");
                if (TextUtils.isEmpty(database_key)) {
                    database_key = "";
                }
                candidateDbUserInfoList.addAll(ChooseMemberModel.getInstance().loadMemberListByCondition(0L, 0,
                        Integer.MAX_VALUE, 5, false, true, database_key));
                // If nothing was chosen, no request is sent and no loading dialog is shown.
                if (candidateDbUserInfoList.size() == 0) {
                    return;
                }

                pendingMembers = new ArrayList<>();
                pendingMembers.addAll(candidateDbUserInfoList);

                List<Long> addUsers = new ArrayList<Long>();
                // Removes picks that are already members, by userid. For example, picks 3, 4 and 5
                // with members 1 and 3 leave 4 and 5 pending.
                for (MemberInfo info : candidateDbUserInfoList) {
                    for (MemberInfo info1 : members) {
                        if (info1.getUserid() == info.getUserid()) {
                            pendingMembers.remove(info);
                        }
                    }
                }
                for (MemberInfo info : pendingMembers) {
                    addUsers.add(info.getUserid());
                }

                // The flags are set before the request so the success and failure handlers know
                // that this is an add.
                isAddingMembers = true;
                isRemovingMembers = false;
                showLoadDialog("");
                // The loading dialog stays open until a CHANGE_GROUP_MEMBER success, fail or
                // timeout event, or a RequestEvent failure, dismisses it.
                IMGroupManager.getInstance().reqAddGroupMember(groupId, addUsers);
                break;
            case REQUEST_CODE_REMOVE_MEMBER:
                // Removal asks for confirmation first. The picked members are read only after the
                // user accepts, and the null check covers a result with no intent.
                showDialog(getString(R.string.prompt), getString(R.string.confirm_remove_member),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadDialog("");
                                String database_key = "";
                                if (data != null) {
                                    database_key = data.getStringExtra("database_key");
                                    if (TextUtils.isEmpty(database_key)) {
                                        database_key = "";
                                    }
                                }
                                ArrayList<MemberInfo> removedList = (ArrayList<MemberInfo>) ChooseMemberModel.getInstance()
                                        .loadMemberListByCondition(0L, 0, Integer.MAX_VALUE, 5, false, true,
                                                database_key);
                                List<Long> removedUsers = new ArrayList<Long>();
                                for (MemberInfo info : removedList) {
                                    removedUsers.add(info.getUserid());
                                }

                                // pendingMembers now holds the members to drop, which removeMember
                                // matches by userid on success.
                                pendingMembers = new ArrayList<>();
                                pendingMembers.addAll(removedList);
                                isAddingMembers = false;
                                isRemovingMembers = true;
                                // The loading dialog shown on confirm stays open until a
                                // CHANGE_GROUP_MEMBER event or a RequestEvent failure.
                                IMGroupManager.getInstance().reqRemoveGroupMember(groupId, removedUsers);

                            }
                        });
                break;
        }

    }

    /**
     * By the event bus naming convention this runs on the main thread. UPDATE_GROUP_OK and the
     * removal notice check groupId, while the member change results rely on the pending flags.
     */
    public void onEventMainThread(GroupEvent event) {
        switch (event.getEvent()) {
            case UPDATE_GROUP_OK:
                // 更新群信息
                if (event.getGroupEntity().getGroupid() == groupId) {
                    setGroupInfo(event.getGroupEntity());
                }

                break;
            case CHANGE_GROUP_MEMBER_SUCCESS:
                // A success with isAddingMembers false is treated as a removal, so both branches
                // depend on the pendingMembers list set in onActivityResult.
                dismissLoadDialog();
                if (isAddingMembers) {
                    AddMember(pendingMembers);
                } else {
                    // 删除新成员
                    removeMember();
                }
                // The server's new user list replaces userList, so the next add picker receives
                // current membership.
                userList = event.getGroupEntity().getUserlist();
                // Refreshes the grid after AddMember or removeMember has changed displayMembers.
                memberAdapter.notifyDataSetChanged();
                // Both flags are reset so a later RequestEvent failure does not report this
                // finished operation.
                isAddingMembers = false;
                isRemovingMembers = false;
                memberCountView.setText(String.format(getString(R.string.group_temp_member), members.size() + ""));
                getTitleBar().setTitleText(getString(R.string.single_setting) + "(" + members.size() + ")");
                break;
            case CHANGE_GROUP_MEMBER_FAIL:
                // Failure and timeout only close the loading dialog; the operation flags stay as
                // they are here.
                dismissLoadDialog();
                break;
            case CHANGE_GROUP_MEMBER_TIMEOUT:
                dismissLoadDialog();
                break;

            case CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY:
                //被群主从临时群中踢出
                IMGroupInfo currentGroupInfo = event.getGroupEntity();
                // If the logged-in user's id is missing from the new user list, a dialog says so.
                // Its button finishes the screen with result 1099 (99 + 1000), which differs from
                // the 99 set after a successful exit.
                if (currentGroupInfo != null && currentGroupInfo.getGroupid() == groupId) {
                    if (!cn.oa.android.support.app.util.StringUtil.splitIds(currentGroupInfo.getUserlist()).contains(
                            getAppContext().getUserNo())) {
                        Tools.showDialog(GroupTempSettingActivity.this, getString(R.string.prompt),
                                getString(R.string.no_group_member), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        GroupTempSettingActivity.this.setResult(99 + 1000);
                                        GroupTempSettingActivity.this.finish();
                                    }
                                });
                    }
                }

                break;
            case EXIT_GROUP_SUCCESS:
                // 退群成功
                GroupTempSettingActivity.this.setResult(99);
                finish();
                break;
            case GROUP_STATE_NOTIFY:
                // 群状态改变
                Logger.getLogger().d("groupTempSetting_群信息有变动");
                // Only a detail request is sent here; the reload itself happens in the
                // GROUP_INFO_UPDATED case.
                IMGroupManager.getInstance().reqGroupDetailInfo(groupId);
                break;
            case GROUP_INFO_UPDATED:
                // 群信息改变
                Logger.getLogger().d("groupTempSetting_群信息更改");
                // Reloads the stored record, replaces userList, and rebuilds the members, name and
                // notice through loadMembers.
                IMGroupInfo newInfo = IMModel.getInstance().loadGroupById(groupId);
                userList = newInfo.getUserlist();
                loadMembers(newInfo, cn.oa.android.support.app.util.StringUtil.splitIds(newInfo.getUserlist()));
                break;
            default:
                break;

        }

    }

    public void onEventMainThread(RequestEvent event) {
        switch (event.event) {
            case FAILD:
                dismissLoadDialog();
                // 群操作失败
                if (isExiting || isAddingMembers || isRemovingMembers) {
                    String message = "";
                    if (isExiting) {
                        message = getString(R.string.exit_temp_group_faild);
                    } else if (isAddingMembers) {
                        message = getString(R.string.add_group_member_faild);
                    } else if (isRemovingMembers) {
                        message = getString(R.string.delect_group_member_faild);
                    }

                    showDialog(getString(R.string.prompt), message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // All flags are cleared so a later, unrelated failure only closes the loading
                    // dialog.
                    isExiting = false;
                    isAddingMembers = false;
                    isRemovingMembers = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除成员
     */
    private void removeMember() {
        // Works on a copy so members is not changed while it is being iterated.
        ArrayList<MemberInfo> groupMemberInfoList = new ArrayList<MemberInfo>();
        groupMemberInfoList.addAll(members);
        for (MemberInfo info : members) {
            for (MemberInfo info1 : pendingMembers) {
                if (info1.getUserid() == info.getUserid()) {
                    // The matched member object is removed from the copy; for example, members 1,
                    // 4 and 5 with pending 4 leave 1 and 5.
                    groupMemberInfoList.remove(info);
                    if (members.size() <= AppData.queueMaxSize) {
                        displayMembers.remove(info);
                    }
                }
            }
        }
        members.clear();
        members.addAll(groupMemberInfoList);
        // 重新填充九宫格
        displayMembers.clear();
        setMemberList();
        addOrRemoveMember();
        // With a single member left, any remove cell is stripped from the grid.
        if (members.size() == 1) {
            // 只剩一个成员时去掉移除按钮
            Iterator<MemberInfo> iterator = displayMembers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getUserid() == 113) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Fills the notice and the name, showing the unnamed string for an empty value. It is used for
     * the initial load, reloads and UPDATE_GROUP_OK.
     */
    private void setGroupInfo(IMGroupInfo groupInfo) {
        if (StringUtil.isEmpty(groupInfo.getNotice())) {
            groupNoticeView.setText(R.string.unnamed);
        } else {
            groupNoticeView.setText(groupInfo.getNotice());
        }

        if (StringUtil.isEmpty(groupInfo.getName())) {
            groupNameView.setText(R.string.unnamed);
        } else {
            groupNameView.setText(groupInfo.getName());
        }
    }

    /*
     * 设置置顶
     */
    private void setTopMessage() {
        // Reads the pinned flag for sessionKey from the logged-in user's config. The switch is
        // only turned on here, so an unpinned session keeps the layout default.
        long loginId = IMLoginManager.getInstance().getLoginId();
        ConfigurationSp config = ConfigurationSp.getInstance(context, loginId);
        if (config.isTopSession(sessionKey)) {
            topMessageSwitch.setChecked(true);
        }
    }

	/*
     * 设置免打扰
	 */

    private void setNoDisturb() {
        // Reads the notification flag for this group's session key, the same key the mute listener
        // writes; like the pinned switch, it is only turned on here.
        long loginId = IMLoginManager.getInstance().getLoginId();
        ConfigurationSp config = ConfigurationSp.getInstance(context, loginId);
        String key = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.GROUP.value());
        if (config.getCfg(key, ConfigurationSp.CfgDimension.NOTIFICATION)) {
            noDisturbSwitch.setChecked(true);
        }
    }

    /**
     * 请求移除成员
     */
    public static final int REQUEST_CODE_REMOVE_MEMBER = 0x62;
}
