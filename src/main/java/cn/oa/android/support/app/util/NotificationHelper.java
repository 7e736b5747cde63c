/*
 * Builds, posts and cancels notifications through the system NotificationManager. Every public
 * method goes through getManager, which on Android 8.0 and later creates the single default
 * channel whenever it is missing. This lets genNotification attach each notification to that
 * channel before notify posts it. A built notification is shown only once passed to notify with an
 * id, and cancel removes it by the same id.
 */
package cn.oa.android.support.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 通知的生成、显示与取消
 */
public class NotificationHelper {

    /**
     * Channel id shared by getManager and the builder; changing it makes getManager create a
     * further channel, because the lookup for the new id misses.
     */
    private static final String CHANNEL_ID = "oa_default";
    private static final String CHANNEL_NAME = "消息通知";

    private static NotificationManager getManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup means the channel is created once; on older versions no channel is involved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    /**
     * 生成通知（文字为字符串资源 id，0 表示不设置）
     */
    public static Notification genNotification(Context context, int notifyId, int icon, int tickerTextId,
                                               int number, int titleId, int contentId,
                                               PendingIntent intent, int defaults) {
        // A resource id of 0 becomes null, which the string overload skips, leaving that field
        // unset.
        return genNotification(context, notifyId, icon,
                tickerTextId == 0 ? null : context.getString(tickerTextId), number,
                titleId == 0 ? null : context.getString(titleId),
                contentId == 0 ? null : context.getString(contentId), intent, defaults);
    }

    /**
     * 生成通知
     */
    public static Notification genNotification(Context context, int notifyId, int icon, String tickerText,
                                               int number, String title, String content,
                                               PendingIntent intent, int defaults) {
        // Called here so the channel exists before the builder refers to CHANNEL_ID.
        getManager(context);
        Notification.Builder builder;
        // The builder constructor that takes a channel id exists only from Android 8.0, hence the
        // version branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults);
        if (tickerText != null) {
            builder.setTicker(tickerText);
        }
        // A zero or negative count leaves the badge number unset.
        if (number > 0) {
            builder.setNumber(number);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (content != null) {
            builder.setContentText(content);
        }
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder.build();
    }

    public static void notify(Context context, int notifyId, Notification notification) {
        getManager(context).notify(notifyId, notification);
    }

    public static void cancel(Context context, int notifyId) {
        getManager(context).cancel(notifyId);
    }
}
