/*
 * Holds the id, name and description of one notification channel, plus a weak reference to the
 * Context that reaches NotificationManager. Creating and deleting the channel happen only on
 * Android 8.0 and later and only while that Context has not been collected; otherwise these calls
 * do nothing.
 */
package com.evtania.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

public final class NotificationUtils {
    private final String channelId;
    private final String channelName;
    private final String channelDescription;
    /**
     * Weak so this holder does not keep an Activity or other Context from being collected.
     */
    private final WeakReference<Context> contextRef;

    public NotificationUtils(Context context, String channelId, String channelName, String channelDescription) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = channelDescription;
        contextRef = new WeakReference<>(context);
    }

    /**
     * Registers the channel under the stored id with default importance.
     */
    private void createChannel() {
        if (hasContext() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists updates only its name and description.
            NotificationChannel notificationChannel = new NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getChannelDescription());
            NotificationManager notificationManager = contextRef.get().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Removes the channel with the stored id; the name and description play no part.
     */
    private void deleteChannel() {
        if (hasContext() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) contextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(getChannelId());
            }
        }
    }

    private boolean hasContext() {
        return contextRef.get() != null;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
