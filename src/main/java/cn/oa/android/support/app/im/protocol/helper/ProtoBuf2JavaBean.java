package cn.oa.android.support.app.im.protocol.helper;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.MessageLiteOrBuilder;
import cn.oa.android.support.app.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 把协议数据转成本地消息/会话实体：文本类消息体是 AES 加密后的 UTF-8 文本，
 * 图片、文件、位置、视频、@ 消息的明文带 "&$#@~^@[{:" ... ":}]&$~@#@" 包裹的 JSON，按其中的 type 区分；
 * 语音消息体是 4 字节时长加语音数据。
 */
public class ProtoBuf2JavaBean {
    private static Logger logger = Logger.getLogger(ProtoBuf2JavaBean.class);

    /**
     * 收到的消息、历史消息
     */
    public static MessageBase getMessageEntity(MessageLiteOrBuilder packet) {
        IMMessageInfo info = new IMMessageInfo();
        info.setMsgid(packet.getMsgid());
        info.setFromid(packet.getFrom());
        info.setToid(packet.getToPeer());
        info.setMsgtype(packet.getMsgType());
        info.setCrtime(packet.getTime());
        info.setUptime(packet.getTime());
        return getMessageEntity(info, packet.getMsg());
    }

    /**
     * 最近会话中的最新一条消息。会话数据里没有发送者时，单聊按对方发送处理。
     */
    public static MessageBase getMessageEntity(IMBaseDefine.RecentSessionInfo sessionInfo) {
        boolean isGroup = sessionInfo.sessionType == SysConstant.SessionType.GROUP.value();
        long loginId = IMLoginManager.getInstance().getLoginId();
        long from = sessionInfo.fromUserId;
        if (from == 0 && !isGroup) {
            from = sessionInfo.sessionId;
        }
        IMMessageInfo info = new IMMessageInfo();
        info.setMsgid(sessionInfo.latestMsgId);
        info.setFromid(from);
        info.setToid(isGroup || from == loginId ? sessionInfo.sessionId : loginId);
        info.setMsgtype(getMsgType(sessionInfo));
        long time = sessionInfo.latestMsgTime > 0 ? sessionInfo.latestMsgTime : sessionInfo.updateTime;
        info.setCrtime(time);
        info.setUptime(time);
        MessageBase messageBase = getMessageEntity(info, sessionInfo.latestMsgData);
        if (messageBase != null) {
            messageBase.setSessionkey(EntityChangeEngine.getSessionKey(sessionInfo.sessionId, sessionInfo.sessionType));
        }
        return messageBase;
    }

    public static IMSessionInfo getSessionEntity(IMBaseDefine.RecentSessionInfo sessionInfo) {
        IMSessionInfo session = new IMSessionInfo();
        session.setSessionkey(EntityChangeEngine.getSessionKey(sessionInfo.sessionId, sessionInfo.sessionType));
        session.setPeerid(sessionInfo.sessionId);
        session.setPeertype(sessionInfo.sessionType);
        session.setLatestmsgid(sessionInfo.latestMsgId);
        session.setLatestmsgtype(getMsgType(sessionInfo));
        session.setLatestmsgdata(getLatestMsgDisplay(getMsgType(sessionInfo), sessionInfo.latestMsgData));
        session.setTalkid(sessionInfo.fromUserId);
        session.setCrtime(sessionInfo.latestMsgTime > 0 ? sessionInfo.latestMsgTime : sessionInfo.updateTime);
        session.setUptime(sessionInfo.updateTime);
        session.setState(3);
        return session;
    }

    /**
     * 会话列表、未读列表中最新消息的显示文字
     */
    public static String getLatestMsgDisplay(int msgType, byte[] data) {
        IMMessageInfo info = new IMMessageInfo();
        info.setMsgtype(msgType);
        MessageBase messageBase = getMessageEntity(info, data);
        return messageBase == null ? "" : messageBase.getMessageDisplay();
    }

    private static int getMsgType(IMBaseDefine.RecentSessionInfo sessionInfo) {
        if (sessionInfo.latestMsgType > 0) {
            return sessionInfo.latestMsgType;
        }
        return sessionInfo.sessionType == SysConstant.SessionType.GROUP.value()
                ? SysConstant.MsgType.GROUP_TEXT.value() : SysConstant.MsgType.SINGLE_TEXT.value();
    }

    private static MessageBase getMessageEntity(IMMessageInfo info, byte[] data) {
        try {
            MessageBase messageBase;
            switch (SysConstant.MsgType.valueOf(info.getMsgtype())) {
                case SINGLE_AUDIO:
                case GROUP_AUDIO:
                    messageBase = AudioMessage.parseFromNet(info, data);
                    break;
                case SINGLE_TEXT:
                case GROUP_TEXT:
                case WITHDRAW_TEXT:
                    info.setContent(decrypt(data));
                    messageBase = parseTextMessage(info);
                    break;
                default:
                    logger.e("ProtoBuf2JavaBean#unknown msgType %d", info.getMsgtype());
                    return null;
            }
            messageBase.setState(3);
            return messageBase;
        } catch (Exception e) {
            logger.e("ProtoBuf2JavaBean#getMessageEntity failed " + e);
            return null;
        }
    }

    private static MessageBase parseTextMessage(IMMessageInfo info) throws Exception {
        String content = info.getContent();
        if (!content.startsWith(SysConstant.MessageConstant.separatorPrefix)
                || !content.endsWith(SysConstant.MessageConstant.separatorSuffix)) {
            return TextMessage.parseFromNet(info);
        }
        String body = content.substring(SysConstant.MessageConstant.separatorPrefix.length(),
                content.length() - SysConstant.MessageConstant.separatorSuffix.length());
        HashMap<String, Object> param = StringUtil.parserArg(body);
        int type = param.containsKey("type") ? cn.oa.android.support.app.util.StringUtil.getInt(param.get("type"), -1) : -1;
        switch (SysConstant.InnerMsgType.valueOf(type)) {
            case IMAGE:
                return ImageMessage.parseFromNet(info);
            case FILE:
                return FileMessage.parseFromNet(info);
            case LOCATION:
                return LocationMessage.parseFromNet(info);
            case VIDEO:
                return VideoMessage.parseFromNet(info);
            default:
                return TextMessage2.parseFromNet(info);
        }
    }

    private static String decrypt(byte[] data) throws UnsupportedEncodingException {
        if (data == null) {
            return "";
        }
        String text = new String(data, "utf-8");
        String plain = AES.decrypt(text);
        return plain == null ? "" : plain;
    }
}
