/*
 * Shared protocol definitions: short command IDs grouped in value-less enums, plus plain holder
 * classes with public mutable fields. Request and response constants in each pair share one value.
 * Only two holders are filled in the IMBuddy parsers: RecentSessionInfo by the recent-session
 * response and UserStatusInfo by the user-state notification.
 */
package cn.oa.android.support.app.im.protocol;

import java.util.List;

public final class IMBaseDefine {
	private IMBaseDefine() {
	}

	/**
	 * The enum declares no values and serves only as a namespace for static short IDs. Because
	 * each request ID equals its response ID, code that matches on the ID alone cannot tell the
	 * two apart.
	 */
	public static enum BuddyListCmdID {
		;

		public static final short CID_BUDDY_LIST_REQ_RECENT = 24881;
		public static final short CID_BUDDY_LIST_RSP_RECENT = 24881;
		public static final short CID_BUDDY_LIST_REQ_REMOVE_SESSION = 24882;
		public static final short CID_BUDDY_LIST_RSP_REMOVE_SESSION = 24882;
		/**
		 * The remove-session notify value is 24884, while the status notify just below takes
		 * 24883, so declaration order is not numeric order.
		 */
		public static final short CID_BUDDY_LIST_REMOVE_SESSION_NOTIFY = 24884;
		public static final short CID_BUDDY_LIST_STATUS_NOTIFY = 24883;
		public static final short CID_BUDDY_LIST_SETTING_NOTIFY = 24885;
	}

	/**
	 * Identifies one session by its type byte and numeric ID.
	 */
	public static final class DisturInfo {
		public byte sessionType;
		public long sessionId;

		public DisturInfo() {
		}
	}

	/**
	 * All fields start at Java defaults, so members is null rather than an empty list until
	 * something assigns it.
	 */
	public static final class GroupInfo {
		public long groupId;
		public long creatorId;
		public byte groupType;
		public String name;
		public byte groupStatus;
		public String introduction;
		public List<Long> members;
		public String iconUrl;
		public long updateTime;
		public String groupVersionInfo;
		public String notice;
		public byte authType;
		public String inviteMsg;

		public GroupInfo() {
		}
	}

	public static enum GroupCmdID {
		;

		public static final short CID_GROUP_RSP_CREATE = 24929;
		public static final short CID_GROUP_REQ_CREATE = 24929;
		public static final short CID_GROUP_RSP_CHANGE_MEMBER = 24930;
		public static final short CID_GROUP_REQ_CHANGE_MEMBER = 24930;
		public static final short CID_GROUP_CHANGE_MEMBER_NOTIFY = 24931;
		public static final short CID_GROUP_RSP_LIST = 24933;
		public static final short CID_GROUP_REQ_LIST = 24933;
		public static final short CID_GROUP_REQ_UPDATE = 24934;
		public static final short CID_GROUP_RSP_UPDATE = 24934;
		public static final short CID_GROUP_UPDATED_NOTIFY = 24935;
		public static final short CID_GROUP_INFO_RSP_LIST = 24932;
		public static final short CID_GROUP_INFO_REQ_LIST = 24932;
		public static final short CID_GROUP_GET_STATE_RSP = 24950;
		public static final short CID_GROUP_GET_STATE = 24950;
	}

	public static enum LoginCmdID {
		;

		public static final short CID_LOGIN_RSP_USERLOGIN = 24833;
		public static final short CID_LOGIN_REQ_USERLOGIN = 24833;
		public static final short CID_LOGIN_RSP_LOGINOUT = 24834;
		public static final short CID_LOGIN_REQ_LOGINOUT = 24834;
		public static final short CID_LOGIN_KICK_USER_NOTIFY = 24835;
	}

	public static enum MessageCmdID {
		;

		public static final short CID_MSG_DATA_RSP = 25089;
		public static final short CID_MSG_DATA_REQ = 25089;
		public static final short CID_MSG_DATA_NOTIFY = 25090;
		public static final short CID_MSG_READ_ACK = 25091;
		public static final short CID_MSG_READ_NOTIFY = 25092;
		public static final short CID_MSG_RSP_LIST = 25093;
		public static final short CID_MSG_REQ_LIST = 25093;
		public static final short CID_MSG_UNREAD_RSP_COUNT = 25094;
		public static final short CID_MSG_UNREAD_REQ_COUNT = 25094;
		public static final short CID_MSG_PUSH_NOTIFY = 25095;
		public static final short CID_MSG_WITHDRAW_RSP = 25096;
		public static final short CID_MSG_WITHDRAW_REQ = 25096;
		public static final short CID_MSG_WITHDRAW_NOTIFY = 25097;
		/**
		 * The disturb IDs 24944–24946 fall outside the 25089–25110 range used by the other message
		 * IDs in this enum.
		 */
		public static final short CID_MSG_DISTURB_SET_RSP = 24944;
		public static final short CID_MSG_DISTURB_SET = 24944;
		public static final short CID_MSG_DISTURB_NOTIFY = 24945;
		public static final short CID_MSG_DISTURB_LIST_RSP = 24946;
		public static final short CID_MSG_DISTURB_LIST = 24946;
		public static final short CID_MSG_REMOVE_RSP = 25106;
		public static final short CID_MSG_REMOVE_REQ = 25106;
		public static final short CID_MSG_REMOVE_NOTIFY = 25107;
		public static final short CID_MSG_BATCH_REMOVE_RSP = 25108;
		public static final short CID_MSG_BATCH_REMOVE_REQ = 25108;
		public static final short CID_MSG_GET_SEND_STATE_RSP = 25110;
		public static final short CID_MSG_GET_SEND_STATE = 25110;
	}

	public static enum OtherCmdID {
		;

		/**
		 * Zero is used only here; every other ID in this file is a positive value above 24000.
		 */
		public static final short CID_OTHER_SOCKET_READY = 0;
		public static final short CID_OTHER_RSP_HEARTBEAT = 24577;
		public static final short CID_OTHER_REQ_HEARTBEAT = 24577;
	}

	/**
	 * IMBuddy.IMRecentContactSessionRsp.parseFrom sets seven of these fields. unreadCount,
	 * fromUserId and latestMsgType are not read there, so after parsing they stay 0.
	 */
	public static final class RecentSessionInfo {
		public long sessionId;
		public byte sessionType;
		/**
		 * Read from the wire as an int, while latestMsgTime is read as a long.
		 */
		public int updateTime;
		public byte sessionStatus;
		/**
		 * Raw bytes taken from a length-prefixed block on the wire and not decoded further.
		 */
		public byte[] latestMsgData;
		public long latestMsgId;
		public int unreadCount;
		public long latestMsgTime;
		public long fromUserId;
		public byte latestMsgType;

		public RecentSessionInfo() {
		}
	}

	/**
	 * IMBuddy.IMUserStateNotify.parseFrom sets all four fields of each entry.
	 */
	public static final class UserStatusInfo {
		public long userId;
		public byte status;
		public byte userType;
		/**
		 * Raw bytes read after an int length prefix, kept undecoded.
		 */
		public byte[] statusExtra;

		public UserStatusInfo() {
		}
	}
}
