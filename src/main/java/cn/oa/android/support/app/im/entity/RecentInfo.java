/*
 * Builds one recent-session row from a session record, its unread entry, and either a group or a
 * member. Each public constructor first runs the private one, which copies the session fields and
 * the unread count. Then it fills the display name and the avatar list for its kind of peer. The
 * no-arg constructor leaves the row empty for filling through setters.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表中的一行：会话、对方（人或群）和未读数合在一起
 */
public class RecentInfo extends BaseInfo {
    /** 群头像最多拼几个成员 */
    private static final int MAX_GROUP_AVATAR = 9;

    private String sessionKey;
    private long peerId;
    private int sessionType;
    private String name = "";
    private String latestMsgData = "";
    private long latestMsgId;
    private int latestMsgType;
    private long updateTime;
    private int unReadCnt;
    private boolean top;
    private boolean forbidden;
    /**
     * Stays null after the no-arg constructor and has no setter; only the group and member
     * constructors create it.
     */
    private List<String> avatar;

    public RecentInfo() {
    }

    /**
     * Takes the group's name and the logos of at most the first 9 ids in its user list, in list
     * order. A group of 3 members gives 3 avatars; a group of 20 gives 9.
     */
    public RecentInfo(IMSessionInfo session, IMGroupInfo group, UnreadEntity unreadEntity) {
        this(session, unreadEntity);
        name = group.getName();
        avatar = new ArrayList<String>();
        List<Long> ids = StringUtil.splitIds(group.getUserlist());
        for (int i = 0; i < ids.size() && i < MAX_GROUP_AVATAR; i++) {
            avatar.add(ColleagueModel.getInstance().getLogo(ids.get(i)));
        }
    }

    /**
     * A single peer gets its profile name and exactly one avatar, the member's own logo.
     */
    public RecentInfo(IMSessionInfo session, MemberInfo member, UnreadEntity unreadEntity) {
        this(session, unreadEntity);
        name = member.getProfname();
        avatar = new ArrayList<String>();
        avatar.add(ColleagueModel.getInstance().getLogo(member.getUserid()));
    }

    /**
     * Copies the session key, peer, type, latest message fields and update time from the session.
     * A null unread entry counts as 0 unread. top and forbidden are not set here and stay false
     * until their setters are called.
     */
    private RecentInfo(IMSessionInfo session, UnreadEntity unreadEntity) {
        sessionKey = session.getSessionkey();
        peerId = session.getPeerid();
        sessionType = session.getPeertype();
        latestMsgData = session.getLatestmsgdata();
        latestMsgId = session.getLatestmsgid();
        latestMsgType = session.getLatestmsgtype();
        updateTime = session.getUptime();
        unReadCnt = unreadEntity == null ? 0 : unreadEntity.getUnReadCnt();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public long getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(long latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public List<String> getAvatar() {
        return avatar;
    }
}
