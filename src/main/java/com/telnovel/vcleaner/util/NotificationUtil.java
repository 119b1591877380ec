package com.telnovel.vcleaner.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationUtil {

    /**
     * Registers the channel (API 26 and later; earlier ones have no channels). Registering an id
     * that exists again keeps the user's settings for it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(NotificationManager manager, String channelId,
                                                 String channelName, int importance) {
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }
}
