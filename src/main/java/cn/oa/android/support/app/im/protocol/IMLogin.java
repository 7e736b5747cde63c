/*
 * Encodes login and logout requests into byte arrays, and decodes the login, logout and kick-user
 * replies from a DataBuffer. Each request is assembled through its nested Builder. The builder's
 * build copies its fields into a new message. toByteArray then writes those fields in a fixed
 * big-endian order through a PacketBuffer. Each reply class offers a static parseFrom that reads
 * fields in wire order and exposes them through getters.
 */
package cn.oa.android.support.app.im.protocol;

import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.PacketBuffer;

public final class IMLogin {
	private IMLogin() {
	}

	public static final class IMLoginReq extends GeneratedMessageLite {
		private static final IMLoginReq defaultInstance = new IMLoginReq();

		private Long enterpriseno;
		private Long userno;
		private String token;
		private byte type;
		private String userName;
		private byte deviceid;
		private Integer version;
		private String deviceFlag;
		private String deviceName;

		private IMLoginReq() {
		}

		public static IMLoginReq getDefaultInstance() {
			return defaultInstance;
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public IMLoginReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		@Override
		public int getSerializedSize() {
			// Computes the size by encoding the whole message again, so each call allocates and
			// fills a fresh buffer.
			return toByteArray().length;
		}

		@Override
		public byte[] toByteArray() {
			// Wire order is int version, byte type, long enterpriseno, then userno or userName,
			// then token, deviceid, deviceFlag and deviceName. Each string is sent as a 4-byte
			// length followed by its bytes in the platform default charset. Example for type 1
			// with token "abc" and an empty flag and name: 4+1+8+8+7+1+4+4 = 37 bytes.
			PacketBuffer pbuf = new PacketBuffer();
			// version and enterpriseno are unboxed here, so a null in either throws
			// NullPointerException; a builder whose setters and clear were never called leaves
			// them null. The same applies to userno on the type-1 path and to every string passed
			// to getBytes.
			pbuf.writeInt(version);
			pbuf.writeByte(type);
			pbuf.writeLong(enterpriseno);
			// type 1 identifies the user by number, otherwise by name
			if (type == 1) {
				pbuf.writeLong(userno);
			} else {
				pbuf.writeSourceBytes(userName.getBytes());
			}
			pbuf.writeSourceBytes(token.getBytes());
			pbuf.writeByte(deviceid);
			pbuf.writeSourceBytes(deviceFlag.getBytes());
			pbuf.writeSourceBytes(deviceName.getBytes());
			// The array is taken before close, because after close PacketBuffer.array returns an
			// empty array.
			byte[] ret = pbuf.array();
			pbuf.close();
			return ret;
		}

		public static final class Builder {

			private Long enterpriseno;
			private Long userno;
			private String token;
			private byte type;
			private String userName;
			private byte deviceid;
			private Integer version;
			private String deviceFlag;
			private String deviceName;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Copies every builder field into a new message, so later setter calls on the builder
			 * do not change messages already built.
			 */
			public IMLoginReq build() {
				IMLoginReq result = new IMLoginReq();
				result.enterpriseno = enterpriseno;
				result.userno = userno;
				result.token = token;
				result.type = type;
				result.userName = userName;
				result.deviceid = deviceid;
				result.version = version;
				result.deviceFlag = deviceFlag;
				result.deviceName = deviceName;
				isInitialized();
				return result;
			}

			/**
			 * Sets every field to a non-null sentinel (-1 or the empty string), which lets
			 * toByteArray run without unboxing or getBytes failures. With type -1 the userName
			 * branch is taken, so after clear the encoded size is 4+1+8+4+4+1+4+4 = 30 bytes.
			 */
			public Builder clear() {
				userno = -1L;
				enterpriseno = -1L;
				token = "";
				type = -1;
				userName = "";
				deviceid = -1;
				version = -1;
				deviceFlag = "";
				deviceName = "";
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder setDeviceFlag(String deviceFlag) {
				this.deviceFlag = deviceFlag;
				return this;
			}

			public Builder setDeviceName(String deviceName) {
				this.deviceName = deviceName;
				return this;
			}

			public Builder setDeviceid(byte deviceid) {
				this.deviceid = deviceid;
				return this;
			}

			public Builder setEnterpriseno(Long enterpriseno) {
				this.enterpriseno = enterpriseno;
				return this;
			}

			public Builder setToken(String token) {
				this.token = token;
				return this;
			}

			public Builder setType(byte type) {
				this.type = type;
				return this;
			}

			public Builder setUserName(String userName) {
				this.userName = userName;
				return this;
			}

			public Builder setUserno(Long userno) {
				this.userno = userno;
				return this;
			}

			public Builder setVersion(Integer version) {
				this.version = version;
				return this;
			}

		}

	}

	public static final class IMLoginRsp {
		private long enterpriseno;
		private long userno;
		private int time;
		private String errmsg;
		private byte result = -1;

		public static IMLoginRsp parseFrom(DataBuffer dbuf) {
			// In debug builds the whole buffer is first logged as signed decimal bytes separated
			// by spaces.
			if (AppData.DEBUG) {
				StringBuffer sb = new StringBuffer();
				for (byte b : dbuf.array()) {
					sb.append(b).append(" ");
				}
				Logger.getLogger().d("IMLoginRsp#parseFrom", sb.toString());
			}

			IMLoginRsp buf = new IMLoginRsp();
			// One result byte is read first. Only when it is 0 are enterpriseno and userno (8
			// bytes each) and the 4-byte time read, so on any other result those fields stay 0.
			buf.result = dbuf.readByte();
			if (buf.result == 0) {
				buf.enterpriseno = dbuf.readLong();
				buf.userno = dbuf.readLong();
				buf.time = dbuf.readInt();
			}
			return buf;
		}

		public long getEnterpriseno() {
			return enterpriseno;
		}

		public String getErrmsg() {
			return errmsg;
		}

		public byte getResult() {
			return result;
		}

		public int getTime() {
			return time;
		}

		public long getUserno() {
			return userno;
		}

	}

	public static final class IMLogoutReq extends GeneratedMessageLite {
		private static final IMLogoutReq defaultInstance = new IMLogoutReq();

		private IMLogoutReq() {
		}

		public static IMLogoutReq getDefaultInstance() {
			return defaultInstance;
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public IMLogoutReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		@Override
		public int getSerializedSize() {
			return toByteArray().length;
		}

		@Override
		public byte[] toByteArray() {
			// No fields are written, so the encoded logout request is a zero-length array and
			// getSerializedSize returns 0.
			PacketBuffer pbuf = new PacketBuffer();
			byte[] ret = pbuf.array();
			pbuf.close();
			return ret;
		}

		public static final class Builder {
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static Builder create() {
				return new Builder();
			}

			public IMLogoutReq build() {
				IMLogoutReq result = new IMLogoutReq();
				isInitialized();
				return result;
			}

			public Builder clear() {
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder setUserno(Long userno) {
				return this;
			}
		}
	}

	public static final class IMKickUserNotify {
		private long userId;
		private byte reason;

		/**
		 * Reads an 8-byte user id followed by a 1-byte reason, 9 bytes in all, in that order.
		 */
		public static IMKickUserNotify parseFrom(DataBuffer dbuf) {
			IMKickUserNotify buf = new IMKickUserNotify();
			buf.userId = dbuf.readLong();
			buf.reason = dbuf.readByte();
			return buf;
		}

		public byte getReason() {
			return reason;
		}

		public long getUserId() {
			return userId;
		}

	}

	public static final class IMLogoutRsp {
		private byte result = -1;

		public static IMLogoutRsp parseFrom(DataBuffer dbuf) {
			IMLogoutRsp buf = new IMLogoutRsp();
			// The reply body is a single result byte.
			buf.result = dbuf.readByte();
			return buf;
		}

		public byte getResult() {
			return result;
		}
	}
}
