/*
 * Shows one status-bar notification per NotificationMode and keeps each Notification object in a
 * static map keyed by mode ordinal, so repeat calls update the same entry. notify picks the text,
 * target activity and flags for the mode. It fetches or creates the cached notification through
 * getNotification and fills in ticker, title, text and click intent. Finally it posts the
 * notification through the parent helper. A message count of zero cancels the shown notification
 * instead of posting.
 */
package cn.oa.android.app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.im.R;
import cn.oa.android.support.app.AppData;

import java.util.HashMap;

/**
 * 通知处理类
 */
public class NotificationHelper extends cn.oa.android.support.app.util.NotificationHelper {
    private static final HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    /**
     * Returns null when count is 0, after cancelling any notification already shown for that id;
     * the cached object stays in the map for reuse. Otherwise it creates the notification once per
     * id and returns the same instance on later calls.
     */
    public static Notification getNotification(Context context, int notifyId, int count) {
        Notification notifcation = notifications.get(notifyId);

        if (count == 0) {
            if (notifcation != null) {
                cn.oa.android.support.app.util.NotificationHelper.cancel(context, notifyId);
            }

            return null;
        }

        int icon = AppSettings.ClientVer.getAppIcon();

        if (notifcation == null) {
            notifcation = cn.oa.android.support.app.util.NotificationHelper
                    .genNotification(context, notifyId, icon, 0, 0, 0, 0, null, 0);
            notifications.put(notifyId, notifcation);
        }

        return notifcation;
    }

    public static void notify(Context context, AppData.NotificationMode mode, int msgCount, String title,
                              boolean isDefault) {
        String msg = context.getString(R.string.oa_msg);
        String activity = "cn.oa.android.app.PushMessageList";
        int id = R.string.oa_msg_title;
        // Default behaviour: the notification is removed when tapped but survives "clear all". The
        // JOB mode below drops auto-cancel, so task notifications stay until cancelled in code.
        int flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;

        if (AppData.NotificationMode.PMS == mode) {
            msg = context.getString(R.string.oa_msg_pms);
            id = R.string.oa_msgpms_title;
            activity = "cn.oa.android.app.pms.ui.Home";
        } else if (AppData.NotificationMode.JOB == mode) {
            // For JOB the caller's title becomes the body text; the title parameter is then
            // overwritten with the formatted resource string below.
            msg = title;
            id = R.string.oa_task_msg;
            activity = "cn.oa.android.support.app.background.Task";
            flags = Notification.FLAG_NO_CLEAR;
        }

        // Using the enum ordinal as the id gives each mode its own notification slot and cache
        // entry.
        int notifyId = mode.ordinal();     //通知ID

        Notification notifcation = getNotification(context, notifyId, msgCount);

        if (notifcation == null) {
            return;
        }

        notifcation.tickerText = msg;
        notifcation.flags = flags;

        // defaults is set when isDefault is true; otherwise the sound bit is cleared, so a cached
        // notification does not keep its sound from an earlier call.
        if (isDefault) {
            notifcation.defaults = Notification.DEFAULT_SOUND;
        } else {
            notifcation.defaults &= ~Notification.DEFAULT_SOUND;
        }

        Intent clickIntent = cn.oa.android.support.app.util.UIHelper.getIntent(activity);
        // CLEAR_TOP brings an existing instance of the target activity forward and removes the
        // activities above it.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pintent = PendingIntent.getActivity(context, 0, clickIntent, 0);
        // The count is passed as a format argument, so with msgCount 3 the mode's title resource
        // is filled with 3.
        title = context.getString(id, msgCount);
        notifcation.contentIntent = pintent;
        notifcation.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notifcation.extras.putCharSequence(Notification.EXTRA_TEXT, msg);
        cn.oa.android.support.app.util.NotificationHelper.notify(context, notifyId, notifcation);
    }


}
