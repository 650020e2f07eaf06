/*
 * Builds the ongoing "equalizer running" notification in two variants that differ only in their
 * channel: getEdgeLightingNotification posts to "edge_channel" and getNotification posts to
 * "music_play_channel". On Android O and later, each call fetches the NotificationManager into a
 * field shared by both methods, if it is not already cached. The first time a channel is missing,
 * the call registers it with low importance and public lockscreen visibility. On older releases
 * the builder's defaults are cleared instead. Both methods then set the same text, icon,
 * timestamp, maximum priority and service category, and return the built notification.
 */
package com.prisario.equalizer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import music.equalizer.volume.sound.booster.R;

public class EqualizerNotificationProvider extends EqualizerNotificationBase {
    /**
     * Cached on first use on O and later by whichever method runs first; below O it stays null and
     * is never read.
     */
    private NotificationManager notificationManager;

    @Override
    public Notification getEdgeLightingNotification(Context context) {
        // The builder starts with the package name as its channel id; setChannelId below replaces
        // it with "edge_channel" before build.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel("edge_channel") == null) {
                // The channel is created only when absent.
                NotificationChannel channel = new NotificationChannel("edge_channel", "Edge channel", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            // Below O there are no channels, so setDefaults(0) turns off default sound, vibration
            // and lights for this notification.
            builder.setDefaults(0);
        }

        String text = context.getString(R.string.equalizer_running);
        builder.setSmallIcon(R.drawable.notify_icon);
        // Ongoing means the user cannot swipe it away, matching the service category set below.
        builder.setOngoing(true);
        builder.setTicker(text);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        // PRIORITY_MAX only affects releases before O; from O on, the channel's IMPORTANCE_LOW
        // decides how the notification is shown.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("edge_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Guarded to Lollipop, where lockscreen visibility first exists; the value matches the
        // channel's VISIBILITY_PUBLIC.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }

    @Override
    public Notification getNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Same steps as the edge variant, but for the music channel; the two channels are
            // created independently, so either can exist without the other.
            if (notificationManager.getNotificationChannel("music_play_channel") == null) {
                NotificationChannel channel = new NotificationChannel("music_play_channel", "Music channel", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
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
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("music_play_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }
}
