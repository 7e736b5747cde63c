/*
 * Event that pairs an event code with a message, its session key and an integer type; all three
 * are set once in the constructor and are read only through getters.
 */
package cn.oa.android.app.im.api.event;

import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.job.event.EventBase;

public class TranspondMsgEvent extends EventBase {
	private MessageBase message;
	private String sessionKey;
	private int type;

	public TranspondMsgEvent(int event,String sessionKey,MessageBase msg,int type) {
		super(event);
		this.sessionKey = sessionKey;
		this.message = msg;
		this.type = type;
	}

	public MessageBase getMessage() {
		return message;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public int getType() {
		return type;
	}

}
