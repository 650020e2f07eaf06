/*
 * Builds the single toggle button from the current theme and equalizer state; a tap sends
 * ACTION_TOGGLE to this provider.
 */
package com.zenlelor.library.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.audio.engine.manager.EffectManager;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import music.equalizer.volume.sound.booster.R;

/**
 * 1x1 widget: one button that turns the equalizer on and off, drawn with the theme's desktop bar
 * icon (index 0 on, 1 off).
 */
public class Widget1x1 extends BaseWidget {

    @Override
    protected RemoteViews createRemoteViews(Context context) {
        BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
        boolean enabled = EffectManager.getInstance().isEqualizerEnabled();
        RemoteViews views = createThemedViews(context, R.layout.widget_layout_1x1, theme);
        // The icon is picked from the state at build time, so it changes only when the widget is
        // updated again.
        views.setImageViewResource(R.id.widget_toggle, theme.getDesktopBarIcons()[enabled ? 0 : 1]);
        // Request code 0 is enough here, because this layout has only one button.
        views.setOnClickPendingIntent(R.id.widget_toggle, getActionIntent(context, 0, new Intent(ACTION_TOGGLE)));
        return views;
    }
}
