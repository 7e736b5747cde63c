/*
 * Holds the fields common to chat messages: enterprise, sender and target peer numbers, session
 * type, message id and type, time and raw body bytes. The fields are protected and only getters
 * are public, so subclasses or same-package code fill them in.
 */
package cn.oa.android.support.app.im.protocol;

public class MessageLiteOrBuilder {
	protected long enterpriseno;
	protected long from;
	protected long toPeer;

	/**
	 * 会话类型
	 */
	protected byte sessionType;

	/**
	 * 消息ID
	 */
	protected long msgid;
	protected byte msgType;
	protected int time;
	protected byte[] msg;

	public long getEnterpriseno() {
		return enterpriseno;
	}

	public long getFrom() {
		return from;
	}

	public byte[] getMsg() {
		return msg;
	}

	public byte getMsgType() {
		return msgType;
	}

	public long getMsgid() {
		return msgid;
	}

	public byte getSessionType() {
		return sessionType;
	}

	public int getTime() {
		return time;
	}

	public long getToPeer() {
		return toPeer;
	}

}
