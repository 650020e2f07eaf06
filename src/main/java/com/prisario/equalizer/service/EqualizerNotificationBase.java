/*
 * Defines the action strings that the notification buttons send to the two services, and builds
 * the matching PendingIntents. Subclasses build the notifications themselves and call the
 * protected getters to wire each button. Every getter goes through serviceIntent, which targets
 * one service with one action and a fixed request code. EqualizerEdgeService uses
 * getEdgeLightingNotification when it starts and after each toggle.
 */
package com.prisario.equalizer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lb.library.PendingIntentUtil;

/**
 * Builds the service notifications. The PendingIntents of their buttons are defined here: each
 * starts EqualizerService (or EqualizerEdgeService) with its own action.
 */
public abstract class EqualizerNotificationBase {
    /**
     * Each value must match the string that the receiving service compares against in
     * onStartCommand.
     */
    public static final String ACTION_TOGGLE = "action_toggle";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_EFFECT_PREVIOUS = "action_effect_previous";
    public static final String ACTION_EFFECT_NEXT = "action_effect_next";
    public static final String ACTION_BASS_SUBTRACTION = "action_bass_subtraction";
    public static final String ACTION_BASS_ADDITION = "action_bass_addition";
    public static final String ACTION_VIRTUAL_SUBTRACTION = "action_virtual_subtraction";
    public static final String ACTION_VIRTUAL_ADDITION = "action_virtual_addition";
    /** Followed by the level index 0..7 (mute, 30, 60, 100, 125, 150, 175, max). */
    public static final String ACTION_VOLUME_LEVEL = "action_volume_level_";
    public static final String ACTION_EDGE_TOGGLE = "action_edge_toggle";
    /**
     * sendAction drops this action while the edge service is not running.
     */
    public static final String ACTION_EDGE_STOP = "action_edge_stop";

    public abstract Notification getNotification(Context context);

    /**
     * Used by EqualizerEdgeService as its foreground notification and again after each toggle.
     */
    public abstract Notification getEdgeLightingNotification(Context context);

    private PendingIntent serviceIntent(Context context, Class<?> service, int requestCode, String action) {
        Intent intent = new Intent(context, service).setAction(action);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras;
        // distinct actions and request codes keep every button's intent separate.
        return PendingIntent.getService(context, requestCode, intent, PendingIntentUtil.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    protected PendingIntent getEdgeToggleIntent(Context context) {
        // Edge service codes 101 and 102 stay apart from the codes 1 to 27 used for
        // EqualizerService.
        return serviceIntent(context, EqualizerEdgeService.class, 101, ACTION_EDGE_TOGGLE);
    }

    protected PendingIntent getEdgeStopIntent(Context context) {
        return serviceIntent(context, EqualizerEdgeService.class, 102, ACTION_EDGE_STOP);
    }

    protected PendingIntent getToggleIntent(Context context) {
        // Codes 1 to 8 go to the main controls, one per action.
        return serviceIntent(context, EqualizerService.class, 1, ACTION_TOGGLE);
    }

    protected PendingIntent getStopIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 2, ACTION_STOP);
    }

    protected PendingIntent getEffectPreviousIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 3, ACTION_EFFECT_PREVIOUS);
    }

    protected PendingIntent getEffectNextIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 4, ACTION_EFFECT_NEXT);
    }

    protected PendingIntent getBassSubtractionIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 5, ACTION_BASS_SUBTRACTION);
    }

    protected PendingIntent getBassAdditionIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 6, ACTION_BASS_ADDITION);
    }

    protected PendingIntent getVirtualSubtractionIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 7, ACTION_VIRTUAL_SUBTRACTION);
    }

    protected PendingIntent getVirtualAdditionIntent(Context context) {
        return serviceIntent(context, EqualizerService.class, 8, ACTION_VIRTUAL_ADDITION);
    }

    private PendingIntent getVolumeIntent(Context context, int level) {
        // Level 3 gives request code 23 and the action action_volume_level_3; levels 0 to 7 use
        // codes 20 to 27, clear of codes 1 to 8.
        return serviceIntent(context, EqualizerService.class, 20 + level, ACTION_VOLUME_LEVEL + level);
    }

    protected PendingIntent getVolumeMuteIntent(Context context) {
        // The eight public getters map their names to the level indexes 0 to 7 in the order listed
        // on ACTION_VOLUME_LEVEL.
        return getVolumeIntent(context, 0);
    }

    protected PendingIntent getVolume30Intent(Context context) {
        return getVolumeIntent(context, 1);
    }

    protected PendingIntent getVolume60Intent(Context context) {
        return getVolumeIntent(context, 2);
    }

    protected PendingIntent getVolume100Intent(Context context) {
        return getVolumeIntent(context, 3);
    }

    protected PendingIntent getVolume125Intent(Context context) {
        return getVolumeIntent(context, 4);
    }

    protected PendingIntent getVolume150Intent(Context context) {
        return getVolumeIntent(context, 5);
    }

    protected PendingIntent getVolume175Intent(Context context) {
        return getVolumeIntent(context, 6);
    }

    protected PendingIntent getVolumeMaxIntent(Context context) {
        return getVolumeIntent(context, 7);
    }
}
