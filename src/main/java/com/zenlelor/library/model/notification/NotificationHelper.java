/*
 * Builds the two ongoing notifications of the equalizer service. The first shows audio effects or
 * volume, chosen by the notify style preference; the second shows the edge-lighting toggle. Each
 * uses custom RemoteViews for the collapsed and expanded layouts, picks light or dark layout files
 * from ThemeMode, and wires buttons to PendingIntents from EqualizerNotificationBase. Current
 * values come from EffectManager and the active colour theme at build time, so a changed value
 * appears only after the notification is rebuilt. On Android O and later, each notification's
 * channel is created on first use through one cached NotificationManager.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import app.equalizer.EffectStrength;
import app.equalizer.EqualizerPreference;
import app.equalizer.UiUtils;
import app.audio.engine.manager.EffectManager;
import core.audio.effect.control.ThemeMode;
import core.audio.engine.manager.VolumeLevelCalculator;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.prisario.equalizer.service.EqualizerNotificationBase;

import music.equalizer.volume.sound.booster.R;

/**
 * 通知栏帮助类
 */
@Keep
public class NotificationHelper extends EqualizerNotificationBase {
    /**
     * Fetched lazily and shared by both builders; it is used only on Android O and later to look
     * up and create channels.
     */
    private NotificationManager mNotificationManager;

    // 边框灯通知效果内容
    private RemoteViews createEdgeContentViews(Context context, int rid) {
        RemoteViews contentViews;
        if (ThemeMode.getInstance().isLightMode()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_edge_small_light);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_edge_small_dark);
        }
        // Toggle and exit use the edge-specific intents, not the effect toggle and stop intents
        // that the other layouts use.
        contentViews.setOnClickPendingIntent(R.id.notify_toggle, getEdgeToggleIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_exit, getEdgeStopIntent(context));
        // rid comes from the theme's switch icons, taken at index 1 when the feature is on and
        // index 0 when it is off.
        contentViews.setImageViewResource(R.id.notify_toggle, rid);
        contentViews.setTextViewText(R.id.notify_edge, context.getString(R.string.edge_lighting));
        return contentViews;
    }

    // 大效果通知内容
    private RemoteViews createEffectBigContentViews(Context context, int rid, String effectName, String bassValue, String virtualValue) {
        RemoteViews contentViews;
        if (ThemeMode.getInstance().isLightMode()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_light);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_dark);
        }
        // The expanded effect layout wires all eight buttons: toggle, exit, previous and next
        // effect, and minus and plus for bass and for virtualizer. bassValue and virtualValue
        // arrive already formatted as percentages such as "45%".
        contentViews.setOnClickPendingIntent(R.id.notify_toggle, getToggleIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_effect_previous, getEffectPreviousIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_effect_next, getEffectNextIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_bass_deduct, getBassSubtractionIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_bass_added, getBassAdditionIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_virtual_deduct, getVirtualSubtractionIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_virtual_added, getVirtualAdditionIntent(context));
        contentViews.setImageViewResource(R.id.notify_toggle, rid);
        contentViews.setTextViewText(R.id.notify_effect_name, effectName);
        contentViews.setTextViewText(R.id.notify_bass_name, bassValue);
        contentViews.setTextViewText(R.id.notify_virtual_name, virtualValue);
        contentViews.setTextViewText(R.id.notify_effect_msg, context.getString(R.string.equalizer));
        contentViews.setTextViewText(R.id.notify_bass_msg, context.getString(R.string.zenlelor_bass));
        contentViews.setTextViewText(R.id.notify_virtual_msg, context.getString(R.string.zenlelor_virtual));
        return contentViews;
    }

    // 小效果通知内容
    private RemoteViews createEffectSmallContentViews(Context context, int rid, String effectName, String bassValue, String virtualValue) {
        RemoteViews contentViews;
        if (ThemeMode.getInstance().isLightMode()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_light);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_dark);
        }
        contentViews.setOnClickPendingIntent(R.id.notify_toggle, getToggleIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        contentViews.setImageViewResource(R.id.notify_toggle, rid);
        // The collapsed layout has no step buttons, so each label and value are joined on one
        // line, for example "<bass label>: 45%".
        contentViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.effect_setting) + ": " + effectName);
        contentViews.setTextViewText(R.id.notify_bass_name, context.getString(R.string.zenlelor_bass) + ": " + bassValue);
        contentViews.setTextViewText(R.id.notify_virtual_name, context.getString(R.string.zenlelor_virtual) + ": " + virtualValue);
        return contentViews;
    }

    // 大音量通知内容
    private RemoteViews createVolumeBigContentViews(Context context, String volumePercent, int[] volumeButtonIcons, int volumeLevel, int onThemeColor, boolean dark) {
        RemoteViews contentViews;
        if (ThemeMode.getInstance().isLightMode()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_light);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_dark);
        }
        contentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_mute, getVolumeMuteIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_30, getVolume30Intent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_60, getVolume60Intent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_100, getVolume100Intent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_125, getVolume125Intent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_150, getVolume150Intent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_175, getVolume175Intent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_volume_max, getVolumeMaxIntent(context));
        // The eight volume buttons, mute first and max last, take their background from
        // volumeButtonIcons: index 1 for the button whose position equals volumeLevel and index 0
        // for all others. With volumeLevel 3, only the 100 button looks selected. A level outside
        // 0..7 leaves every button unselected.
        contentViews.setImageViewResource(R.id.notify_volume_mute_bg, volumeButtonIcons[volumeLevel == 0 ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_30_bg, volumeButtonIcons[1 == volumeLevel ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_60_bg, volumeButtonIcons[2 == volumeLevel ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_100_bg, volumeButtonIcons[3 == volumeLevel ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_125_bg, volumeButtonIcons[4 == volumeLevel ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_150_bg, volumeButtonIcons[5 == volumeLevel ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_175_bg, volumeButtonIcons[6 == volumeLevel ? 1 : 0]);
        contentViews.setImageViewResource(R.id.notify_volume_max_bg, volumeButtonIcons[7 == volumeLevel ? 1 : 0]);
        // On a dark theme the selected label turns white. On a light theme it keeps onThemeColor,
        // so only the background marks the selection.
        int selectedTextColor = dark ? Color.WHITE : onThemeColor;
        contentViews.setTextColor(R.id.notify_volume_mute_text, volumeLevel == 0 ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_30_text, 1 == volumeLevel ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_60_text, 2 == volumeLevel ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_100_text, 3 == volumeLevel ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_125_text, 4 == volumeLevel ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_150_text, 5 == volumeLevel ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_175_text, 6 == volumeLevel ? selectedTextColor : onThemeColor);
        contentViews.setTextColor(R.id.notify_volume_max_text, 7 == volumeLevel ? selectedTextColor : onThemeColor);
        // Only the mute and max labels are set from strings here; the numeric labels are left as
        // the layout defines them.
        contentViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.app_name_booster));
        contentViews.setTextViewText(R.id.notify_volume_mute_text, context.getString(R.string.volume_item_mute));
        contentViews.setTextViewText(R.id.notify_volume_max_text, context.getString(R.string.volume_item_max));
        contentViews.setTextViewText(R.id.notify_volume, volumePercent);
        return contentViews;
    }

    // 小音量通知内容
    private RemoteViews createVolumeSmallContentViews(Context context, String volumePercent) {
        RemoteViews contentViews;
        if (ThemeMode.getInstance().isLightMode()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_light);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_dark);
        }
        // The collapsed volume view carries only the exit button and the volume text, with no
        // level buttons.
        contentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        contentViews.setTextViewText(R.id.notify_volume, volumePercent);
        contentViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.app_name_booster));
        return contentViews;
    }

    @Override
    public Notification getNotification(Context context) {
        // Every value is read up front, before the layout style is chosen, including those the
        // chosen style does not use.
        String currentEffectName = EffectManager.getInstance().getCurrentEffect().getName();
        BaseColorTheme currentTheme = ThemeViewApplier.getInstance().getCurrentTheme();
        int onThemeColor = currentTheme.getOnThemeColor();
        int[] volumeButtonIcons = currentTheme.getVolumeButtonIcons();
        boolean isDark = currentTheme.isDark();
        // The switch icon array is indexed as 1 for equalizer on and 0 for off, as in the edge
        // notification.
        int toggleOn = EffectManager.getInstance().isEqualizerEnabled() ? 1 : 0;
        int toggleIconRid = ThemeViewApplier.getInstance().getCurrentTheme().getSwitchIcons()[toggleOn];
        // Fractions become whole percents by truncation: 0.456 gives "45%", and 0.999 gives "99%".
        String bassStrength = (int) (EffectManager.getInstance().getBassBoost() * 100) + "%";
        String virtualStrength = (int) (EffectManager.getInstance().getVirtualizer() * 100) + "%";
        // The builder is given the package name as its channel, but setChannelId below replaces it
        // with "music_play_channel", which is the channel actually used.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "music_play_channel";
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The channel is created only when the lookup finds none, so later builds reuse it.
            // IMPORTANCE_LOW posts it without sound.
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "Music channel", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(channel);
            }
        } else {
            // Older releases have no channels, so setDefaults(0) turns off default sound,
            // vibration and lights on the notification itself.
            builder.setDefaults(0);
        }

        // Style 0 selects the effect layouts; any other value selects the volume layouts.
        if (EqualizerPreference.getInstance().getNotifyStyle() == 0) {
            builder.setCustomContentView(createEffectSmallContentViews(context, toggleIconRid, currentEffectName, bassStrength, virtualStrength));
            builder.setCustomBigContentView(createEffectBigContentViews(context, toggleIconRid, currentEffectName, bassStrength, virtualStrength));
        } else {
            // Volume and boost are reduced to one level index against
            // VolumeLevelCalculator.LEVELS. The same index marks the selected button in the
            // expanded layout and gives the number shown through EffectStrength.getCombinedLevel;
            // appending "" turns that number into text.
            int volumeLevel = VolumeLevelCalculator.getLevelIndex(EffectManager.getInstance().getVolume(), EffectManager.getInstance().getBoost(), VolumeLevelCalculator.LEVELS);
            String volumePercent = EffectStrength.getCombinedLevel(volumeLevel) + "";
            builder.setCustomContentView(createVolumeSmallContentViews(context, volumePercent));
            builder.setCustomBigContentView(createVolumeBigContentViews(context, volumePercent, volumeButtonIcons, volumeLevel, onThemeColor, isDark));
        }
        builder.setContentIntent(UiUtils.createWidgetPendingIntent(context));
        builder.setSmallIcon(R.drawable.notify_icon);
        // Ongoing keeps the user from swiping the notification away.
        builder.setOngoing(true);
        // The edge notification uses "group2", so the two notifications are not bundled into one
        // group.
        builder.setGroup("group1");
        builder.setTicker(currentEffectName);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("music_play_channel");
        builder.setWhen(System.currentTimeMillis());
        // setWhen fills the timestamp, but setShowWhen(false) keeps it from being shown.
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full custom content on the lock screen, matching the
            // channel's lock-screen setting on newer releases.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }

    @Override
    public Notification getEdgeLightingNotification(Context context) {
        // The edge toggle shows the on icon when isAllowedApps() is true, drawn from the same
        // theme switch icons as the effect notification.
        int toggleOn = EqualizerPreference.getInstance().isAllowedApps() ? 1 : 0;
        int toggleIconRid = ThemeViewApplier.getInstance().getCurrentTheme().getSwitchIcons()[toggleOn];
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "edge_channel";
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "Edge channel", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.setDefaults(0);
        }

        // Collapsed and expanded views come from the same layout, so expanding shows nothing
        // extra. Two separate RemoteViews instances are built rather than one shared.
        builder.setCustomContentView(createEdgeContentViews(context, toggleIconRid));
        builder.setCustomBigContentView(createEdgeContentViews(context, toggleIconRid));

        builder.setContentIntent(UiUtils.createWidgetPendingIntent(context));
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);
        builder.setGroup("group2");
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // As in getNotification, this replaces the package-name channel given to the builder, here
        // with "edge_channel".
        builder.setChannelId("edge_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }
}
