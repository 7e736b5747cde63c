/*
 * Plain holder of per-session unread data: the session key, peer id and session type, the unread
 * count, and the latest message's id, sender, type and text. Every field has a getter and a
 * setter, and there is no other logic. Only latestMsgData starts non-null, as the empty string;
 * sessionKey starts null and the numeric fields start at 0. RecentInfo reads only the unread count
 * from it.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 一个会话的未读信息
 */
public class UnreadEntity extends BaseInfo {
    private String sessionKey;
    private long peerId;
    private int sessionType;
    private int unReadCnt;
    private long latestMsgId;
    private long fromUserId;
    private int latestMsgType;
    private String latestMsgData = "";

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

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public long getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(long latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }
}
