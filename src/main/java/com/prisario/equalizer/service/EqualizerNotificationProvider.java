package com.prisario.equalizer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import music.equalizer.volume.sound.booster.R;

/**
 * Builds the notifications for the equalizer service. Both methods differ only in channel id and
 * channel name.
 */
public class EqualizerNotificationProvider extends EqualizerNotificationBase {
    private NotificationManager notificationManager;

    @Override
    public Notification getEdgeLightingNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        // Notification channels exist only from API 26. Older versions take the else branch.
        if (Build.VERSION.SDK_INT >= 26) {
            // The manager is looked up on first use and cached for later calls.
            if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager.getNotificationChannel("edge_channel") == null) {
                // Importance 2 is NotificationManager.IMPORTANCE_LOW and lockscreen visibility 1
                // is VISIBILITY_PUBLIC. The channel is created only when absent.
                NotificationChannel channel = new NotificationChannel("edge_channel", "Edge channel", 2);
                channel.setLockscreenVisibility(1);
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.setDefaults(0);
        }

        String text = context.getString(R.string.equalizer_running);
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);
        builder.setTicker(text);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setPriority(2);
        // This id must stay equal to the channel created above.
        builder.setChannelId("edge_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        if (Build.VERSION.SDK_INT >= 21) builder.setVisibility(1);
        return builder.build();
    }

    /**
     * Same as getEdgeLightingNotification, but uses "music_play_channel".
     */
    @Override
    public Notification getNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager.getNotificationChannel("music_play_channel") == null) {
                NotificationChannel channel = new NotificationChannel("music_play_channel", "Music channel", 2);
                channel.setLockscreenVisibility(1);
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.setDefaults(0);
        }

        String text = context.getString(R.string.equalizer_running);
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);
        builder.setTicker(text);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setPriority(2);
        // Must match the channel id created above.
        builder.setChannelId("music_play_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        if (Build.VERSION.SDK_INT >= 21) builder.setVisibility(1);
        return builder.build();
    }
}
