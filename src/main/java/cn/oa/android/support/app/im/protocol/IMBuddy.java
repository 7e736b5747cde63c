/*
 * Encodes buddy-list requests and decodes the matching responses and notifications. A request is
 * built by calling newBuilder, then setters, then build, which copies the values into a new
 * immutable-looking instance. toByteArray then writes those fields through a PacketBuffer in a
 * fixed order. Incoming messages are decoded by static parseFrom methods that read a DataBuffer
 * field by field. The read order must match the sender's layout exactly, because a single
 * out-of-order read shifts every later field.
 */
package cn.oa.android.support.app.im.protocol;

import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class IMBuddy {
	private IMBuddy() {
	}

	/**
	 * Wire layout is enterpriseno, userid, lastTime. enterpriseno is written first even though
	 * userid is declared first.
	 */
	public static final class IMRecentContactSessionReq extends
			GeneratedMessageLite {
		/**
		 * Holds all-zero fields, because no builder ever fills it.
		 */
		private static final IMRecentContactSessionReq defaultInstance = new IMRecentContactSessionReq();
		private long userid;
		private long enterpriseno;
		private int lastTime;

		public static IMRecentContactSessionReq getDefaultInstance() {
			return defaultInstance;
		}

		private IMRecentContactSessionReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public int getSerializedSize() {
			// Encodes the whole message again on every call, so it costs as much as toByteArray.
			return toByteArray().length;
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer pb = new PacketBuffer();
			pb.writeLong(enterpriseno);
			pb.writeLong(userid);
			pb.writeInt(lastTime);
			// The bytes are taken before close() so they are captured while the buffer is still
			// open.
			byte[] data = pb.array();
			pb.close();
			return data;
		}

		/**
		 * A new builder starts with zeros, but clear() sets -1 instead. A cleared builder with no
		 * setters called therefore sends enterpriseno -1, userid -1 and lastTime -1.
		 */
		public static final class Builder {
			private long userid;
			private long enterpriseno;
			private int lastTime;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Copies the fields into a fresh instance, so setter calls made after build() do not
			 * change messages already built.
			 */
			public IMBuddy.IMRecentContactSessionReq build() {
				IMBuddy.IMRecentContactSessionReq ret = new IMBuddy.IMRecentContactSessionReq();
				ret.enterpriseno = this.enterpriseno;
				ret.userid = this.userid;
				ret.lastTime = this.lastTime;

				// isInitialized always returns true and its value is not used, so build never
				// rejects a message.
				isInitialized();
				return ret;
			}

			public Builder clear() {
				this.userid = -1L;
				this.enterpriseno = -1L;
				this.lastTime = -1;
				return this;
			}

			public Builder setEnterpriseno(long value) {
				this.enterpriseno = value;
				return this;
			}

			public Builder setLastTime(int value) {
				this.lastTime = value;
				return this;
			}

			public Builder setUserid(long value) {
				this.userid = value;
				return this;
			}

			private void maybeForceBuilderInitialization() {
			}

			public final boolean isInitialized() {
				return true;
			}
		}
	}

	/**
	 * Decodes the recent-session reply. The header is enterpriseno then userid, followed by a
	 * short entry count and that many session records.
	 */
	public static final class IMRecentContactSessionRsp {
		private long userid;
		private long enterpriseno;
		private List<IMBaseDefine.RecentSessionInfo> sessionList = new ArrayList();

		public static IMRecentContactSessionRsp parseFrom(DataBuffer db) {
			IMRecentContactSessionRsp result = new IMRecentContactSessionRsp();
			result.enterpriseno = db.readLong();
			result.userid = db.readLong();
			// The count is a signed short: 0 or a negative value leaves the list empty, and at
			// most 32767 entries can be read.
			short cnt = db.readShort();
			for (int i = 0; i < cnt; i++) {
				IMBaseDefine.RecentSessionInfo info = new IMBaseDefine.RecentSessionInfo();
				info.sessionId = db.readLong();
				info.sessionType = db.readByte();
				info.updateTime = db.readInt();
				// latestMsgTime is read right after updateTime, which is not its declaration
				// position in RecentSessionInfo.
				info.latestMsgTime = db.readLong();
				info.sessionStatus = db.readByte();
				info.latestMsgId = db.readLong();
				// The inner readInt runs first and supplies the length. readBytes then consumes
				// that many bytes; for example, a length of 5 takes the next 5 bytes as the
				// message data.
				info.latestMsgData = db.readBytes(db.readInt());

				result.sessionList.add(info);
			}
			return result;
		}

		public long getEnterpriseno() {
			return this.enterpriseno;
		}

		/**
		 * Returns the internal list itself, so changes made by a caller are visible through this
		 * object.
		 */
		public List<IMBaseDefine.RecentSessionInfo> getList() {
			return this.sessionList;
		}

		public long getUserid() {
			return this.userid;
		}

		private IMRecentContactSessionRsp() {
		}
	}

	/**
	 * Same layout as IMRemoveSessionReq: enterpriseno, userid, toPeer, then one sessionType byte.
	 */
	public static final class IMRemoveSessionNotify {
		private long userid;
		private long enterpriseno;
		private long toPeer;
		private byte sessionType;

		private IMRemoveSessionNotify() {
		}

		public static IMRemoveSessionNotify parseFrom(DataBuffer db) {
			IMRemoveSessionNotify result = new IMRemoveSessionNotify();
			result.enterpriseno = db.readLong();
			result.userid = db.readLong();
			result.toPeer = db.readLong();
			result.sessionType = db.readByte();
			return result;
		}

		public long getEnterpriseno() {
			return this.enterpriseno;
		}

		public byte getSessionType() {
			return this.sessionType;
		}

		public long getToPeer() {
			return this.toPeer;
		}

		public long getUserid() {
			return this.userid;
		}
	}

	/**
	 * Asks to remove one session; it is encoded as three longs followed by the sessionType byte.
	 */
	public static final class IMRemoveSessionReq extends GeneratedMessageLite {
		private static final IMRemoveSessionReq defaultInstance = new IMRemoveSessionReq();
		private long userid;
		private long enterpriseno;
		private long toPeer;
		private byte sessionType;

		public static IMRemoveSessionReq getDefaultInstance() {
			return defaultInstance;
		}

		private IMRemoveSessionReq() {
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public int getSerializedSize() {
			return toByteArray().length;
		}

		@Override
		public byte[] toByteArray() {
			PacketBuffer pb = new PacketBuffer();
			pb.writeLong(enterpriseno);
			pb.writeLong(userid);
			pb.writeLong(toPeer);
			pb.writeByte(sessionType);
			byte[] data = pb.array();
			pb.close();
			return data;
		}

		public static final class Builder {
			private long userid;
			private long enterpriseno;
			private long toPeer;
			private byte sessionType;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static Builder create() {
				return new Builder();
			}

			public IMBuddy.IMRemoveSessionReq build() {
				IMBuddy.IMRemoveSessionReq ret = new IMBuddy.IMRemoveSessionReq();
				ret.enterpriseno = this.enterpriseno;
				ret.userid = this.userid;
				ret.toPeer = this.toPeer;
				ret.sessionType = this.sessionType;
				isInitialized();
				return ret;
			}

			public Builder clear() {
				this.userid = -1L;
				this.enterpriseno = -1L;
				this.toPeer = -1L;
				// The byte -1 is the cleared marker here, matching the -1 the other fields get.
				this.sessionType = -1;
				return this;
			}

			public Builder setEnterpriseno(long value) {
				this.enterpriseno = value;
				return this;
			}

			public Builder setSessionType(byte value) {
				this.sessionType = value;
				return this;
			}

			public Builder setToPeer(long value) {
				this.toPeer = value;
				return this;
			}

			public Builder setUserid(long value) {
				this.userid = value;
				return this;
			}

			private void maybeForceBuilderInitialization() {
			}

			public final boolean isInitialized() {
				return true;
			}
		}
	}

	/**
	 * Same layout as the remove request, with one trailing result byte appended.
	 */
	public static final class IMRemoveSessionRsp {
		private long userid;
		private long enterpriseno;
		private long toPeer;
		private byte sessionType;
		private byte result;

		private IMRemoveSessionRsp() {
		}

		public static IMRemoveSessionRsp parseFrom(DataBuffer db) {
			// The local variable result is the message being built, so result.result below is its
			// status byte field.
			IMRemoveSessionRsp result = new IMRemoveSessionRsp();
			result.enterpriseno = db.readLong();
			result.userid = db.readLong();
			result.toPeer = db.readLong();
			result.sessionType = db.readByte();
			result.result = db.readByte();
			return result;
		}

		public long getEnterpriseno() {
			return this.enterpriseno;
		}

		public byte getResult() {
			return this.result;
		}

		public byte getSessionType() {
			return this.sessionType;
		}

		public long getToPeer() {
			return this.toPeer;
		}

		public long getUserid() {
			return this.userid;
		}
	}

	/**
	 * Decodes a status batch: a short count followed by that many records, each holding userId,
	 * status, userType and length-prefixed extra bytes.
	 */
	public static final class IMUserStateNotify {
		private List<IMBaseDefine.UserStatusInfo> userStatusList = new ArrayList();

		private IMUserStateNotify() {
		}

		public static IMUserStateNotify parseFrom(DataBuffer db) {
			IMUserStateNotify result = new IMUserStateNotify();
			// A count of 0 or a negative value yields an empty list.
			short cnt = db.readShort();
			for (int i = 0; i < cnt; i++) {
				IMBaseDefine.UserStatusInfo info = new IMBaseDefine.UserStatusInfo();
				info.userId = db.readLong();
				info.status = db.readByte();
				info.userType = db.readByte();
				info.statusExtra = db.readBytes(db.readInt());

				result.userStatusList.add(info);
			}
			return result;
		}

		public List<IMBaseDefine.UserStatusInfo> getList() {
			return this.userStatusList;
		}
	}

	/**
	 * Unlike the other decoded types, its fields are public and also have setters, so callers may
	 * change them after parsing.
	 */
	public static final class IMSettingNotify {
		public long userid;
		public long enterpriseno;
		public byte[] crtString;

		private IMSettingNotify() {
		}

		public static IMSettingNotify parseFrom(DataBuffer db) {
			IMSettingNotify result = new IMSettingNotify();
			result.enterpriseno = db.readLong();
			result.userid = db.readLong();
			// Reads an int length and then that many raw bytes; this method does no decoding of
			// those bytes.
			result.crtString = db.readBytes(db.readInt());
			return result;
		}

		public byte[] getCrtString() {
			return this.crtString;
		}

		public long getEnterpriseno() {
			return this.enterpriseno;
		}

		public long getUserid() {
			return this.userid;
		}

		public void setCrtString(byte[] crtString) {
			this.crtString = crtString;
		}

		public void setEnterpriseno(long enterpriseno) {
			this.enterpriseno = enterpriseno;
		}

		public void setUserid(long userid) {
			this.userid = userid;
		}
	}
}
