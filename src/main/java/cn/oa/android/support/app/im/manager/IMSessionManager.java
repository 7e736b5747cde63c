/*
 * Keeps the logged-in user's recent chat sessions in an in-memory map keyed by session key, and
 * turns them into sorted rows for display. The map is filled from the local database after login
 * (onLocalLoginOk), from the server's recent-contacts reply (onRepRecentContacts), and from each
 * new message or locally created group (updateSession). Each change is written through IMModel and
 * announced as a SessionEvent on the app event bus. getRecentSessionList loads the map lazily when
 * it is empty and not yet ready, and lays a locally saved failed message over its session when
 * that message is newer. getRecentListInfo joins sessions with contacts, groups, unread counts and
 * per-session pin and mute settings, then puts pinned rows first and the rest newest first; reset
 * empties the map and clears the ready flag.
 */
package cn.oa.android.support.app.im.manager;

import android.text.TextUtils;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.PeerInfo;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.entity.UnreadEntity;
import cn.oa.android.support.app.im.event.MsgWithdrawEvent;
import cn.oa.android.support.app.im.event.SessionEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMBuddy;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;
import cn.oa.android.support.app.im.utils.Tools;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * Process-wide singleton holding the session map; other managers and UI code reach it through
 * getInstance.
 */
public class IMSessionManager extends IMManager {
    /**
     * Created eagerly when the class loads, so getInstance normally hands back this same object.
     */
    private static IMSessionManager instance = new IMSessionManager();
    private Logger logger = Logger.getLogger(IMSessionManager.class);
    /**
     * Other manager singletons are captured once here, though several methods call their
     * getInstance() again instead; both routes are used side by side.
     */
    private IMContactManager contactManager = IMContactManager.getInstance();
    private IMSocketManager socketManager = IMSocketManager.getInstance();
    private IMLoginManager loginManager = IMLoginManager.getInstance();
    private IMGroupManager groupManager = IMGroupManager.getInstance();
    private IMModel imModel = IMModel.getInstance();

    //Map<sessionKey, sessionEntity>
    private Map<String, IMSessionInfo> sessionMap = new ConcurrentHashMap<>();

    /**
     * Becomes true through triggerEvent(RECENT_SESSION_LIST_SUCCESS) or setSessionListReady, and
     * false through reset. While it is true, or while the map holds anything, getRecentSessionList
     * does not reload sessions from the database.
     */
    private boolean sessionListReady = false;

    /**
     * Lazily recreates the instance if the static field is null, then returns it.
     */
    public static IMSessionManager getInstance() {
        if (null == instance)
            instance = new IMSessionManager();

        return instance;
    }

    /**
     * Splits the session key into a type part and an id part. Parsing falls back to 0 for either
     * part, and the result is filled from the contact or group manager; the peer object is
     * whatever those lookups return. An empty key gives null rather than an exception.
     */
    public PeerInfo findPeerEntity(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey))
            return null;

        PeerInfo info = new PeerInfo();

        String[] params = EntityChangeEngine.spiltSessionKey(sessionKey);
        int peerType = StringUtil.getInt(params[0], 0);
        long peerId = StringUtil.getLong(params[1], 0L);
        info.setPeerid(peerId);
        info.setPeerType(peerType);

        // Any type that maps to neither SINGLE nor GROUP falls to the default branch and throws
        // IllegalArgumentException, so callers must pass keys of those two kinds only.
        switch (SysConstant.SessionType.valueOf(peerType)) {
            case SINGLE:
                info.setPeer(IMContactManager.getInstance().findContact(peerId));
                break;

            case GROUP:
                info.setPeer(IMGroupManager.getInstance().findGroup(peerId));
                break;

            default:
                throw new IllegalArgumentException("findPeerEntity#peerType is illegal,cause by " + peerType);
        }

        return info;
    }


    /**
     * @brief 查找最近联系人
     */
    public IMSessionInfo findSession(String sessionKey) {
        // Returns null for an empty map, an empty key or an unknown key; the containsKey check
        // means the lookup itself is only done for keys already present.
        if (sessionMap.size() <= 0 || TextUtils.isEmpty(sessionKey) || !sessionMap.containsKey(sessionKey))
            return null;
        return sessionMap.get(sessionKey);
    }

    /**
     * 返回数据排好序的回话列表
     */
    public List<RecentInfo> getRecentListInfo() {
        // getRecentSessionList may load the map from the database on first use. The contact,
        // unread and group maps are fetched once and shared by every session. sessionToRecent
        // silently drops sessions whose group or contact cannot be resolved, so the list can be
        // shorter than the session map.
        List<RecentInfo> recentSessionList = new ArrayList<>();
        long loginId = IMLoginManager.getInstance().getLoginId();
        List<IMSessionInfo> allSessions = getRecentSessionList();
        Map<Long, MemberInfo> contactMap = IMContactManager.getInstance().getUserMap();
        Map<String, UnreadEntity> unreadMsgMap = IMUnreadMsgManager.getInstance().getUnreadMsgMap();
        Map<Long, IMGroupInfo> groupMap = IMGroupManager.getInstance().getGroupMap();

        for (IMSessionInfo session : allSessions) {
            sessionToRecent(recentSessionList, loginId, contactMap, unreadMsgMap, groupMap, session);
        }
        sort(recentSessionList);
        return recentSessionList;
    }

    /**
     * Sorts in place. Pinned rows go before unpinned ones, and within the same pin state the
     * larger update time comes first. Example: pinned at 100 vs unpinned at 500 gives the pinned
     * row first; two unpinned rows at 100 and 500 give 500 first.
     */
    private static void sort(List<RecentInfo> recentSessionList) {
        Collections.sort(recentSessionList, new Comparator<RecentInfo>() {
            @Override
            public int compare(RecentInfo lhs, RecentInfo rhs) {
                Long lhsTime = lhs.getUpdateTime();
                Long rhsTime = rhs.getUpdateTime();
                boolean isLtop = lhs.isTop();
                // 置顶的排在前面，同状态按更新时间倒序
                if (isLtop == rhs.isTop()) {
                    // Comparing rhs to lhs, not lhs to rhs, is what makes the order newest first.
                    return rhsTime.compareTo(lhsTime);
                } else if (isLtop) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * @brief 获取最近联系人列表
     */
    public List<IMSessionInfo> getRecentSessionList() {
        // The last message that failed to send is kept as JSON in shared preferences. A parse
        // error is only printed, which leaves messageBase null so no overlay happens.
        String json = (String) SharedPreferencesUtils.getParam(context, SharedPreferencesUtils.LAST_FAILED_MSG_KEY, "");
        MessageBase messageBase = null;
        if (!cn.oa.android.lib.util.StringUtil.isEmpty(json)) {
            try {
                messageBase = JSONUtils.fromJson(json, MessageBase.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Once the map is loaded, only the one session matching the failed message is patched in
        // place. Otherwise every stored session is read from the database, patched, and then
        // filtered before it goes into the map.
        if (sessionListReady || sessionMap.size() != 0) {
            if (messageBase != null && sessionMap.containsKey(messageBase.getSessionkey())) {
                loadFailLastMsg(messageBase, sessionMap.get(messageBase.getSessionkey()));
            }
        } else {
            List<IMSessionInfo> sessionList = IMModel.getInstance().loadAllSession();
            for (IMSessionInfo sessionInfo : sessionList) {
                loadFailLastMsg(messageBase, sessionInfo);
                SysConstant.SessionType sessionType = SysConstant.SessionType.valueOf(sessionInfo.getPeertype());
                // A group session is kept only if the current user's number is in the stored
                // group's member list. A group missing from the database yields an empty list, so
                // its session is dropped.
                if (sessionType == SysConstant.SessionType.GROUP) {
                    IMGroupInfo group = IMModel.getInstance().loadGroupById(sessionInfo.getPeerid());
                    ArrayList<Long> userIds = group == null ? new ArrayList<Long>() : StringUtil.splitIds(group.getUserlist());
                    if (userIds.contains(AppContextBase.getInstance().getUserNo())) {
                        sessionMap.put(sessionInfo.getSessionkey(), sessionInfo);
                    }
                } else {
                    // A single session is kept whenever loadMemberIgnoreState returns a non-null
                    // list for its peer id, even an empty one.
                    List<Long> members = new ArrayList<>();
                    members.add(Long.valueOf(sessionInfo.getPeerid()));
                    List<MemberInfo> availableMember = ColleagueModel.getInstance().loadMemberIgnoreState(members, true);
                    if (availableMember != null) {
                        sessionMap.put(sessionInfo.getSessionkey(), sessionInfo);
                    }
                }
            }
        }
        // Returns a fresh unordered copy of the map's values, so callers may sort or change the
        // list without touching the map.
        return new ArrayList<>(sessionMap.values());
    }

    /**
     * Unlike getRecentSessionList, this puts every stored session into the map with no
     * group-membership or contact check. The SUCCESS event then sets sessionListReady.
     */
    public void onLocalLoginOk() {
        logger.i("session#loadFromDb");

        List<IMSessionInfo> sessionList = IMModel.getInstance().loadAllSession();
        for (IMSessionInfo sessionEntity : sessionList) {
            sessionMap.put(sessionEntity.getSessionkey(), sessionEntity);
        }
        triggerEvent(SessionEvent.RECENT_SESSION_LIST_SUCCESS);
    }

    /**
     * A last time of 0 is always sent, so the server is asked for the full recent-session list
     * rather than only changes.
     */
    public void onLocalNetOk() {
        int latestUpdateTime = 0;
        logger.d("session#更新时间:" + latestUpdateTime);
        reqGetRecentContacts(latestUpdateTime);
    }

    /**
     * Local data is loaded and announced first, so a list can show before the network reply
     * arrives; the request then refreshes it.
     */
    public void onNormalLoginOk() {
        logger.d("recent#onLogin Successful");
        onLocalLoginOk();
        onLocalNetOk();
    }

    /**
     * Only logs; the map and the database are left unchanged by this notification.
     */
    public void onRemoveSession(IMBuddy.IMRemoveSessionNotify notify) {
        logger.i("session#onRepRemoveSession");
    }

    //最近联系人会话处理
    public void onRepRecentContacts(IMBuddy.IMRecentContactSessionRsp rsp) {
        // Each server entry becomes a session and its latest message. A session replaces any map
        // entry with the same key, then both lists are saved in batches. An empty reply still runs
        // the two batch calls but posts no event.
        logger.i("session#onRepRecentContacts");

        long userId = rsp.getUserid();
        List<IMBaseDefine.RecentSessionInfo> contactSessionList = rsp.getList();
        logger.i("contact#user:%d  cnt:%d", userId, contactSessionList.size());
        //更改数据
        ArrayList<IMSessionInfo> sessions = new ArrayList<>();
        ArrayList<IMMessageInfo> msgs = new ArrayList<>();
        for (IMBaseDefine.RecentSessionInfo contactSession : contactSessionList) {
            IMSessionInfo entity = ProtoBuf2JavaBean.getSessionEntity(contactSession);
            MessageBase messageEntity = ProtoBuf2JavaBean.getMessageEntity(contactSession);
            sessionMap.put(entity.getSessionkey(), entity);

            sessions.add(entity);
            msgs.add(messageEntity);
        }

        logger.d("session#onRepRecentContacts is ready,now broadcast");
        imModel.batchInsertOrUpdateSession(sessions);
        imModel.batchInsertOrUpdateMessage(msgs);
        if (sessions.size() > 0)
            triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /**
     * A non-zero result is only logged; the local removal already done in reqRemoveSession is not
     * undone.
     */
    public void onRepRemoveSession(IMBuddy.IMRemoveSessionRsp rsp) {
        logger.i("session#onRepRemoveSession");
        int state = rsp.getResult();
        if (state != 0) {
            logger.e("session#removeSession failed");
        }
    }

    /**
     * @brief 请求最近联系人会话
     * 会话信息  包括多人会话、单人会话
     */
    public void reqGetRecentContacts(int latestUpdateTime) {
        // Builds the request from the enterprise number and login id held by the login manager, so
        // it needs a completed login to carry real ids.
        logger.i("session#reqGetRecentContacts");
        long enterpriseNo = IMLoginManager.getInstance().getEnterpriseNo();
        long userId = IMLoginManager.getInstance().getLoginId();
        IMBuddy.IMRecentContactSessionReq imRecentContactSessionReq = IMBuddy.IMRecentContactSessionReq.newBuilder()
                .setLastTime(latestUpdateTime)
                .setUserid(userId)
                .setEnterpriseno(enterpriseNo)
                .build();
        socketManager.sendRequest(imRecentContactSessionReq, 24881);
    }

    //删除最近联系会话
    public void reqRemoveSession(RecentInfo recentInfo) {
        // Local removal happens first and only when the key is in the map. In that order, the
        // entry is dropped, its unread count is cleared, the database row is deleted, the pin is
        // removed, and the update event is posted.
        logger.i("session#reqRemoveSession");
        long enterpriseNo = loginManager.getEnterpriseNo();
        long userId = loginManager.getLoginId();
        String sessionKey = recentInfo.getSessionKey();

        if (sessionMap.containsKey(sessionKey)) {
            sessionMap.remove(sessionKey);
            IMUnreadMsgManager.getInstance().readUnreadSession(sessionKey);
            IMModel.getInstance().deleteSession(sessionKey);

            //去除要删除的最近联系人置顶
            ConfigurationSp.getInstance(context, userId).setSessionTop(sessionKey, false);

            triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
        }

        // The server request is sent even when the key was not in the map. The session type is
        // narrowed to a byte to fit the request field.
        IMBuddy.IMRemoveSessionReq imRemoveSessionReq = IMBuddy.IMRemoveSessionReq.newBuilder()
                .setEnterpriseno(enterpriseNo)
                .setUserid(userId)
                .setToPeer(recentInfo.getPeerId())
                .setSessionType((byte) recentInfo.getSessionType())
                .build();
        socketManager.sendRequest(imRemoveSessionReq, 24882);
    }

    public boolean isSessionListReady() {
        return sessionListReady;
    }

    /**
     * Setting true makes getRecentSessionList stop reading from the database, even with an empty
     * map.
     */
    public void setSessionListReady(boolean ready) {
        this.sessionListReady = ready;
    }

    @Override
    public void doOnStart() {
        // The isRegistered check keeps a repeated start from registering this subscriber on the
        // event bus twice.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().register(this);
        }
    }

    /**
     * 撤回、删除消息时，处理回包的代码只改了数据库里的会话（最新消息改为撤回，或会话删除），内存里的会话按数据库重取
     */
    public void onEvent(MsgWithdrawEvent event) {
        // Matches on peer id alone, so a single and a group session with the same numeric id are
        // both reloaded. Removing during iteration is allowed by the concurrent map's iterator,
        // and one update event is posted for each matching session.
        for (IMSessionInfo session : sessionMap.values()) {
            if (session.getPeerid() == event.getSessionId()) {
                // A null result from the database means the session no longer exists there, so it
                // is removed from memory too; otherwise the stored copy replaces the map entry.
                IMSessionInfo stored = IMModel.getInstance().findLastSessionMessage(session.getSessionkey());
                if (stored == null) {
                    sessionMap.remove(session.getSessionkey());
                } else {
                    sessionMap.put(stored.getSessionkey(), stored);
                }
                triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
            }
        }
    }

    @Override
    public void reset() {
        // Clears both pieces of state, so the next getRecentSessionList call reloads from the
        // database.
        sessionListReady = false;
        sessionMap.clear();
    }

    /**
     * The ready flag is set before posting, so subscribers to the SUCCESS event already see
     * isSessionListReady() return true.
     */
    public void triggerEvent(SessionEvent event) {
        switch (event) {
            case RECENT_SESSION_LIST_SUCCESS:
                sessionListReady = true;
                break;
            default:
                break;
        }
        AppContextBase.getInstance().getEventBus().post(event);
    }

    /**
     * 创建群组 本地主动创建 不需要网络交互
     *
     * @param imGroupInfo
     */
    public void updateSession(IMGroupInfo imGroupInfo) {
        // Builds a session for a group the user just created, with placeholder text as its latest
        // message and id 0. It stores it in the map, saves it, and posts an update, replacing any
        // session with the same key.
        logger.d("recent#updateSession GroupEntity:" + imGroupInfo);
        IMSessionInfo sessionEntity = new IMSessionInfo();
        sessionEntity.setLatestmsgtype(SysConstant.MsgType.GROUP_TEXT.value());
        sessionEntity.setUptime(imGroupInfo.getUptime());
        sessionEntity.setCrtime(imGroupInfo.getCrtime());
        // Temporary groups get the discussion-group placeholder; every other group type gets the
        // new-group one.
        sessionEntity.setLatestmsgdata(imGroupInfo.getType() == SysConstant.GroupType.TEMP.value() ? "[你创建的讨论组喔]" : "[你创建的新群喔]");
        sessionEntity.setTalkid(imGroupInfo.getUserid());
        sessionEntity.setLatestmsgid(0L);
        sessionEntity.setPeerid(imGroupInfo.getPeerid());
        sessionEntity.setPeertype(SysConstant.SessionType.GROUP.value());
        sessionEntity.setSessionkey(EntityChangeEngine.getSessionKey(sessionEntity.getPeerid(), sessionEntity.getPeertype()));
        sessionEntity.setUserid(AppContextBase.getInstance().getUserNo());
        sessionEntity.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        // Each session gets a newly generated long id as its cid.
        sessionEntity.setCid(StringUtil.getLongUUID());

        sessionMap.put(sessionEntity.getSessionkey(), sessionEntity);
        ArrayList<IMSessionInfo> sessionList = new ArrayList<>(1);
        sessionList.add(sessionEntity);
        IMModel.getInstance().batchInsertOrUpdateSession(sessionList);
        triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /**
     * @brief 收到最近联系人更新
     */
    public void updateSession(MessageBase messageInfo) {
        // Creates or refreshes the session a message belongs to, saves it, and posts an update. A
        // null message ends with only a log line.
        logger.d("recent#updateSession msg:" + messageInfo);

        if (messageInfo == null) {
            logger.d("recent#updateSession is end,cause by msg is null");
            return;
        }
        loginManager.getEnterpriseNo();
        IMSessionInfo sessionInfo;

        // isSend tells whether the current login sent the message, and getPeerId uses that to pick
        // the other party, or the group, as the session's peer.
        long peerId = messageInfo.getPeerId(messageInfo.isSend(loginManager.getLoginId()));//获取会话id  发送者或者接收者id
        sessionInfo = sessionMap.get(messageInfo.getSessionkey());
        if (sessionInfo == null) {
            logger.d("session#updateSession#not found msgSessionEntity");
            // A new session is built from the message. Its stored key is recomputed from the
            // chosen peer id and the message's peer type.
            sessionInfo = EntityChangeEngine.getSessionEntity(messageInfo);
            sessionInfo.setPeerid(peerId);
            sessionInfo.setSessionkey(EntityChangeEngine.getSessionKey(sessionInfo.getPeerid(), sessionInfo.getPeertype()));
            sessionInfo.setUserid(AppContextBase.getInstance().getUserNo());
            sessionInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
            sessionInfo.setCid(StringUtil.getLongUUID());
            // A group not yet known locally triggers a detail request, but the session is still
            // stored and announced right away.
            if (sessionInfo.getPeertype() == SysConstant.SessionType.GROUP.value() && groupManager.findGroup(peerId) == null) {
                //本地还没有该群组，请求群组详情
                groupManager.reqGroupDetailInfo(peerId);
            }
        } else {
            logger.d("session#updateSession#msgSessionEntity already in Map");
            // An existing entry is updated in place with the message's time, display text, sender,
            // id and type; its creation time and key stay as they were.
            sessionInfo.setUptime(messageInfo.getUptime());
            sessionInfo.setLatestmsgdata(messageInfo.getMessageDisplay());
            sessionInfo.setTalkid(messageInfo.getFromid());
            sessionInfo.setLatestmsgid(messageInfo.getMsgid());
            sessionInfo.setLatestmsgtype(messageInfo.getMsgtype());
        }


        ArrayList<IMSessionInfo> sessionList = new ArrayList<>(1);
        sessionList.add(sessionInfo);
        // The database is written before the map update and the event, so listeners that reload
        // from the database see the new state.
        IMModel.getInstance().batchInsertOrUpdateSession(sessionList);

        sessionMap.put(sessionInfo.getSessionkey(), sessionInfo);
        triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /**
     * Mutates sessionInfo only when the failed message exists, belongs to this session, and was
     * created strictly later. Example: session crtime 1000 with message crtime 1500 is
     * overwritten; equal times of 1000 leave it alone. The peer id is taken as if the current user
     * sent the message.
     */
    private void loadFailLastMsg(MessageBase messageBase, IMSessionInfo sessionInfo) {
        if (null != messageBase && messageBase.getSessionkey().equals(sessionInfo.getSessionkey())) {
            long sessionTime = sessionInfo.getCrtime();
            long msgTime = messageBase.getCrtime();
            if (msgTime > sessionTime) {
                sessionInfo.setCid(messageBase.getCid());
                sessionInfo.setCrtime(messageBase.getCrtime());
                sessionInfo.setEntid(messageBase.getEntid());
                sessionInfo.setLatestmsgdata(messageBase.getContent());
                sessionInfo.setLatestmsgid(messageBase.getMsgid());
                sessionInfo.setLatestmsgtype(messageBase.getMsgtype());
                sessionInfo.setLocalid(messageBase.getLocalid());
                sessionInfo.setPeerid(messageBase.getPeerId(true));
                sessionInfo.setPeertype(messageBase.getSessionType());
                sessionInfo.setSessionkey(messageBase.getSessionkey());
                sessionInfo.setState(messageBase.getState());
                sessionInfo.setUptime(messageBase.getUptime());
                sessionInfo.setUserid(messageBase.getUserid());
            }
        }

    }

    /**
     * @brief 将会话转换为最近联系人并加入列表
     */
    private void sessionToRecent(List<RecentInfo> recentSessionList, long loginId, Map<Long, MemberInfo> contactMap,
                                 Map<String, UnreadEntity> unreadMsgMap,
                                 Map<Long, IMGroupInfo> groupMap, IMSessionInfo session) {
        // Only GROUP and SINGLE sessions can produce a row; any other type is skipped without
        // error.
        int sessionType = session.getPeertype();
        long peerId = session.getPeerid();


        String destId = session.getSessionkey();
        UnreadEntity unreadEntity = unreadMsgMap.get(destId);
        if (sessionType == SysConstant.SessionType.GROUP.value()) {
            // A group row needs the group in the in-memory map and also a stored copy in the
            // database that lists the current user as a member.
            IMGroupInfo temp = groupMap.get(peerId);
            if (temp != null) {
                RecentInfo recentInfo = new RecentInfo(session, temp, unreadEntity);
                ConfigurationSp cfgSp = ConfigurationSp.getInstance(context, loginId);
                if (cfgSp.isTopSession(destId)) {
                    recentInfo.setTop(true);
                }
                // The sender of the latest message is looked up by talk id. When found, the row
                // text becomes "SenderName: text".
                MemberInfo contactTmp = contactMap.get(session.getTalkid());
                IMGroupInfo entity = IMModel.getInstance().loadGroupById(recentInfo.getPeerId());
                if (entity != null) {
                    ArrayList<Long> groupUserList = StringUtil.splitIds(entity.getUserlist());
                    if (groupUserList.contains(AppContextBase.getInstance().getUserNo())) {
                        //设置最后一条消息是谁发的
                        if (contactTmp != null) {
                            String newLastMsg = recentInfo.getLatestMsgData();
                            newLastMsg = contactTmp.getProfname() + ": " + newLastMsg;
                            recentInfo.setLatestMsgData(newLastMsg);
                        }
                        // A true NOTIFICATION setting for this session key marks the row as muted.
                        boolean isForbidden = ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId()).getCfg(recentInfo.getSessionKey(), ConfigurationSp.CfgDimension.NOTIFICATION);
                        if (isForbidden) {
                            recentInfo.setForbidden(true);
                        }
                        // Groups without a name get one made from their member id list.
                        if (cn.oa.android.lib.util.StringUtil.isEmpty(recentInfo.getName()))
                            recentInfo.setName(Tools.getGroupName(groupUserList));
                        recentSessionList.add(recentInfo);
                    }
                }

            }
        } else if (sessionType == SysConstant.SessionType.SINGLE.value()) {
            // Falls back to the contact manager when the shared contact map lacks the peer; a
            // session whose peer cannot be found gives no row.
            MemberInfo contactTmp = contactMap.get(peerId);
            if (contactTmp == null) {
                contactTmp = contactManager.findContact(peerId);
            }
            if (contactTmp != null) {
                RecentInfo recentInfo = new RecentInfo(session, contactTmp, unreadEntity);
                ConfigurationSp cfgSp = ConfigurationSp.getInstance(context, loginId);
                if (cfgSp.isTopSession(destId)) {
                    recentInfo.setTop(true);
                }
                boolean isForbidden = ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId()).getCfg(recentInfo.getSessionKey(), ConfigurationSp.CfgDimension.NOTIFICATION);
                if (isForbidden) {
                    recentInfo.setForbidden(true);
                }
                recentSessionList.add(recentInfo);
            }
        }

    }

    /**
     * Repeats sessionToRecent's rules, but keeps only rows whose name contains filter, as a
     * case-sensitive substring. An empty filter keeps every row, and a null filter makes
     * String.contains throw once a row reaches that check.
     */
    public List<RecentInfo> getRecentListInfo(String filter) {
        List<RecentInfo> recentSessionList = new ArrayList<>();
        long loginId = IMLoginManager.getInstance().getLoginId();
        List<IMSessionInfo> allSessions = getRecentSessionList();
        Map<Long, MemberInfo> contactMap = IMContactManager.getInstance().getUserMap();
        Map<String, UnreadEntity> unreadMsgMap = IMUnreadMsgManager.getInstance().getUnreadMsgMap();
        Map<Long, IMGroupInfo> groupMap = IMGroupManager.getInstance().getGroupMap();

        for (IMSessionInfo session : allSessions) {
            int sessionType = session.getPeertype();
            long peerId = session.getPeerid();


            String destId = session.getSessionkey();
            UnreadEntity unreadEntity = unreadMsgMap.get(destId);
            if (sessionType == SysConstant.SessionType.GROUP.value()) {
                IMGroupInfo imGroupInfo = groupMap.get(peerId);

                if (imGroupInfo != null) {
                    RecentInfo recentInfo = new RecentInfo(session, imGroupInfo, unreadEntity);

                    ConfigurationSp cfgSp = ConfigurationSp.getInstance(context, loginId);
                    if (cfgSp.isTopSession(destId)) {
                        recentInfo.setTop(true);
                    }
                    MemberInfo contactTmp = contactMap.get(session.getTalkid());

                    IMGroupInfo entity = IMModel.getInstance().loadGroupById(recentInfo.getPeerId());
                    if (entity != null) {
                        ArrayList<Long> groupUserList = StringUtil.splitIds(entity.getUserlist());
                        if (groupUserList.contains(AppContextBase.getInstance().getUserNo())) {

                            //设置最后一条消息是谁发的
                            if (contactTmp != null) {
                                String newLastMsg = recentInfo.getLatestMsgData();
                                newLastMsg = contactTmp.getProfname() + ": " + newLastMsg;
                                recentInfo.setLatestMsgData(newLastMsg);
                            }
                            boolean isForbidden = ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId()).getCfg(recentInfo.getSessionKey(), ConfigurationSp.CfgDimension.NOTIFICATION);
                            if (isForbidden) {
                                recentInfo.setForbidden(true);
                            }
                            if (cn.oa.android.lib.util.StringUtil.isEmpty(recentInfo.getName()))
                                recentInfo.setName(Tools.getGroupName(groupUserList));
                            // The filter runs after the generated-name fallback, so unnamed groups
                            // match on their generated name. The sender prefix only changes the
                            // message text, not the name.
                            if (recentInfo.getName().contains(filter))
                                recentSessionList.add(recentInfo);
                        }
                    }


                }
            } else if (sessionType == SysConstant.SessionType.SINGLE.value()) {
                MemberInfo contactTmp = contactMap.get(peerId);
                if (contactTmp == null) {
                    contactTmp = contactManager.findContact(peerId);
                }
                if (contactTmp != null) {
                    RecentInfo recentInfo = new RecentInfo(session, contactTmp, unreadEntity);

                    ConfigurationSp cfgSp = ConfigurationSp.getInstance(context, loginId);
                    if (cfgSp.isTopSession(destId)) {
                        recentInfo.setTop(true);
                    }
                    boolean isForbidden = ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId()).getCfg(recentInfo.getSessionKey(), ConfigurationSp.CfgDimension.NOTIFICATION);
                    if (isForbidden) {
                        recentInfo.setForbidden(true);
                    }
                    // Single rows are matched on the name RecentInfo took from the contact.
                    if (recentInfo.getName().contains(filter))
                        recentSessionList.add(recentInfo);
                }
            }
        }
        // Uses the same pinned-first, newest-first order as the unfiltered list.
        sort(recentSessionList);
        return recentSessionList;
    }

}
