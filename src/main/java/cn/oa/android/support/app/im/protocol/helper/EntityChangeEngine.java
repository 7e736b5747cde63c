package cn.oa.android.support.app.im.protocol.helper;

import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.info.IMSessionInfo;

/**
 * 会话 key 的生成与拆分，以及消息到会话实体的转换。会话 key 为 "会话类型_对方id"，如 "1_1002"。
 */
public class EntityChangeEngine {

    private static final String SESSION_KEY_SEPARATOR = "_";

    public static String getSessionKey(long peerId, int sessionType) {
        return sessionType + SESSION_KEY_SEPARATOR + peerId;
    }

    /**
     * @return {会话类型, 对方id}
     */
    public static String[] spiltSessionKey(String sessionKey) {
        String[] params = sessionKey.split(SESSION_KEY_SEPARATOR, 2);
        if (params.length != 2) {
            throw new IllegalArgumentException("spiltSessionKey error,cause by sessionKey " + sessionKey);
        }
        return params;
    }

    /**
     * 由最新一条消息生成会话实体，对方 id 和 key 由调用方按收发方向设置
     */
    public static IMSessionInfo getSessionEntity(MessageBase msg) {
        IMSessionInfo sessionInfo = new IMSessionInfo();
        sessionInfo.setPeertype(msg.getSessionType());
        sessionInfo.setLatestmsgtype(msg.getMsgtype());
        sessionInfo.setLatestmsgid(msg.getMsgid());
        sessionInfo.setLatestmsgdata(msg.getMessageDisplay());
        sessionInfo.setTalkid(msg.getFromid());
        sessionInfo.setCrtime(msg.getCrtime());
        sessionInfo.setUptime(msg.getUptime());
        sessionInfo.setState(msg.getState());
        return sessionInfo;
    }
}
