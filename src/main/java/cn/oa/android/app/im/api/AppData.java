/*
 * Extends the base AppData with static IM values: integer codes for withdrawing and removing a
 * message position, a queue size of 40, string keys, and a shared copy-text map.
 */
package cn.oa.android.app.im.api;

import java.util.HashMap;

public class AppData extends cn.oa.android.api.AppData {
	public static int withdrawPositionCode = 111;
	public static int removePositionCode = 112;
	public static int queueMaxSize = 40;
	public static String withdrawPositionKey = "msg_withdraw_position";
	public static String removePositionKey = "msg_remove_position";
	public static String groupFlagKey = "group_flag";
	public static String transpondGroupKey = "transpond_group";//聊天内容转发记录组key
	public static String imAtFlagKey = "im_at_flag";//消息中的对象标记 如@
	public static String imQueueMsgKey = "IM_queue_msg";
	public static String imQueueGroupKey = "IM_queue_group";
	public static String imGroupIdKey = "im_group_id";
	public static String imSendMsgKey = "im_send_msg";
	
	public static HashMap<String, String> copyTextMap = new HashMap<>();

	/**
	 * Returns the stored text for the key, or an empty string when the key is absent.
	 */
	public static String getCopyText(String copyKey){
		if(copyTextMap != null && copyTextMap.containsKey(copyKey))
			return copyTextMap.get(copyKey);
		else
			return "";
	}

	/**
	 * Clears the map before storing, so it holds at most one entry; after setCopyText("a","x")
	 * then setCopyText("b","y"), getCopyText("a") returns an empty string.
	 */
	public static void setCopyText(String copyKey, String copyText){
		if (copyTextMap != null){
			copyTextMap.clear();
			copyTextMap.put(copyKey, copyText);
		}
	}
}
