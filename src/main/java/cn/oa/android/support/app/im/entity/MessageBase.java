/*
 * Base for chat messages, adding behaviour on top of IMMessageInfo. It copies a stored message
 * field by field, derives the session type from the message type, picks the peer id for a
 * direction and builds the session key from both. Subclasses supply getSendContent and may replace
 * getContent; the base returns null as the send payload. equals compares stored field values
 * rather than identity.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;

public class MessageBase extends IMMessageInfo
{
	/**
	 * Serves as both the pattern and the text searched in setContent, so the replace returns the
	 * given content unchanged.
	 */
	private static final String MSG = "{body}";
	public static MessageBase parseFromDB(IMMessageInfo localMessage){
		return new MessageBase(localMessage);
	}
	
	/*子类使用*/
	public MessageBase(IMMessageInfo message) {
		setLocalid(message.getLocalid());
    	setMsgid(message.getMsgid());
    	setFromid(message.getFromid());
    	setToid(message.getToid());
    	setContent(message.getContent());
    	setMsgtype(message.getMsgtype());
    	setSessionkey(message.getSessionkey());
    	setDisplaytype(message.getDisplaytype());
    	setState(message.getState());
    	
    	setCrtime(message.getCrtime());
    	setUptime(message.getUptime());
    	
    	setUserid(message.getUserid());
    	setEntid(message.getEntid());
    	setCid(message.getCid());
    	setPrevid(message.getPrevid());
	}
	
	/**
	 * Reads msgtype, plus toid or fromid, so those must already be set; stores the key on the
	 * message and returns it.
	 */
	public String buildSessionKey(boolean isSend){
		int sessionType = getSessionType();
		long peerId = getPeerId(isSend);
		setSessionkey(EntityChangeEngine.getSessionKey(peerId, sessionType));
		return getSessionkey();
	}
	
	
	
	
	/**
	 * Accepts any IMMessageInfo, not only MessageBase. Content, localid and sessionkey are
	 * compared with equals on this object's values, so a null in any of them throws
	 * NullPointerException.
	 */
	public boolean equals(Object object){
		if(this == object){
			return true;
		}
		if(!(object instanceof IMMessageInfo)){
			return false;
		}
		
		IMMessageInfo e = (IMMessageInfo)object;
		if(getCrtime() != e.getCrtime()){
			return false;
		}
		if(getDisplaytype() != e.getDisplaytype()){
			return false;
		}
		if(getFromid() != e.getFromid()){
			return false;
		}
		if(getMsgid() != e.getMsgid()){
			return false;
		}
		if(getMsgtype() != e.getMsgtype()){
			return false;
		}
		if(getState() != e.getState()){
			return false;
		}
		if(getToid() != e.getToid()){
			return false;
		}
		if(getUptime() != e.getUptime()){
			return false;
		}
		if(!getContent().equals(e.getContent())){
			return false;
		}
		if(!getLocalid().equals(e.getLocalid())){
			return false;
		}
		if(!getSessionkey().equals(e.getSessionkey())){
			return false;
		}
		return true;
	}
	
	public byte[] getSendContent(){
		return null;
	}
	
	public MessageBase(){
		
	}
	
	@Override
	public void setContent(String content) {
		// A null content throws NullPointerException, because String.replace rejects a null
		// replacement.
		super.setContent(MSG.replace(MSG, content));
	}
	
	/**
	 * Plain and @ text show their content, every other listed display type shows a fixed bracketed
	 * label, and any unmatched type shows the unknown-message label.
	 */
	public String getMessageDisplay() {
        int displayType = getDisplaytype();
        switch (SysConstant.MsgDisplayType.valueOf(displayType)) {
            case SHOW_AUDIO_TYPE:
                return "[语音]";
            case SHOW_ORIGIN_TEXT_TYPE:
                return getContent();
            case SHOW_IMAGE_TYPE:
                return "[图片]";
            case SHOW_MIX_TEXT:
                return "[图文消息]";
            case SHOW_LOCATION_TYPE:
                return "[位置]";
            case SHOW_FILE_TYPE:
                return "[文件]";
            case SHOW_MOD_TYPE:
                return "[模块]";
            case SHOW_VIDEO_TYPE:
            	return "[视频]";
            case SHOW_AT_TEXT_TYPE:
            	return getContent();
        }
        return "[未知消息]";
    }
	
	/**
	 * For a sent message the peer is the receiver. For a received one it is the sender in a single
	 * session and the receiver in a group or any other session. Example: a received single message
	 * from 7 to 3 gives 7.
	 */
	public long getPeerId(boolean isSend) {
        // 抽象peerId
        // 是否是发送的消息
        // 发送消息,from就是自己
        // 接受消息,from就是相对的
        if(isSend){
        	return getToid();
        }else {
        	int sessionType = getSessionType();
        	switch (SysConstant.SessionType.valueOf(sessionType)) {
        	case SINGLE:
        		return getFromid();
        	case GROUP:
        		return getToid();
        	}
        }
        
        return getToid();
    }
    
	public int getSessionType(){
		int msgType = getMsgtype();
		// Only the text and audio types are mapped; any other message type counts as a single
		// session.
		switch (SysConstant.MsgType.valueOf(msgType)) {
		case SINGLE_TEXT:
		case SINGLE_AUDIO:
			return SysConstant.SessionType.SINGLE.value();
		case GROUP_TEXT:
		case GROUP_AUDIO:
			return SysConstant.SessionType.GROUP.value();
		}
		return SysConstant.SessionType.SINGLE.value();
	}
	
	public boolean isSend(long loginId) {
        return loginId == getFromid();
	}
	public boolean isMsgGif() {
        String content = getContent();
        if (!StringUtil.isEmpty(content) && content.contains("[//")) {
            return true;
        } else {
            return false;
        }
    }
	@Override
	public String toString() {
		return "MessageEntity{" +
				"id=" + getLocalid() +
				", msgId=" + getMsgid() +
				", fromId=" + getFromid() +
				", toId=" + getToid() +
				", content='" + getContent() + '\'' +
				", msgType=" + getMsgtype() +
				", displayType=" + getDisplaytype() +
				", status=" + getState() +
				", created=" + getCrtime() +
				", updated=" + getUptime() +
				'}';
	}
}
