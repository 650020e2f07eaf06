/*
 * Shared behaviour of the home-screen widget providers: subclasses supply createRemoteViews, and
 * onUpdate pushes a fresh result to every placed instance. Button taps arrive as broadcasts
 * carrying the action constants below and are turned into EffectManager calls. Subclasses use
 * createThemedViews for the themed root and getActionIntent to point a button back at their own
 * provider class.
 */
package com.zenlelor.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.audio.engine.manager.EffectManager;
import core.audio.engine.manager.VolumeLevelCalculator;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.PendingIntentUtil;

import music.equalizer.volume.sound.booster.R;

/**
 * Common part of the home-screen widgets: each update redraws every placed instance from the
 * engine's current state (EffectManager sends the update broadcast when that state changes), and
 * the widgets' own buttons come back here as broadcasts that act on the engine.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    public static final String ACTION_TOGGLE = "com.zenlelor.library.widget.action_toggle";
    public static final String ACTION_VOLUME_LEVEL = "com.zenlelor.library.widget.action_volume_level";
    public static final String ACTION_APPLY_EFFECT = "com.zenlelor.library.widget.action_apply_effect";
    public static final String EXTRA_LEVEL = "level";
    public static final String EXTRA_EFFECT_ID = "effect_id";
    /** Source code of engine changes made from a notification or widget button. */
    private static final int SOURCE_WIDGET = 5;

    protected abstract RemoteViews createRemoteViews(Context context);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // createRemoteViews runs once per instance, so each instance gets its own RemoteViews
        // built from the current state.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, createRemoteViews(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call lets AppWidgetProvider route the system's widget broadcasts, such as
        // updates, to onUpdate before the button actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        EffectManager manager = EffectManager.getInstance();
        if (ACTION_TOGGLE.equals(action)) {
            // Flips the current state, then apply pushes it to the engine.
            manager.setEqualizerEnabled(!manager.isEqualizerEnabled(), true);
            manager.apply();
        } else if (ACTION_VOLUME_LEVEL.equals(action)) {
            // A missing level extra falls back to index 3; the returned pair is read as volume
            // first, boost second.
            float[] values = VolumeLevelCalculator.getLevelValues(intent.getIntExtra(EXTRA_LEVEL, 3), VolumeLevelCalculator.LEVELS);
            manager.setVolume(values[0], SOURCE_WIDGET);
            manager.setBoost(values[1], true, SOURCE_WIDGET);
            manager.applyChanges(false, true, false);
        } else if (ACTION_APPLY_EFFECT.equals(action)) {
            // A missing id gives -1; when no effect has the id, nothing is applied.
            long id = intent.getLongExtra(EXTRA_EFFECT_ID, -1);
            for (Effect effect : manager.getEffects()) {
                if (effect.getId() == id) {
                    manager.applyEffect(effect);
                    break;
                }
            }
        }
    }

    /**
     * The widget's layout on the theme's widget background.
     */
    protected RemoteViews createThemedViews(Context context, int layoutId, BaseColorTheme theme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        // RemoteViews can only set the background by naming setBackgroundResource, which is called
        // on the root view.
        views.setInt(R.id.widget_root, "setBackgroundResource", theme.getWidgetBackground());
        return views;
    }

    /**
     * A broadcast to this widget's own provider; requestCode keeps the buttons apart.
     */
    protected PendingIntent getActionIntent(Context context, int requestCode, Intent intent) {
        // The explicit class sends the broadcast to the subclass that built the button. Extras are
        // ignored when the system matches pending intents, so buttons that share an action need
        // distinct request codes; otherwise FLAG_UPDATE_CURRENT would make them all carry the last
        // button's extras.
        intent.setClass(context, getClass());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntentUtil.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
