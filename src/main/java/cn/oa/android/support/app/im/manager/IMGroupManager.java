/*
 * Keeps an in-memory map of groups keyed by group id, backed by the IMModel database, and sends
 * group requests through IMSocketManager. Their callbacks update the map and the database. After
 * login it loads stored groups; once the network is up, it fetches the user's group id list and
 * then the details of those groups. Create, member change, exit and update requests all send a
 * request, save results through saveGroups, and post a GroupEvent on the app event bus. Server
 * notifications of member or profile changes update known groups the same way and fall back to a
 * detail request for unknown ones; reset empties the map.
 */
package cn.oa.android.support.app.im.manager;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.event.GroupEvent;
import cn.oa.android.support.app.im.event.RequestEvent;
import cn.oa.android.support.app.im.event.SessionEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMGroup;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群组：本地群组缓存，群列表/群详情同步，建群（讨论组）、增删成员、退群、修改群资料
 */
public class IMGroupManager extends IMManager {
    private Logger logger = Logger.getLogger(IMGroupManager.class);
    /**
     * Created when the class loads, so getInstance normally returns this object without creating
     * another.
     */
    private static IMGroupManager instance = new IMGroupManager();

    /** key: groupId */
    private Map<Long, IMGroupInfo> groupMap = new ConcurrentHashMap<Long, IMGroupInfo>();

    public static IMGroupManager getInstance() {
        if (null == instance) instance = new IMGroupManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    /**
     * Fills the map from the database and posts GROUP_INFO_OK without contacting the server, so
     * listeners see cached groups before any reply.
     */
    public void onLocalLoginOk() {
        loadFromDb();
        triggerEvent(new GroupEvent(GroupEvent.Event.GROUP_INFO_OK));
    }

    public void onLocalNetOk() {
        reqGetGroupList();
    }

    /**
     * Runs the local step first, so the map is filled from the database before the group list
     * request is sent.
     */
    public void onNormalLoginOk() {
        onLocalLoginOk();
        onLocalNetOk();
    }

    /**
     * Adds or replaces entries but never removes any, so a group dropped from the database stays
     * in the map until exit or reset.
     */
    private void loadFromDb() {
        for (IMGroupInfo group : IMModel.getInstance().loadAllGroup()) {
            groupMap.put(group.getGroupid(), group);
        }
    }

    /**
     * Checks the map first, then the database. A database hit is cached in the map; a miss returns
     * null and is not cached, so every later lookup for that id queries the database again.
     */
    public IMGroupInfo findGroup(long groupId) {
        IMGroupInfo group = groupMap.get(groupId);
        if (group == null) {
            group = IMModel.getInstance().loadGroupById(groupId);
            if (group != null) {
                groupMap.put(groupId, group);
            }
        }
        return group;
    }

    public Map<Long, IMGroupInfo> getGroupMap() {
        // Reloads from the database only while the map is empty, and returns the live map itself,
        // so callers see later changes.
        if (groupMap.isEmpty()) {
            loadFromDb();
        }
        return groupMap;
    }

    public List<IMGroupInfo> getSearchGroupList(String key) {
        return searchGroup(IMModel.getInstance().loadNormalGroup(), key);
    }

    public List<IMGroupInfo> getSearchTempGroupList(String key) {
        return searchGroup(IMModel.getInstance().loadTempGroup(), key);
    }

    /**
     * Keeps groups whose user list contains the current user's number and whose name contains key.
     * A group with a null name never matches, and an empty key matches every named group the user
     * belongs to.
     */
    private List<IMGroupInfo> searchGroup(List<IMGroupInfo> groups, String key) {
        List<IMGroupInfo> result = new ArrayList<IMGroupInfo>();
        long userNo = AppContextBase.getInstance().getUserNo();
        for (IMGroupInfo group : groups) {
            if (StringUtil.splitIds(group.getUserlist()).contains(userNo)
                    && group.getName() != null && group.getName().contains(key)) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * 拉取自己所在的群 id 列表，再拉取这些群的详情
     */
    private void reqGetGroupList() {
        // Asks for the ids of the groups the logged-in user belongs to, within the current
        // enterprise.
        IMGroup.IMGroupListReq req = IMGroup.IMGroupListReq.newBuilder()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserid(IMLoginManager.getInstance().getLoginId())
                .build();
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.GroupCmdID.CID_GROUP_REQ_LIST, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMGroup.IMGroupListRsp rsp = IMGroup.IMGroupListRsp.parseFrom((DataBuffer) response);
                // An empty id list ends the sync with no detail request and no event; otherwise
                // all ids go out in one detail request.
                if (rsp.getList().size() > 0) {
                    reqGroupDetailInfo(rsp.getList());
                }
            }

            @Override
            public void onFaild() {
                // List failures and timeouts are only logged, so no event tells listeners the sync
                // did not finish.
                logger.e("group#list failed");
            }

            @Override
            public void onTimeout() {
                logger.e("group#list timeout");
            }
        });
    }

    /**
     * Wraps one id in a list so notifications about an unknown group can reuse the batch detail
     * request.
     */
    public void reqGroupDetailInfo(long groupId) {
        List<Long> ids = new ArrayList<Long>();
        ids.add(groupId);
        reqGroupDetailInfo(ids);
    }

    private void reqGroupDetailInfo(List<Long> groupIds) {
        IMGroup.IMGroupInfoListReq req = IMGroup.IMGroupInfoListReq.newBuilder()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserid(IMLoginManager.getInstance().getLoginId())
                .setGroupList(groupIds)
                .build();
        // Detail failures and timeouts are only logged and post no event.
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.GroupCmdID.CID_GROUP_INFO_REQ_LIST, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                onRepGroupDetailInfo(IMGroup.IMGroupInfoListRsp.parseFrom((DataBuffer) response));
            }

            @Override
            public void onFaild() {
                logger.e("group#detail failed");
            }

            @Override
            public void onTimeout() {
                logger.e("group#detail timeout");
            }
        });
    }

    /**
     * Merges each returned group into the object findGroup returns, so existing holders of that
     * object see the new values; unknown ids get a new object. The update time is not touched
     * here. All groups are saved in one batch before any GROUP_INFO_UPDATED event is posted, and
     * one recent-session refresh follows.
     */
    private void onRepGroupDetailInfo(IMGroup.IMGroupInfoListRsp rsp) {
        List<IMGroupInfo> groups = new ArrayList<IMGroupInfo>();
        for (IMBaseDefine.GroupInfo info : rsp.getList()) {
            IMGroupInfo group = findGroup(info.groupId);
            if (group == null) {
                group = new IMGroupInfo();
            }
            group.setGroupid(info.groupId);
            // The group id also serves as the group's peer id.
            group.setPeerid(info.groupId);
            group.setCreator(String.valueOf(info.creatorId));
            group.setName(info.name);
            group.setNotice(info.notice);
            group.setIntro(info.introduction);
            group.setType(info.groupType);
            group.setLogo(info.iconUrl);
            // A null member list leaves the previous user list and member count in place.
            setMembers(group, info.members);
            groups.add(group);
        }
        saveGroups(groups);
        for (IMGroupInfo group : groups) {
            GroupEvent event = new GroupEvent(GroupEvent.Event.GROUP_INFO_UPDATED, group);
            event.setGroupId(group.getGroupid());
            triggerEvent(event);
        }
        AppContextBase.getInstance().getEventBus().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /**
     * 查询群状态（最后更新时间），比本地新则通知界面刷新群资料
     */
    public void reqGroupState(final long groupId) {
        IMGroup.IMGroupStateReq req = IMGroup.IMGroupStateReq.newBuilder()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserno(IMLoginManager.getInstance().getLoginId())
                .setGroupId(groupId)
                .build();
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.GroupCmdID.CID_GROUP_GET_STATE, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMGroup.IMGroupStateRsp rsp = IMGroup.IMGroupStateRsp.parseFrom((DataBuffer) response);
                IMGroupInfo group = findGroup(groupId);
                // Posts GROUP_STATE_NOTIFY when the group is unknown locally, with a null group in
                // the event, or when the server time is newer, after storing that time in the
                // group and the database. An equal or older server time posts nothing.
                if (group == null || rsp.getUptime() > group.getUptime()) {
                    if (group != null) {
                        group.setUptime(rsp.getUptime());
                        IMModel.getInstance().insertOrUpdateGroup(group);
                    }
                    GroupEvent event = new GroupEvent(GroupEvent.Event.GROUP_STATE_NOTIFY, group);
                    event.setGroupId(groupId);
                    triggerEvent(event);
                }
            }

            // Failures and timeouts of the state query are ignored and post no event.
            @Override
            public void onFaild() {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * Creates a temporary group with empty notice and introduction; it always uses the plain
     * create events, never the FROM_SINGLE ones.
     */
    public void reqCreateTempGroup(String groupName, List<Long> memberList, String flag) {
        reqCreateGroup(groupName, "", "", memberList, SysConstant.GroupType.TEMP.value(), false, flag);
    }

    /**
     * 建群（普通群），带群公告和群介绍
     */
    public void reqCreateGroup(String groupName, String notice, String introduction, List<Long> memberList, String flag) {
        reqCreateGroup(groupName, notice, introduction, memberList, SysConstant.GroupType.NORMAL.value(), false, flag);
    }

    /**
     * 从单聊设置页把单聊升级为讨论组
     */
    public void reqCreateTempGroup(String groupName, List<Long> memberList, int sessionType, String flag) {
        // Only the single-chat session type selects the FROM_SINGLE event variants; any other type
        // behaves like the three-argument overload.
        boolean fromSingle = sessionType == SysConstant.SessionType.SINGLE.value();
        reqCreateGroup(groupName, "", "", memberList, SysConstant.GroupType.TEMP.value(), fromSingle, flag);
    }

    private void reqCreateGroup(String groupName, String notice, String introduction, List<Long> memberList,
                                int groupType, final boolean fromSingle, final String flag) {
        // A null name, notice or introduction is sent as an empty string, the member list is
        // copied into the request, and the auth type is always 0.
        IMGroup.IMGroupCreateReq req = IMGroup.IMGroupCreateReq.newBuilder().clear()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserid(IMLoginManager.getInstance().getLoginId())
                .setName(nonNull(groupName))
                .setNotice(nonNull(notice))
                .setIntroduction(nonNull(introduction))
                .setGroupType((byte) groupType)
                .setAuthType((byte) 0)
                .setMembers(new ArrayList<Long>(memberList))
                .build();
        // Every outcome (server failure, transport failure, timeout or success) posts exactly one
        // create event, and each event carries flag unchanged.
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.GroupCmdID.CID_GROUP_REQ_CREATE, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMGroup.IMGroupCreateRsp rsp = IMGroup.IMGroupCreateRsp.parseFrom((DataBuffer) response);
                // A positive result code is treated as failure and posts the same event as a
                // transport failure, with a null group.
                if (rsp.getResult() > 0) {
                    logger.e("group#create failed: %s", rsp.getErrorMsg());
                    postCreateEvent(fromSingle ? GroupEvent.Event.CREATE_GROUP_FAIL_FROM_SINGLE
                            : GroupEvent.Event.CREATE_GROUP_FAIL, null, flag);
                    return;
                }
                IMGroupInfo group = new IMGroupInfo();
                group.setGroupid(rsp.getGroupid());
                group.setPeerid(rsp.getGroupid());
                group.setCreator(String.valueOf(rsp.getUserid()));
                group.setName(rsp.getName());
                group.setNotice(rsp.getNotice());
                group.setIntro(rsp.getIntroduction());
                group.setType(rsp.getGroupType());
                group.setLogo(rsp.getIconUrl());
                setMembers(group, rsp.getMembers());
                // Creation and update times are set from the local clock in seconds rather than
                // taken from the response; 123,456 ms is stored as 123.
                long now = System.currentTimeMillis() / 1000;
                group.setCrtime(now);
                group.setUptime(now);
                List<IMGroupInfo> groups = new ArrayList<IMGroupInfo>();
                groups.add(group);
                saveGroups(groups);
                // The group is saved before the session is updated, and the success event is
                // posted after both.
                IMSessionManager.getInstance().updateSession(group);
                postCreateEvent(fromSingle ? GroupEvent.Event.CREATE_GROUP_OK_FROM_SINGLE
                        : GroupEvent.Event.CREATE_GROUP_OK, group, flag);
            }

            @Override
            public void onFaild() {
                postCreateEvent(fromSingle ? GroupEvent.Event.CREATE_GROUP_FAIL_FROM_SINGLE
                        : GroupEvent.Event.CREATE_GROUP_FAIL, null, flag);
            }

            @Override
            public void onTimeout() {
                postCreateEvent(fromSingle ? GroupEvent.Event.CREATE_GROUP_TIMEOUT_FROM_SINGLE
                        : GroupEvent.Event.CREATE_GROUP_TIMEOUT, null, flag);
            }
        });
    }

    /**
     * The group id is set on the event only when there is a group, so failure and timeout events
     * carry flag but no group id.
     */
    private void postCreateEvent(GroupEvent.Event type, IMGroupInfo group, String flag) {
        GroupEvent event = new GroupEvent(type, group);
        event.setFlag(flag);
        if (group != null) {
            event.setGroupId(group.getGroupid());
        }
        triggerEvent(event);
    }

    public void reqAddGroupMember(long groupId, List<Long> addMemberList) {
        reqChangeGroupMember(groupId, SysConstant.GroupModifyType.ADD.value(), addMemberList, false);
    }

    public void reqRemoveGroupMember(long groupId, List<Long> removeMemberList) {
        reqChangeGroupMember(groupId, SysConstant.GroupModifyType.DEL.value(), removeMemberList, false);
    }

    /**
     * 退群：把自己从群成员中删除
     */
    public void reqExitGroup(long groupId, List<Long> removeMemberList) {
        // Sends the same delete request as removing members, but the exit flag switches to the
        // exit events and deletes the group locally on success.
        reqChangeGroupMember(groupId, SysConstant.GroupModifyType.DEL.value(), removeMemberList, true);
    }

    private void reqChangeGroupMember(final long groupId, int modifyType, List<Long> changeMemberList,
                                      final boolean exit) {
        IMGroup.IMGroupChangeMemberReq req = IMGroup.IMGroupChangeMemberReq.newBuilder().clear()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserid(IMLoginManager.getInstance().getLoginId())
                .setGroupid(groupId)
                .setModifyType(modifyType)
                .setMembers(new ArrayList<Long>(changeMemberList))
                .build();
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.GroupCmdID.CID_GROUP_REQ_CHANGE_MEMBER, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMGroup.IMGroupChangeMemberRsp rsp = IMGroup.IMGroupChangeMemberRsp.parseFrom((DataBuffer) response);
                // A positive result code fails the request: the exit or change failure event is
                // posted, followed by a generic request failure.
                if (rsp.getResult() > 0) {
                    logger.e("group#change member failed: %s", rsp.getErrorMsg());
                    onChangeFailed(exit ? GroupEvent.Event.EXIT_GROUP_FAIL : GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL);
                    return;
                }
                IMGroupInfo group = findGroup(groupId);
                // On exit the group is removed from the map and the database even if it was never
                // cached. A bare object holding only the id is built so the event still carries a
                // group.
                if (exit) {
                    if (group == null) {
                        group = new IMGroupInfo();
                        group.setGroupid(groupId);
                        group.setPeerid(groupId);
                    }
                    groupMap.remove(groupId);
                    IMModel.getInstance().deleteGroup(groupId);
                    GroupEvent event = new GroupEvent(GroupEvent.Event.EXIT_GROUP_SUCCESS, group);
                    event.setGroupId(groupId);
                    triggerEvent(event);
                    return;
                }
                // For add or remove, the server's current member list replaces the stored one when
                // the group is known. An unknown group is not fetched, and the success event then
                // carries a null group.
                if (group != null) {
                    setMembers(group, rsp.getCurrMembers());
                    List<IMGroupInfo> groups = new ArrayList<IMGroupInfo>();
                    groups.add(group);
                    saveGroups(groups);
                }
                GroupEvent event = new GroupEvent(GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS, group);
                event.setGroupId(groupId);
                event.setChangeType(rsp.getModifyType());
                // The event carries the change type and only the changed ids from the response,
                // not the full current member list.
                event.setChangeList(rsp.getMembers());
                triggerEvent(event);
            }

            @Override
            public void onFaild() {
                onChangeFailed(exit ? GroupEvent.Event.EXIT_GROUP_FAIL : GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL);
            }

            @Override
            public void onTimeout() {
                onChangeFailed(exit ? GroupEvent.Event.EXIT_GROUP_TIMEOUT : GroupEvent.Event.CHANGE_GROUP_MEMBER_TIMEOUT);
            }
        });
    }

    /**
     * Posts the typed group event first, then the same generic RequestEvent FAILD that
     * onRequestFailed posts.
     */
    private void onChangeFailed(GroupEvent.Event type) {
        triggerEvent(new GroupEvent(type));
        RequestEvent requestEvent = new RequestEvent();
        requestEvent.event = RequestEvent.Event.FAILD;
        AppContextBase.getInstance().getEventBus().post(requestEvent);
    }

    /**
     * 别人修改了群成员
     */
    public void onChangeMemberNotify(IMGroup.IMGroupChangeMemberNotify notify) {
        // An unknown group is fetched in full instead of patched. Its detail reply then posts
        // GROUP_INFO_UPDATED, not the member-change notify event.
        IMGroupInfo group = findGroup(notify.getGroupid());
        if (group == null) {
            reqGroupDetailInfo(notify.getGroupid());
            return;
        }
        setMembers(group, notify.getCurrMembers());
        List<IMGroupInfo> groups = new ArrayList<IMGroupInfo>();
        groups.add(group);
        saveGroups(groups);
        GroupEvent event = new GroupEvent(GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY, group);
        event.setGroupId(group.getGroupid());
        event.setChangeType(notify.getModifyType());
        event.setChangeList(notify.getMembers());
        triggerEvent(event);
        AppContextBase.getInstance().getEventBus().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /**
     * 修改群名称、公告、介绍
     */
    public void groupUpdate(final IMGroupInfo groupInfo) {
        // Null name, notice, introduction and logo are sent as empty strings; the auto type is 0
        // and the invitation is empty.
        IMGroup.IMGroupUpdateReq req = IMGroup.IMGroupUpdateReq.newBuilder()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserno(IMLoginManager.getInstance().getLoginId())
                .setGroupId(groupInfo.getGroupid())
                .setGroupName(nonNull(groupInfo.getName()))
                .setNotice(nonNull(groupInfo.getNotice()))
                .setIntroduce(nonNull(groupInfo.getIntro()))
                .setGroupType((byte) groupInfo.getType())
                .setAutoType((byte) 0)
                .setUrl(nonNull(groupInfo.getLogo()))
                .setInvitation("")
                .build();
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.GroupCmdID.CID_GROUP_REQ_UPDATE, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMGroup.IMGroupUpdateRsp rsp = IMGroup.IMGroupUpdateRsp.parseFrom((DataBuffer) response);
                // The caller's object is saved only after the server reports success. Failures and
                // timeouts post only RequestEvent FAILD, with no group event.
                if (!rsp.isSuccess()) {
                    logger.e("group#update failed: %s", rsp.getFault());
                    onRequestFailed();
                    return;
                }
                List<IMGroupInfo> groups = new ArrayList<IMGroupInfo>();
                groups.add(groupInfo);
                saveGroups(groups);
                GroupEvent event = new GroupEvent(GroupEvent.Event.UPDATE_GROUP_OK, groupInfo);
                event.setGroupId(groupInfo.getGroupid());
                triggerEvent(event);
                AppContextBase.getInstance().getEventBus().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
            }

            @Override
            public void onFaild() {
                onRequestFailed();
            }

            @Override
            public void onTimeout() {
                onRequestFailed();
            }
        });
    }

    /**
     * 别人修改了群资料
     */
    public void onGroupUpdateNotify(IMGroup.IMGroupUpdateNotifyRsp notify) {
        // Unlike the full detail reply, this copies only the name, notice, introduction and logo;
        // type, members and times stay as they were. It posts UPDATE_GROUP_OK, the same event as
        // the user's own update.
        IMGroupInfo group = findGroup(notify.getGroupid());
        if (group == null) {
            reqGroupDetailInfo(notify.getGroupid());
            return;
        }
        group.setName(notify.getName());
        group.setNotice(notify.getNotice());
        group.setIntro(notify.getIntroduction());
        group.setLogo(notify.getIconUrl());
        List<IMGroupInfo> groups = new ArrayList<IMGroupInfo>();
        groups.add(group);
        saveGroups(groups);
        GroupEvent event = new GroupEvent(GroupEvent.Event.UPDATE_GROUP_OK, group);
        event.setGroupId(group.getGroupid());
        triggerEvent(event);
        AppContextBase.getInstance().getEventBus().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    private void onRequestFailed() {
        RequestEvent requestEvent = new RequestEvent();
        requestEvent.event = RequestEvent.Event.FAILD;
        AppContextBase.getInstance().getEventBus().post(requestEvent);
    }

    /**
     * A null list leaves the group untouched. Otherwise the user list becomes the ids joined with
     * commas and the member count becomes the list size, so three ids give a count of 3.
     */
    private static void setMembers(IMGroupInfo group, List<Long> members) {
        if (members == null) {
            return;
        }
        group.setUserlist(StringUtil.join(members, ","));
        group.setMembercount(members.size());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Writes the batch to the database first, then puts each group into the map, replacing any
     * entry with the same id.
     */
    private void saveGroups(List<IMGroupInfo> groups) {
        IMModel.getInstance().batchInsertOrUpdateGroup(groups);
        for (IMGroupInfo group : groups) {
            groupMap.put(group.getGroupid(), group);
        }
    }

    private void triggerEvent(GroupEvent event) {
        AppContextBase.getInstance().getEventBus().post(event);
    }

    /**
     * Clears only the map; the database stays, so the next getGroupMap or findGroup call reloads
     * from it.
     */
    @Override
    public void reset() {
        groupMap.clear();
    }
}
