/*
 * Represents a plain text chat message. buildForSend fills every field of an outgoing message,
 * parseFromDB copies a stored message as is, and parseFromNet copies a received one and marks it
 * with state 3 and the plain text display type. getSendContent encrypts the raw content with no
 * markers around it, unlike LocationMessage.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class TextMessage extends MessageBase {

	public TextMessage(){
		// New messages get a fresh local id; the private copy constructor keeps the copied id
		// instead.
		setMsgid(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());
	}
	
    // 自己发送信息的时候，new 一个对象
    public static TextMessage buildForSend(String content, MemberInfo fromBean, long toId, int sessionType) {
        long curTime = DateUtil.currentTimeMillis();
        TextMessage message = new TextMessage();
        message.setFromid(fromBean.getUserid());
        message.setToid(toId);
        message.setUptime(curTime);
        message.setCrtime(curTime);
        message.setDisplaytype(SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value());
        int msgType = (sessionType == SysConstant.SessionType.GROUP.value()) ? SysConstant.MsgType.GROUP_TEXT.value() : SysConstant.MsgType.SINGLE_TEXT.value();
        message.setMsgtype(msgType);
        message.setState(1);
        // Content must not be null, since MessageBase.setContent throws on null.
        message.setContent(content);
        // new 对象后，自动生成会话key
        message.buildSessionKey(true);
        message.setCid(StringUtil.getLongUUID());
        message.setUserid(AppContextBase.getInstance().getUserNo());
        message.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        return message;
    }

    // 解析从DB中读取的数据的时候进行
    public static TextMessage parseFromDB(IMMessageInfo msg) {
        return new TextMessage(msg);
    }

    // 解析网络数据
    public static TextMessage parseFromNet(IMMessageInfo msg) {
        // The content is kept exactly as received; unlike LocationMessage, nothing is checked or
        // stripped.
        TextMessage textMessage = new TextMessage(msg);
        textMessage.setState(3);
        textMessage.setDisplaytype(SysConstant.MsgDisplayType.SHOW_ORIGIN_TEXT_TYPE.value());
        return textMessage;
    }

    @Override
    public byte[] getSendContent() {
        byte[] result = null;
        String dataContent = getContent();
        // The encrypted text, not the plain content, is what gets logged.
        String encryptContent = new String(AES.encrypt(dataContent));
        Logger.getLogger().d("chat#sendContent#", encryptContent);
        try {
        	result = encryptContent.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    private TextMessage(IMMessageInfo msg){
    	super(msg);
    }
}
