/*
 * Defines the wire messages of an instant-messaging protocol: request types that callers fill
 * through a Builder and turn into bytes, and reply or notification types decoded from a
 * DataBuffer. Each request follows one path: newBuilder, chained setters, then build copies the
 * builder's values into a fresh instance, and toByteArray writes them into a new PacketBuffer in a
 * fixed order. Each reply type has a static parseFrom that reads fields one after another, storing
 * many of them in fields inherited from MessageLiteOrBuilder. No field carries a tag, so writer
 * and reader must agree field for field, and reordering any write or read shifts every later
 * value.
 */
package cn.oa.android.support.app.im.protocol;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a namespace: the private constructor keeps it from being instantiated, and every message
 * type lives in it as a static nested class.
 */
public final class IMMessage {

	private IMMessage() {
	}

	/**
	 * Outgoing send request. The wire order is enterpriseno, from, to, sessionType, msgid,
	 * msgType, payload bytes, then the notify text; IMMsgDataRsp reads its six fields in the same
	 * order as the first six written here.
	 */
	public static final class IMMsgDataReq extends GeneratedMessageLite {
		/**
		 * Made by the private constructor, so all of its fields keep Java defaults (zero and
		 * null); build always creates a new instance, so this one is never filled by a Builder.
		 */
		private static final IMMsgDataReq defaultInstance = new IMMsgDataReq();

		public static IMMsgDataReq getDefaultInstance() {
			return defaultInstance;
		}

		/**
		 * Returns the shared empty instance, not this, whatever values this request holds.
		 */
		public IMMsgDataReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMMsgDataReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			// A new buffer is created on every call and nothing is cached, so each call repeats
			// the full encoding.
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(from);
			buff.writeLong(to);
			buff.writeByte(sessionType);
			buff.writeLong(msgid);
			buff.writeByte(msgType);
			buff.writeSourceBytes(msg);
			// notify must be non-null here because getBytes() is called on it. The no-argument
			// getBytes() uses the platform default charset, so the bytes depend on the device's
			// setting.
			buff.writeSourceBytes(notify.getBytes());

			return buff.array();

		}

		/**
		 * Encodes the whole message again only to count its bytes, so calling this and then
		 * toByteArray does the encoding twice.
		 */
		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		/**
		 * Mutable staging area whose setters return this for chaining. build copies the current
		 * values without resetting them, so one builder can produce several requests that share
		 * the same fields.
		 */
		public static final class Builder {

			private long enterpriseno;
			private long from;
			private long to;
			private byte sessionType;
			private long msgid;
			private byte msgType;
			private byte[] msg;
			/**
			 * Starts as the empty string so toByteArray can call getBytes() even when setNotify is
			 * never used; passing null to setNotify removes that guarantee.
			 */
			private String notify = "";

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Moves the builder to a sentinel state: ids and types become -1, msgid becomes 0, the
			 * payload becomes null and notify becomes empty. A builder that is never cleared keeps
			 * Java defaults (0 and null), so clear is the only way unset ids reach the wire as -1.
			 */
			public Builder clear() {
				enterpriseno = -1;
				from = -1;
				to = -1;
				msgType = -1;
				sessionType = -1;
				notify = "";
				msg = null;
				msgid = 0;

				return this;
			}

			/**
			 * The payload array is copied by reference, so changing the array after build also
			 * changes what the request serializes. isInitialized always returns true and build
			 * ignores its result, so no field is validated.
			 */
			public IMMsgDataReq build() {
				IMMsgDataReq result = new IMMsgDataReq();
				result.enterpriseno = this.enterpriseno;
				result.from = this.from;
				result.to = this.to;
				result.sessionType = this.sessionType;
				result.msgType = this.msgType;
				result.msg = this.msg;
				result.msgid = this.msgid;
				result.notify = this.notify;
				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long enterpriseno) {

				this.enterpriseno = enterpriseno;
				return this;
			}

			public Builder setFrom(final long from) {

				this.from = from;
				return this;
			}

			public Builder setTo(final long to) {

				this.to = to;
				return this;
			}

			public Builder setSessionType(final byte sessionType) {

				this.sessionType = sessionType;
				return this;
			}

			public Builder setMsgType(final byte msgType) {

				this.msgType = msgType;
				return this;
			}

			public Builder setMsg(final byte[] msg) {

				this.msg = msg;
				return this;
			}

			/**
			 * Accepts an int that widens to the long field, so ids above Integer.MAX_VALUE cannot
			 * be passed through this setter.
			 */
			public Builder setMsgid(final int msgid) {

				this.msgid = msgid;
				return this;
			}

			public Builder setNotify(final String notify) {

				this.notify = notify;
				return this;
			}
		}

		/**
		 * These fields are set only by Builder.build, and the request has no setters, so a built
		 * request changes only through arrays it shares with its builder.
		 */
		private long enterpriseno;

		private long from;

		private long to;

		private byte sessionType;

		private byte msgType;

		private byte[] msg;

		private long msgid;

		private String notify;

	}

	/**
	 * Reply to IMMsgDataReq. It reads enterpriseno, from, toPeer, sessionType, msgid and msgType
	 * into inherited fields and reads no payload, so nothing after msgType is consumed.
	 */
	public static final class IMMsgDataRsp extends MessageLiteOrBuilder {

		public static IMMsgDataRsp parseFrom(final DataBuffer data) {

			IMMsgDataRsp msg = new IMMsgDataRsp();

			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.toPeer = data.readLong();
			msg.sessionType = data.readByte();
			msg.msgid = data.readLong();
			msg.msgType = data.readByte();

			return msg;

		}

	}

	/**
	 * Incoming message. After the six-field header it reads an int time, then an int length and
	 * exactly that many payload bytes. The length prefix is what tells the reader where the
	 * payload ends.
	 */
	public static final class IMMsgDataNotify extends MessageLiteOrBuilder {

		public static IMMsgDataNotify parseFrom(final DataBuffer data) {

			IMMsgDataNotify msg = new IMMsgDataNotify();

			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.toPeer = data.readLong();
			msg.sessionType = data.readByte();

			msg.msgid = data.readLong();
			msg.msgType = data.readByte();
			msg.time = data.readInt();

			final int len = data.readInt();

			// A length of 0 gives an empty payload; the payload is the last field, so nothing
			// after it is read.
			msg.msg = data.readBytes(len);

			return msg;

		}

	}

	/**
	 * Read notice with the same six-field header as IMMsgDataRsp, with no time and no payload.
	 */
	public static final class IMMsgDataReadNotify extends MessageLiteOrBuilder {

		public static IMMsgDataReadNotify parseFrom(final DataBuffer data) {

			IMMsgDataReadNotify msg = new IMMsgDataReadNotify();

			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.toPeer = data.readLong();
			msg.sessionType = data.readByte();

			msg.msgid = data.readLong();
			msg.msgType = data.readByte();

			return msg;

		}

	}

	public static final class IMPushMsgDataNotify extends MessageLiteOrBuilder {

		/**
		 * Uses a layout unlike the other notices: enterpriseno, userid, then an int length and a
		 * string of that many units read by DataBuffer.readString. The inherited from and toPeer
		 * fields are not filled here.
		 */
		public static IMPushMsgDataNotify parseFrom(final DataBuffer data) {

			IMPushMsgDataNotify msg = new IMPushMsgDataNotify();

			msg.enterpriseno = data.readLong();

			msg.userid = data.readLong();

			final int len = data.readInt();

			msg.content = data.readString(len);

			return msg;

		}

		public long getUserid() {
			return userid;
		}

		public void setUserid(final long userid) {
			this.userid = userid;
		}

		public String getContent() {
			return content;
		}

		public void setContent(final String content) {
			this.content = content;
		}

		private long userid;
		private String content;
	}

	// 获取未读消息数
	public static final class IMUnreadMsgCountReq extends GeneratedMessageLite {
		/**
		 * Unread-count request whose wire form is just enterpriseno followed by userid, in that
		 * order.
		 */
		private static final IMUnreadMsgCountReq defaultInstance = new IMUnreadMsgCountReq();

		public static IMUnreadMsgCountReq getDefaultInstance() {
			return defaultInstance;
		}

		public IMUnreadMsgCountReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMUnreadMsgCountReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Both ids become -1; a builder that is never cleared sends 0 for any id it was not
			 * given.
			 */
			public Builder clear() {
				enterpriseno = -1;
				userid = -1;

				return this;
			}

			public IMUnreadMsgCountReq build() {
				IMUnreadMsgCountReq result = new IMUnreadMsgCountReq();
				result.enterpriseno = this.enterpriseno;
				result.userid = this.userid;

				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long enterpriseno) {

				this.enterpriseno = enterpriseno;
				return this;
			}

			public Builder setUserid(final long userid) {

				this.userid = userid;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;

	}

	/**
	 * Reply listing sessions that have unread messages. After enterpriseno and userid it reads a
	 * short count and then that many records, each ending with a length-prefixed copy of the
	 * session's latest message. A count of zero or a negative short leaves the list empty, because
	 * the loop body never runs.
	 */
	public static final class IMUnreadMsgCountRsp extends MessageLiteOrBuilder {

		public static IMUnreadMsgCountRsp parseFrom(final DataBuffer data) {

			IMUnreadMsgCountRsp msg = new IMUnreadMsgCountRsp();

			msg.enterpriseno = data.readLong();

			msg.userid = data.readLong();
			// For count 2 the buffer holds two records, each read as sessionId, sessionType,
			// unreadCount, fromUserId, latestMsgId, latestMsgType, a length n, then n bytes. A
			// change to this order misreads every later record.
			final short count = data.readShort();
			for (int i = 0; i < count; i++) {
				final IMBaseDefine.RecentSessionInfo r_info = new IMBaseDefine.RecentSessionInfo();
				r_info.sessionId = data.readLong();
				r_info.sessionType = data.readByte();

				r_info.unreadCount = data.readInt();

				r_info.fromUserId = data.readLong();

				r_info.latestMsgId = data.readLong();

				r_info.latestMsgType = data.readByte();

				final int len = data.readInt();

				r_info.latestMsgData = data.readBytes(len);

				msg.unreadMsgList.add(r_info);

			} // for

			return msg;

		}

		/**
		 * Creating the list here lets parseFrom append to it and keeps getUnreadMsgList from
		 * returning null.
		 */
		public IMUnreadMsgCountRsp() {
			this.unreadMsgList = new ArrayList<IMBaseDefine.RecentSessionInfo>();
		}

		/**
		 * Returns the live list, not a copy, so any edit by a caller changes this reply.
		 */
		public List<IMBaseDefine.RecentSessionInfo> getUnreadMsgList() {
			return unreadMsgList;
		}

		public long getUserid() {
			return userid;
		}

		private long userid;

		private List<IMBaseDefine.RecentSessionInfo> unreadMsgList;

	}

	/**
	 * Paged history request. The wire order is enterpriseno, userid, peerId, sessionType,
	 * beginMsgid, then pageSize as a short.
	 */
	public static final class IMGetMsgListReq extends GeneratedMessageLite {
		private static final IMGetMsgListReq defaultInstance = new IMGetMsgListReq();

		public static IMGetMsgListReq getDefaultInstance() {
			return defaultInstance;
		}

		public IMGetMsgListReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMGetMsgListReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			buff.writeLong(peerId);
			buff.writeByte(sessionType);
			buff.writeLong(beginMsgid);
			buff.writeShort(pageSize);
			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;
			private long peerId;
			private byte sessionType;
			private long beginMsgid;
			private short pageSize;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * clear sets pageSize to 100 and beginMsgid to 0. A builder that is never cleared
			 * sends pageSize 0 unless setPageSize is called.
			 */
			public Builder clear() {
				enterpriseno = -1;
				userid = -1;
				peerId = -1;
				sessionType = -1;
				beginMsgid = 0L;
				pageSize = 100;

				return this;
			}

			public IMGetMsgListReq build() {
				IMGetMsgListReq result = new IMGetMsgListReq();
				result.enterpriseno = this.enterpriseno;
				result.beginMsgid = this.beginMsgid;
				result.pageSize = this.pageSize;
				result.peerId = this.peerId;
				result.sessionType = this.sessionType;
				result.userid = this.userid;
				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

			public Builder setPeerid(final long value) {

				this.peerId = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			public Builder setBeginMsgid(final long value) {

				this.beginMsgid = value;
				return this;
			}

			/**
			 * pageSize is a short, so callers holding an int must cast it; an int of 40000 becomes
			 * -25536 after that cast.
			 */
			public Builder setPageSize(final short value) {

				this.pageSize = value;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;
		private long peerId;
		private byte sessionType;
		private long beginMsgid;
		private short pageSize;

	}

	/**
	 * Reply to IMGetMsgListReq. The header holds enterpriseno, userid, the peer, sessionType and a
	 * msgid. A single short count then sizes two blocks: count message records, followed by count
	 * message ids.
	 */
	public static final class IMGetMsgListRsp extends MessageLiteOrBuilder {

		public static IMGetMsgListRsp parseFrom(final DataBuffer data) {

			IMGetMsgListRsp msg = new IMGetMsgListRsp();

			msg.enterpriseno = data.readLong();

			msg.userid = data.readLong();
			msg.toPeer = data.readLong();
			msg.sessionType = data.readByte();

			msg.msgid = data.readLong();
			// The same count drives both loops below. For count 3 the buffer holds three full
			// records followed by three longs, and the ids are read only after every record.
			final short count = data.readShort();

			for (int i = 0; i < count; i++) {
				// Each record fills a plain MessageLiteOrBuilder with from, toPeer, msgid,
				// msgType, an int time and a length-prefixed payload. The record itself carries no
				// enterpriseno or sessionType.
				final MessageLiteOrBuilder r_info = new MessageLiteOrBuilder();
				r_info.from = data.readLong();
				r_info.toPeer = data.readLong();
				r_info.msgid = data.readLong();
				r_info.msgType = data.readByte();

				r_info.time = data.readInt();

				final int len = data.readInt();

				r_info.msg = data.readBytes(len);

				msg.msgList.add(r_info);

			} // for

			// This second pass uses the same count, so msgIds and msgList both end with count
			// entries.
			for (int i = 0; i < count; i++) {

				msg.msgIds.add(data.readLong());

			} // for

			return msg;

		}

		/**
		 * Both lists start empty, so parseFrom can append to them and the getters never return
		 * null.
		 */
		public IMGetMsgListRsp() {
			this.msgIds = new ArrayList<Long>();
			this.msgList = new ArrayList<MessageLiteOrBuilder>();
		}

		public List<MessageLiteOrBuilder> getMsgList() {
			return msgList;
		}

		public List<Long> getMsgIds() {
			return msgIds;
		}

		public long getUserid() {
			return userid;
		}

		private long userid;

		private List<Long> msgIds;
		private List<MessageLiteOrBuilder> msgList;

	}

	/**
	 * Read acknowledgement. The wire order is enterpriseno, userId, peerId, sessionType, msgid,
	 * msgType, with no payload.
	 */
	public static final class IMMsgDataReadAck extends GeneratedMessageLite {
		private static final IMMsgDataReadAck defaultInstance = new IMMsgDataReadAck();

		public static IMMsgDataReadAck getDefaultInstance() {
			return defaultInstance;
		}

		public IMMsgDataReadAck getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMMsgDataReadAck() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userId);
			buff.writeLong(peerId);
			buff.writeByte(sessionType);
			buff.writeLong(msgid);
			buff.writeByte(msgType);

			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userId;
			private long peerId;
			private byte sessionType;
			private long msgid;
			private byte msgType;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * msgid resets to 0 while every other id and type resets to -1, matching the sentinels
			 * the send request uses.
			 */
			public Builder clear() {
				msgid = 0;
				enterpriseno = -1;
				userId = -1;
				peerId = -1;
				msgType = -1;
				sessionType = -1;

				return this;
			}

			public IMMsgDataReadAck build() {
				IMMsgDataReadAck result = new IMMsgDataReadAck();
				result.enterpriseno = this.enterpriseno;
				result.userId = this.userId;
				result.peerId = this.peerId;
				result.sessionType = this.sessionType;
				result.msgid = this.msgid;
				result.msgType = this.msgType;

				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserId(final long value) {

				this.userId = value;
				return this;
			}

			public Builder setPeerId(final long value) {

				this.peerId = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			public Builder setMsgid(final long value) {

				this.msgid = value;
				return this;
			}

			public Builder setMsgType(final byte value) {

				this.msgType = value;
				return this;
			}

		}

		private long enterpriseno;
		private long userId;
		private long peerId;
		private byte sessionType;
		private long msgid;
		private byte msgType;

	}

	// 设置免打扰
	public static final class IMMsgDisturbSetReq extends GeneratedMessageLite {

		/**
		 * Do-not-disturb request. Unlike most requests in this file it has no default instance and
		 * no private constructor; instances come from its Builder or from the implicit public
		 * constructor.
		 */
		public static IMMsgDisturbSetReq.Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			// actionType is written before sessionType. IMMsgDisturbNotify reads sessionType2
			// before actionType, so the request and the notice order these two bytes differently.
			buff.writeByte(actionType);
			buff.writeByte(sessionType);
			buff.writeLong(sessionId);
			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;
			private byte actionType;
			private byte sessionType;
			private long sessionId;

			/**
			 * The Builder declares no constructor, so create relies on the implicit one; every
			 * field stays 0 until clear sets it to -1.
			 */
			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				enterpriseno = -1;
				userid = -1;
				actionType = -1;
				sessionType = -1;
				sessionId = -1;

				return this;
			}

			public IMMsgDisturbSetReq build() {
				IMMsgDisturbSetReq result = new IMMsgDisturbSetReq();
				result.enterpriseno = this.enterpriseno;
				result.userid = this.userid;
				result.actionType = this.actionType;
				result.sessionId = this.sessionId;
				result.sessionType = this.sessionType;

				isInitialized();
				return result;
			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

			public Builder setActionType(final byte value) {

				this.actionType = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			public Builder setSessionId(final long value) {

				this.sessionId = value;
				return this;
			}
		}

		private long enterpriseno;
		private long userid;
		private byte actionType;
		private byte sessionType;
		private long sessionId;

	}

	// 免打扰通知
	public static final class IMMsgDisturbNotify extends MessageLiteOrBuilder {

		/**
		 * Stores enterpriseno in enterpriseno3 and the session type in sessionType2, not in the
		 * inherited enterpriseno and sessionType, so callers must read these public fields. The
		 * second long goes into the inherited from field; the declared userid is not filled by
		 * this method.
		 */
		public static IMMsgDisturbNotify parseFrom(final DataBuffer data) {

			IMMsgDisturbNotify msg = new IMMsgDisturbNotify();
			msg.enterpriseno3 = data.readLong();
			msg.from = data.readLong();
			msg.sessionType2 = data.readByte();
			msg.actionType = data.readByte();
			msg.sessionId = data.readLong();

			return msg;

		}

		public long enterpriseno3;
		public long userid;
		public byte sessionType2;
		public byte actionType;
		public long sessionId;

	}

	// 列出免打扰列表
	public static final class IMMsgDisturbListReq extends GeneratedMessageLite {

		/**
		 * Do-not-disturb list request whose wire form is enterpriseno followed by userid. Its
		 * build does not call isInitialized; in every other builder that call always returns true.
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				enterpriseno = -1;
				userid = -1;

				return this;
			}

			public IMMsgDisturbListReq build() {
				IMMsgDisturbListReq result = new IMMsgDisturbListReq();
				result.enterpriseno = this.enterpriseno;
				result.userid = this.userid;

				return result;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;

	}

	// 列出免打扰列表
	public static final class IMMsgDisturbListRsp extends MessageLiteOrBuilder {

		/**
		 * Reply listing do-not-disturb sessions: enterpriseno2, userid, then an int count, which
		 * is wider than the short counts used by the other list replies, then count pairs of a
		 * sessionType byte and a sessionId long.
		 */
		public static IMMsgDisturbListRsp parseFrom(final DataBuffer data) {

			IMMsgDisturbListRsp msg = new IMMsgDisturbListRsp();
			msg.enterpriseno2 = data.readLong();
			msg.userid = data.readLong();
			// A count of zero or less leaves disturbInfoList empty; a count of 2 reads byte, long,
			// byte, long.
			final int count = data.readInt();

			for (int i = 0; i < count; i++) {
				IMBaseDefine.DisturInfo info = new IMBaseDefine.DisturInfo();
				info.sessionType = data.readByte();
				info.sessionId = data.readLong();
				msg.disturbInfoList.add(info);

			} // for

			return msg;

		}

		public IMMsgDisturbListRsp() {
			this.disturbInfoList = new ArrayList<IMBaseDefine.DisturInfo>();
		}

		public long enterpriseno2;
		public long userid;
		public List<IMBaseDefine.DisturInfo> disturbInfoList;

	}

	// 设置免打扰
	public static final class IMMsgDisturbRsp extends MessageLiteOrBuilder {

		/**
		 * Reply to a do-not-disturb change carrying one status byte; every inherited field is left
		 * unset.
		 */
		public static IMMsgDisturbRsp parseFrom(final DataBuffer data) {

			IMMsgDisturbRsp msg = new IMMsgDisturbRsp();
			msg.isSuccess = data.readByte();

			return msg;

		}

		public byte isSuccess;

	}

	// 删除单个消息
	public static final class IMMsgRemoveReq extends GeneratedMessageLite {
		/**
		 * Single-message delete request. The wire order is enterpriseno, userid, sessionId,
		 * sessionType, the message id held in beginMsgid, then msgType. The id takes the same
		 * position that msgid takes in the send request.
		 */
		private static final IMMsgRemoveReq defaultInstance = new IMMsgRemoveReq();

		public static IMMsgRemoveReq getDefaultInstance() {
			return defaultInstance;
		}

		public IMMsgRemoveReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMMsgRemoveReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			buff.writeLong(sessionId);
			buff.writeByte(sessionType);
			buff.writeLong(beginMsgid);
			buff.writeByte(msgType);
			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;
			private long sessionId;
			private byte sessionType;
			private long beginMsgid;
			private byte msgType;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				enterpriseno = -1;
				userid = -1;
				sessionId = -1;
				sessionType = -1;
				beginMsgid = 0L;
				msgType = -1;

				return this;
			}

			public IMMsgRemoveReq build() {
				IMMsgRemoveReq result = new IMMsgRemoveReq();
				result.enterpriseno = this.enterpriseno;
				result.userid = this.userid;
				result.sessionId = this.sessionId;
				result.sessionType = this.sessionType;
				result.beginMsgid = this.beginMsgid;
				result.msgType = this.msgType;

				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

			public Builder setSessionId(final long value) {

				this.sessionId = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			public Builder setBeginMsgid(final long value) {

				this.beginMsgid = value;
				return this;
			}

			public Builder setMsgType(final byte value) {

				this.msgType = value;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;
		private long sessionId;
		private byte sessionType;
		private long beginMsgid;
		private byte msgType;

	}

	// 删除单个消息
	public static final class IMMsgRemoveRsp extends MessageLiteOrBuilder {

		/**
		 * isGroup decides whether a trailing status byte is read. With false, the byte after
		 * msgType goes into isSuccess; with true, nothing more is read and isSuccess stays 0. The
		 * flag must match the packet, or a status byte is left unread or a byte belonging to later
		 * data is consumed.
		 */
		public static IMMsgRemoveRsp parseFrom(final DataBuffer data,
		        final boolean isGroup) {

			IMMsgRemoveRsp msg = new IMMsgRemoveRsp();
			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.toPeer = data.readLong();
			msg.sessionType = data.readByte();
			msg.msgid = data.readLong();
			msg.msgType = data.readByte();
			if (!isGroup)
				msg.isSuccess = data.readByte();

			return msg;

		}

		public byte getIsSuccess() {
			return isSuccess;
		}

		public byte isSuccess;

	}

	// 按选择删除消息
	public static final class IMMsgBatchRemoveReq extends GeneratedMessageLite {
		/**
		 * Batch delete request. After enterpriseno, userid, sessionId and sessionType it writes a
		 * short count, then one long id per message, read from each MessageBase through its
		 * IMMessageInfo type.
		 */
		private static final IMMsgBatchRemoveReq defaultInstance = new IMMsgBatchRemoveReq();

		public static IMMsgBatchRemoveReq getDefaultInstance() {
			return defaultInstance;
		}

		public IMMsgBatchRemoveReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMMsgBatchRemoveReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			buff.writeLong(sessionId);
			buff.writeByte(sessionType);
			// The size is cast to short, so only up to 32767 ids fit in the count. For 40000
			// messages the count written is -25536 while all 40000 ids still follow. msgList must
			// be set, because a null list fails at size().
			buff.writeShort((short) msgList.size());
			for (MessageBase msgBase : msgList) {
				final IMMessageInfo messageInfo = msgBase;
				// Runs for each message on every serialization, including each getSerializedSize
				// call, so the Logger call repeats whenever the size is requested.
				Logger.getLogger().d(
				        "sendMsgBatchRemove-msgid#" + messageInfo.getMsgid());
				buff.writeLong(messageInfo.getMsgid());
			}

			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;
			private long sessionId;
			private byte sessionType;
			private List<MessageBase> msgList;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				enterpriseno = -1;
				userid = -1;
				sessionId = -1;
				sessionType = -1;
				// After clear the list is null, so setMsgids must be called again before this
				// request can be serialized.
				msgList = null;

				return this;
			}

			public IMMsgBatchRemoveReq build() {
				IMMsgBatchRemoveReq result = new IMMsgBatchRemoveReq();
				result.enterpriseno = this.enterpriseno;
				result.userid = this.userid;
				result.sessionId = this.sessionId;
				result.sessionType = this.sessionType;
				// The list is stored by reference, so adding or removing messages after build
				// changes the count and ids that toByteArray writes.
				result.msgList = this.msgList;

				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

			public Builder setSessionId(final long value) {

				this.sessionId = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			/**
			 * Takes the message objects rather than ids; their ids are read only when the request
			 * is serialized.
			 */
			public Builder setMsgids(final List<MessageBase> msgList) {

				this.msgList = msgList;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;
		private long sessionId;
		private byte sessionType;
		private List<MessageBase> msgList;

	}

	// 按选择删除消息
	public static final class IMMsgBatchRemoveRsp extends MessageLiteOrBuilder {

		/**
		 * Batch delete reply holding enterpriseno, from and a single status byte, with no result
		 * for each message.
		 */
		public static IMMsgBatchRemoveRsp parseFrom(final DataBuffer data) {

			IMMsgBatchRemoveRsp msg = new IMMsgBatchRemoveRsp();
			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.isSuccess = data.readByte();

			return msg;

		}

		public byte getIsSuccess() {
			return isSuccess;
		}

		public byte isSuccess;

	}

	// 撤回消息
	public static final class IMMsgWithdrawReq extends GeneratedMessageLite {
		/**
		 * Withdraw request using the same six-field layout as IMMsgRemoveReq; the id of the
		 * message to withdraw goes in beginMsgid.
		 */
		private static final IMMsgWithdrawReq defaultInstance = new IMMsgWithdrawReq();

		public static IMMsgWithdrawReq getDefaultInstance() {
			return defaultInstance;
		}

		public IMMsgWithdrawReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMMsgWithdrawReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {

			PacketBuffer buff = new PacketBuffer();
			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			buff.writeLong(sessionId);
			buff.writeByte(sessionType);
			buff.writeLong(beginMsgid);
			buff.writeByte(msgType);

			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;
			private long sessionId;
			private byte sessionType;
			private long beginMsgid;
			private byte msgType;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				enterpriseno = -1;
				userid = -1;
				sessionId = -1;
				sessionType = -1;
				beginMsgid = 0L;
				msgType = -1;

				return this;
			}

			public IMMsgWithdrawReq build() {
				IMMsgWithdrawReq result = new IMMsgWithdrawReq();
				result.enterpriseno = this.enterpriseno;
				result.beginMsgid = this.beginMsgid;
				result.sessionId = this.sessionId;
				result.msgType = this.msgType;
				result.sessionType = this.sessionType;
				result.userid = this.userid;
				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

			public Builder setSessionId(final long value) {

				this.sessionId = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			public Builder setBeginMsgid(final long value) {

				this.beginMsgid = value;
				return this;
			}

			public Builder setMsgType(final byte value) {

				this.msgType = value;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;
		private long sessionId;
		private byte sessionType;
		private long beginMsgid;
		private byte msgType;

	}

	// 撤回消息
	public static final class IMMsgWithdrawRsp extends MessageLiteOrBuilder {

		/**
		 * Withdraw reply: the six-field header in the request's order, then a status byte. The
		 * status byte is always read, because this parser takes no group flag, unlike
		 * IMMsgRemoveRsp.
		 */
		public static IMMsgWithdrawRsp parseFrom(final DataBuffer data) {

			IMMsgWithdrawRsp msg = new IMMsgWithdrawRsp();
			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.toPeer = data.readLong();
			msg.sessionType = data.readByte();
			msg.msgid = data.readLong();
			msg.msgType = data.readByte();
			msg.isSuccess = data.readByte();

			return msg;

		}

		public byte getIsSuccess() {
			return isSuccess;
		}

		public byte isSuccess;

	}

	// 获取消息发送状态
	public static final class IMMsgGetSendStateReq extends GeneratedMessageLite {
		/**
		 * Send-state query. Its wire order differs from the delete and withdraw requests:
		 * enterpriseno, userid, sessionId, beginMsgid, then sessionType. msgType can be set and is
		 * copied by build, but it is not part of that order.
		 */
		private static final IMMsgGetSendStateReq defaultInstance = new IMMsgGetSendStateReq();

		public static IMMsgGetSendStateReq getDefaultInstance() {
			return defaultInstance;
		}

		public IMMsgGetSendStateReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private IMMsgGetSendStateReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer buff = new PacketBuffer();

			buff.writeLong(enterpriseno);
			buff.writeLong(userid);
			buff.writeLong(sessionId);
			// beginMsgid comes before sessionType here, the reverse of IMMsgRemoveReq and
			// IMMsgWithdrawReq, so those writers are not interchangeable with this one.
			buff.writeLong(beginMsgid);
			buff.writeByte(sessionType);

			return buff.array();

		}

		@Override
		public int getSerializedSize() {
			return this.toByteArray().length;
		}

		public static final class Builder {

			private long enterpriseno;
			private long userid;
			private long sessionId;
			private byte sessionType;
			private long beginMsgid;
			private byte msgType;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				enterpriseno = -1;
				userid = -1;
				sessionId = -1;
				sessionType = -1;
				beginMsgid = 0L;
				msgType = -1;

				return this;
			}

			public IMMsgGetSendStateReq build() {
				IMMsgGetSendStateReq result = new IMMsgGetSendStateReq();
				result.enterpriseno = this.enterpriseno;
				result.userid = this.userid;
				result.sessionId = this.sessionId;
				result.beginMsgid = this.beginMsgid;
				result.sessionType = this.sessionType;
				result.msgType = this.msgType;
				isInitialized();
				return result;
			}

			private void maybeForceBuilderInitialization() {

			}

			public final boolean isInitialized() {

				return true;
			}

			public Builder setEnterpriseno(final long value) {

				this.enterpriseno = value;
				return this;
			}

			public Builder setUserid(final long value) {

				this.userid = value;
				return this;
			}

			public Builder setSessionId(final long value) {

				this.sessionId = value;
				return this;
			}

			public Builder setSessionType(final byte value) {

				this.sessionType = value;
				return this;
			}

			public Builder setBeginMsgid(final long value) {

				this.beginMsgid = value;
				return this;
			}

			public Builder setMsgType(final byte value) {

				this.msgType = value;
				return this;
			}

		}

		private long enterpriseno;
		private long userid;
		private long sessionId;
		private byte sessionType;
		private long beginMsgid;
		private byte msgType;

	}

	// 获取消息发送状态
	public static final class IMMsgGetSendStateRsp extends
	        MessageLiteOrBuilder {

		/**
		 * Send-state reply. msgid comes before sessionType, matching the query, followed by a
		 * status byte and a second id, rspMsgid, which is read last.
		 */
		public static IMMsgGetSendStateRsp parseFrom(final DataBuffer data) {

			IMMsgGetSendStateRsp msg = new IMMsgGetSendStateRsp();
			msg.enterpriseno = data.readLong();
			msg.from = data.readLong();
			msg.toPeer = data.readLong();
			msg.msgid = data.readLong();
			msg.sessionType = data.readByte();
			msg.isSuccess = data.readByte();
			// rspMsgid is the final field; a packet that ends before it leaves the result of this
			// read to DataBuffer.
			msg.rspMsgid = data.readLong();

			return msg;

		}

		public byte getIsSuccess() {
			return isSuccess;
		}

		public long getRspMsgid() {
			return rspMsgid;
		}

		public byte isSuccess;
		public long rspMsgid;

	}

}
