/*
 * Turns received-message events into system notifications. After login the manager registers on
 * the event bus, and onEvent builds a title and text from the contact and group managers. The
 * notification opens the chat for its session when tapped, or the app's launch screen for push
 * notices. Each session gets its own notification id derived from its session key, so a new
 * message replaces that session's earlier one and cancelSessionNotifications can clear it. reset
 * unregisters from the bus.
 */
package cn.oa.android.support.app.im.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.event.PriorityEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.util.NotificationHelper;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

/**
 * 新消息通知：不在当前聊天页面的消息弹出通知（免打扰的会话除外），点击进入对应会话
 */
public class IMNotificationManager extends IMManager {
    private Logger logger = Logger.getLogger(IMNotificationManager.class);
    private static IMNotificationManager instance = new IMNotificationManager();

    /** 与 component.UIHelper.Chat.CHAT_ACTIVITY 相同的聊天页面 */
    private static final String CHAT_ACTIVITY = "cn.oa.android.app.im.ui.Chat";
    private static final String CHAT_SESSION_KEY = "chat_session_key";
    /**
     * One fixed id is shared by every push notice, so each new push replaces the previous one.
     */
    private static final int PUSH_NOTIFY_ID = 0x1a2b;

    public static IMNotificationManager getInstance() {
        if (null == instance) instance = new IMNotificationManager();
        return instance;
    }

    @Override
    public void doOnStart() {
    }

    public void onLoginSuccess() {
        // The check stops repeated login successes from registering this object more than once.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().register(this);
        }
    }

    /**
     * 优先级低于聊天页面和 IMService：当前会话的消息已被聊天页面拦截，不会到这里
     */
    public void onEvent(PriorityEvent event) {
        switch (event.type) {
            case MSG_RECEIVED_MESSAGE:
                handleMsgRecv((MessageBase) event.payload);
                break;
            case MSG_PUSH_NOTIFY:
                // A push notice uses the app name as its title and the payload's string form as
                // its text, with no session key.
                showNotification(PUSH_NOTIFY_ID, PhoneTools.getAppName(context), String.valueOf(event.payload), null);
                break;
            default:
                break;
        }
    }

    private void handleMsgRecv(MessageBase msg) {
        long loginId = IMLoginManager.getInstance().getLoginId();
        // A null payload and messages whose sender is the current login id are skipped.
        if (msg == null || msg.isSend(loginId)) {
            return;
        }
        String sessionKey = msg.getSessionkey();
        // A true NOTIFICATION setting for the session counts as muted, so nothing is shown.
        if (ConfigurationSp.getInstance(context, loginId).getCfg(sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION)) {
            logger.d("notification#session %s is muted", sessionKey);
            return;
        }
        String title;
        String content = msg.getMessageDisplay();
        MemberInfo sender = IMContactManager.getInstance().findContact(msg.getFromid());
        String senderName = sender == null ? "" : sender.getProfname();
        // Group titles use the group name, falling back to the sender's name, and the text gets
        // the sender as a prefix, giving "<name>: <text>"; one-to-one titles use the sender's name
        // alone.
        if (msg.getSessionType() == SysConstant.SessionType.GROUP.value()) {
            IMGroupInfo group = IMGroupManager.getInstance().findGroup(msg.getToid());
            title = group == null || TextUtils.isEmpty(group.getName()) ? senderName : group.getName();
            if (!TextUtils.isEmpty(senderName)) {
                content = senderName + ": " + content;
            }
        } else {
            title = senderName;
        }
        // If no group or sender name was found, the app name becomes the title.
        if (TextUtils.isEmpty(title)) {
            title = PhoneTools.getAppName(context);
        }
        showNotification(getSessionNotificationId(sessionKey), title, content, sessionKey);
    }

    private void showNotification(int notifyId, String title, String content, String sessionKey) {
        Intent intent = UIHelper.getIntent(CHAT_ACTIVITY);
        // A null session key marks a push notice: it opens the launcher activity, or an empty
        // intent when the package has none.
        if (sessionKey == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        } else {
            intent.putExtra(CHAT_SESSION_KEY, sessionKey);
        }
        // The intent is limited to this package; CLEAR_TOP brings an existing chat screen forward
        // instead of stacking a new one.
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so sessions get separate pending
        // intents, and UPDATE_CURRENT refreshes the session key extra on an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon;
        // An application info without an icon falls back to the platform chat icon.
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        Notification notification = NotificationHelper.genNotification(context, notifyId, icon, content, 0,
                title, content, pendingIntent, Notification.DEFAULT_ALL);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationHelper.notify(context, notifyId, notification);
    }

    private static int getSessionNotificationId(String sessionKey) {
        // The id is the session key's hashCode, the same value that cancelSessionNotifications
        // computes.
        return sessionKey == null ? 0 : sessionKey.hashCode();
    }

    public void cancelSessionNotifications(String sessionKey) {
        if (context == null || sessionKey == null) {
            return;
        }
        NotificationHelper.cancel(context, getSessionNotificationId(sessionKey));
    }

    @Override
    public void reset() {
        if (AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().unregister(this);
        }
    }
}
