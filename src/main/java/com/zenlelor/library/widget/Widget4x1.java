/*
 * Builds the level text and five level buttons. Each button sends ACTION_VOLUME_LEVEL with its
 * LEVELS index, and BaseWidget turns that index into volume and boost.
 */
package com.zenlelor.library.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.audio.engine.manager.EffectManager;
import app.equalizer.UiUtils;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import music.equalizer.volume.sound.booster.R;

/**
 * 4x1 booster widget: the current level (volume plus boost, in percent, as the volume
 * notification counts it) and five buttons with the theme's desktop widget icons for the levels
 * 100, 125, 150, 175 and max. The text opens the app.
 */
public class Widget4x1 extends BaseWidget {
    /**
     * Paired by index with LEVELS and with the theme's desktop widget icons, so all three must
     * keep the same order, and the icon array needs at least five entries.
     */
    private static final int[] BUTTON_IDS = {R.id.widget_level_1, R.id.widget_level_2, R.id.widget_level_3, R.id.widget_level_4, R.id.widget_level_5};
    /** Indexes into VolumeLevelCalculator.LEVELS. */
    private static final int[] LEVELS = {3, 4, 5, 6, 7};

    @Override
    protected RemoteViews createRemoteViews(Context context) {
        BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
        EffectManager manager = EffectManager.getInstance();
        RemoteViews views = createThemedViews(context, R.layout.widget_layout_4x1, theme);
        // Volume 1.0 with boost 0.5 shows 150%.
        views.setTextViewText(R.id.widget_volume_text, Math.round((manager.getVolume() + manager.getBoost()) * 100) + "%");
        views.setTextColor(R.id.widget_volume_text, theme.getLightTextColor());
        views.setOnClickPendingIntent(R.id.widget_volume_text, UiUtils.createWidgetPendingIntent(context));
        int[] icons = theme.getDesktopWidgetIcons();
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            views.setImageViewResource(BUTTON_IDS[i], icons[i]);
            Intent intent = new Intent(ACTION_VOLUME_LEVEL).putExtra(EXTRA_LEVEL, LEVELS[i]);
            // Using the level as the request code gives each button its own PendingIntent; with
            // one shared code, all five buttons would carry the last level's extra.
            views.setOnClickPendingIntent(BUTTON_IDS[i], getActionIntent(context, LEVELS[i], intent));
        }
        return views;
    }
}
