/*
 * Opens the IM screens by implicit intent. Each method builds an intent from a path constant
 * through the inherited getIntent, adds the extras the target page reads, and launches it. The
 * chat page, the three settings pages and the group picker go through pushActivityForResult with a
 * request code, because the caller acts on their outcome; the others use pushActivity.
 */
package cn.oa.android.app.im.utils;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.entity.VideoMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * IM 各页面的跳转。页面以隐式 intent 打开，action 为 "类路径(去掉 Activity)Action"。
 */
public class UIHelper extends cn.oa.android.app.component.UIHelper {

    /**
     * Activity class paths without the "Activity" suffix; renaming a page means changing both its
     * path here and its manifest action, or the launch finds no activity.
     */
    public static final String SINGLE_SETTING_ACTIVITY = "cn.oa.android.app.im.ui.activity.SingleSetting";
    public static final String GROUP_SETTING_ACTIVITY = "cn.oa.android.app.im.ui.activity.GroupSetting";
    public static final String GROUP_TEMP_SETTING_ACTIVITY = "cn.oa.android.app.im.ui.activity.GroupTempSetting";
    public static final String EDIT_GROUP_NOTICE_ACTIVITY = "cn.oa.android.app.im.ui.activity.EditGroupNotice";
    public static final String EDIT_GROUP_MEMBER_ACTIVITY = "cn.oa.android.app.im.ui.activity.EditGroupMember";
    public static final String FILE_ACTIVITY = "cn.oa.android.app.im.ui.activity.File";
    public static final String TRANSPOND_ACTIVITY = "cn.oa.android.app.im.ui.activity.Transpond";
    public static final String TRANSPOND_GROUP_ACTIVITY = "cn.oa.android.app.im.ui.activity.TranspondGroup";
    public static final String IM_ATT_DETAIL_ACTIVITY = "cn.oa.android.app.im.ui.activity.AttDetail";
    public static final String IM_IMAGE_PREVIEW_ACTIVITY = "cn.oa.android.app.im.ui.activity.ImagePreview";

    /** 单聊设置、群设置返回 RESULT_OK 时关闭聊天页 */
    private static final int REQUEST_CODE_110 = 110;
    /** 讨论组设置退出后返回 99 时关闭聊天页 */
    private static final int REQUEST_CODE_TEMP_SETTING = 99;
    /** 转发选择群组的结果 */
    private static final int REQUEST_CODE_TRANSPOND_GROUP = 114;

    /**
     * 从聊天记录搜索结果打开会话，并定位到这条消息
     */
    public static void pushChatActivity(Activity context, String sessionKey, long msgId) {
        Intent intent = getIntent(Chat.CHAT_ACTIVITY);
        // setFlags replaces any flags getIntent set, leaving only CLEAR_TOP: an existing chat page
        // in the task is reused with the pages above it closed, instead of a second chat page
        // stacking up.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Chat.CHAT_SESSION_KEY, sessionKey);
        // The raw keys "msgId" and "ishistory" must match what the chat page reads; renaming
        // either one on one side silently loses the jump to the message.
        intent.putExtra("msgId", msgId);
        intent.putExtra("ishistory", true);
        pushActivityForResult(context, intent, Chat.REQUEST_CODE_99);
    }

    /**
     * 从最近会话打开聊天，带上未读数等会话信息
     */
    public static void pushChatActivity(Activity context, RecentInfo recentInfo) {
        Intent intent = getIntent(Chat.CHAT_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Chat.CHAT_SESSION_KEY, recentInfo.getSessionKey());
        // The whole RecentInfo travels as an extra, which compiles only because its type is
        // Parcelable or Serializable.
        intent.putExtra("recent_info", recentInfo);
        pushActivityForResult(context, intent, Chat.REQUEST_CODE_99);
    }

    public static void pushSingleSettingActivity(Activity context, MemberInfo memberInfo, long peerId) {
        Intent intent = getIntent(SINGLE_SETTING_ACTIVITY);
        intent.putExtra("memberinfo", memberInfo);
        // The peer id is sent under the "groupId" key, so the single-chat settings page reads it
        // from there.
        intent.putExtra("groupId", peerId);
        pushActivityForResult(context, intent, REQUEST_CODE_110);
    }

    public static void pushGroupSettingActivity(Activity context, List<MemberInfo> members, long groupId) {
        Intent intent = getIntent(GROUP_SETTING_ACTIVITY);
        intent.putExtra("groupId", groupId);
        // Shares request code 110 with single-chat settings, so a result handler cannot tell the
        // two pages apart by code alone.
        pushActivityForResult(context, intent, REQUEST_CODE_110);
    }

    public static void pushGroupTempSettingActivity(Activity context, List<MemberInfo> members, long groupId, long creator) {
        Intent intent = getIntent(GROUP_TEMP_SETTING_ACTIVITY);
        intent.putExtra("groupId", groupId);
        intent.putExtra("creator", creator);
        pushActivityForResult(context, intent, REQUEST_CODE_TEMP_SETTING);
    }

    public static void pushEditGroupActivity(Activity context, long groupId, String text, String flag) {
        Intent intent = getIntent(EDIT_GROUP_NOTICE_ACTIVITY);
        intent.putExtra("groupId", groupId);
        intent.putExtra("edit_group_text", text);
        intent.putExtra("edit_group_flag", flag);
        pushActivity(context, intent);
    }

    public static void pushEditGroupMemberActivity(Activity context, List<MemberInfo> members) {
        Intent intent = getIntent(EDIT_GROUP_MEMBER_ACTIVITY);
        // Copying into an ArrayList selects the Serializable putExtra overload, which a plain List
        // cannot use; a null list throws here before anything is launched.
        intent.putExtra("members", new ArrayList<MemberInfo>(members));
        pushActivity(context, intent);
    }

    public static void pushFileActivity(Activity context, String flag, String sessionKey) {
        Intent intent = getIntent(FILE_ACTIVITY);
        intent.putExtra("flag", flag);
        intent.putExtra("sessionKey", sessionKey);
        pushActivity(context, intent);
    }

    public static void pushTranspondActivity(Activity context, List<MessageBase> messages) {
        Intent intent = getIntent(TRANSPOND_ACTIVITY);
        // The explicit Serializable cast makes the compiler pick the Serializable overload for the
        // copied list.
        intent.putExtra("batch_list_message", (Serializable) new ArrayList<MessageBase>(messages));
        pushActivity(context, intent);
    }

    public static void pushTranspondGroupActivity(Activity context) {
        // The chosen group comes back to the caller's result handler under request code 114.
        pushActivityForResult(context, getIntent(TRANSPOND_GROUP_ACTIVITY), REQUEST_CODE_TRANSPOND_GROUP);
    }

    public static void pushAttDetailActivity(Activity context, MessageBase fileMessage) {
        Intent intent = getIntent(IM_ATT_DETAIL_ACTIVITY);
        intent.putExtra("im_file_info", fileMessage);
        pushActivity(context, intent);
    }

    public static void pushIMImagePreviewActivity(Activity context, String url, String sessionKey, String name,
                                                  boolean isMine) {
        Intent intent = getIntent(IM_IMAGE_PREVIEW_ACTIVITY);
        intent.putExtra("im_image_url", url);
        intent.putExtra("im_session_key", sessionKey);
        intent.putExtra("im_image_name", name);
        // Four flat extras with raw keys, which the preview page must read under the same names.
        intent.putExtra("im_image_ismine", isMine);
        pushActivity(context, intent);
    }

    public static void pushPlayVideoActivity(Activity context, VideoMessage videoMessage) {
        Intent intent = getIntent(Chat.PLAY_VIDEO_ACTIVITY);
        intent.putExtra("video_info", videoMessage);
        pushActivity(context, intent);
    }
}
