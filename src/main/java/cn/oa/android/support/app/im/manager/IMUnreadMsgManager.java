package cn.oa.android.support.app.im.manager;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.UnreadEntity;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 未读消息：登录后向服务器拉取各会话未读数，收到消息时累加，进入会话后清零并向服务器回已读
 */
public class IMUnreadMsgManager extends IMManager {
    private Logger logger = Logger.getLogger(IMUnreadMsgManager.class);
    private static IMUnreadMsgManager instance = new IMUnreadMsgManager();

    /** key: sessionKey */
    private Map<String, UnreadEntity> unreadMsgMap = new ConcurrentHashMap<String, UnreadEntity>();

    public static IMUnreadMsgManager getInstance() {
        if (null == instance) instance = new IMUnreadMsgManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    public void onLocalNetOk() {
        reqUnreadMsgContactList();
    }

    public void onNormalLoginOk() {
        reqUnreadMsgContactList();
    }

    private void reqUnreadMsgContactList() {
        IMMessage.IMUnreadMsgCountReq req = IMMessage.IMUnreadMsgCountReq.newBuilder()
                .setEnterpriseno(IMLoginManager.getInstance().getEnterpriseNo())
                .setUserid(IMLoginManager.getInstance().getLoginId())
                .build();
        IMSocketManager.getInstance().sendRequest(req, IMBaseDefine.MessageCmdID.CID_MSG_UNREAD_REQ_COUNT, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                onRepUnreadMsgContactList(IMMessage.IMUnreadMsgCountRsp.parseFrom((DataBuffer) response));
            }

            @Override
            public void onFaild() {
                logger.e("unread#request failed");
            }

            @Override
            public void onTimeout() {
                logger.e("unread#request timeout");
            }
        });
    }

    private void onRepUnreadMsgContactList(IMMessage.IMUnreadMsgCountRsp rsp) {
        unreadMsgMap.clear();
        for (IMBaseDefine.RecentSessionInfo info : rsp.getUnreadMsgList()) {
            if (info.unreadCount <= 0) {
                continue;
            }
            UnreadEntity entity = new UnreadEntity();
            entity.setSessionKey(EntityChangeEngine.getSessionKey(info.sessionId, info.sessionType));
            entity.setPeerId(info.sessionId);
            entity.setSessionType(info.sessionType);
            entity.setUnReadCnt(info.unreadCount);
            entity.setLatestMsgId(info.latestMsgId);
            entity.setFromUserId(info.fromUserId);
            entity.setLatestMsgType(info.latestMsgType);
            entity.setLatestMsgData(ProtoBuf2JavaBean.getLatestMsgDisplay(info.latestMsgType, info.latestMsgData));
            unreadMsgMap.put(entity.getSessionKey(), entity);
        }
        triggerEvent(new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_LIST_OK));
    }

    /**
     * 收到别人发来的消息，累加所在会话的未读数
     */
    public void add(MessageBase msg) {
        if (msg == null || msg.isSend(IMLoginManager.getInstance().getLoginId())) {
            return;
        }
        String sessionKey = msg.getSessionkey();
        UnreadEntity entity = unreadMsgMap.get(sessionKey);
        if (entity == null) {
            entity = new UnreadEntity();
            entity.setSessionKey(sessionKey);
            entity.setPeerId(msg.getPeerId(false));
            entity.setSessionType(msg.getSessionType());
            unreadMsgMap.put(sessionKey, entity);
        }
        entity.setUnReadCnt(entity.getUnReadCnt() + 1);
        entity.setLatestMsgId(msg.getMsgid());
        entity.setFromUserId(msg.getFromid());
        entity.setLatestMsgType(msg.getMsgtype());
        entity.setLatestMsgData(msg.getMessageDisplay());

        UnreadEvent event = new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_RECEIVED);
        event.unreadEntity = entity;
        triggerEvent(event);
    }

    public Map<String, UnreadEntity> getUnreadMsgMap() {
        return unreadMsgMap;
    }

    public UnreadEntity findUnread(String sessionKey) {
        if (sessionKey == null) {
            return null;
        }
        return unreadMsgMap.get(sessionKey);
    }

    public void readUnreadSession(String sessionKey) {
        readUnreadSession(sessionKey, false);
    }

    /**
     * 清除会话的未读数，并对该会话最新一条未读消息回已读
     *
     * @param notify 是否通知界面（主页角标）刷新
     */
    public void readUnreadSession(String sessionKey, boolean notify) {
        UnreadEntity entity = findUnread(sessionKey);
        if (entity == null) {
            return;
        }
        unreadMsgMap.remove(sessionKey);
        if (entity.getLatestMsgId() > 0) {
            MessageBase latest = new MessageBase();
            boolean isGroup = entity.getSessionType() == SysConstant.SessionType.GROUP.value();
            latest.setMsgid(entity.getLatestMsgId());
            latest.setFromid(isGroup ? entity.getFromUserId() : entity.getPeerId());
            latest.setToid(isGroup ? entity.getPeerId() : IMLoginManager.getInstance().getLoginId());
            latest.setMsgtype(isGroup ? SysConstant.MsgType.GROUP_TEXT.value() : SysConstant.MsgType.SINGLE_TEXT.value());
            ackReadMsg(latest);
        }
        if (notify) {
            UnreadEvent event = new UnreadEvent(UnreadEvent.Event.SESSION_READED_UNREAD_MSG);
            event.unreadEntity = entity;
            triggerEvent(event);
        }
    }

    /**
     * 当前会话中显示的消息直接回已读
     */
    public void ackReadMsg(MessageBase msg) {
        IMMessageManager.getInstance().ackReceiveMsg(msg);
    }

    private void triggerEvent(UnreadEvent event) {
        AppContextBase.getInstance().getEventBus().post(event);
    }

    @Override
    public void reset() {
        unreadMsgMap.clear();
    }
}
