/*
 * Builds the toggle, the effect name and the bass and virtualizer texts from EffectManager's
 * current state. The toggle sends ACTION_TOGGLE, and the content area opens the app.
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
 * 4x1 effect widget, like the effect notification: the on/off switch (theme switch icons, index 1
 * on), the current effect and the bass and virtualizer strengths. The texts open the app.
 */
public class WidgetEffect4x1 extends BaseWidget {

    @Override
    protected RemoteViews createRemoteViews(Context context) {
        BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
        EffectManager manager = EffectManager.getInstance();
        RemoteViews views = createThemedViews(context, R.layout.widget_layout_effect_4x1, theme);
        // This is the reverse of the desktop bar icon order used by Widget1x1, where index 0 means
        // on.
        views.setImageViewResource(R.id.widget_toggle, theme.getSwitchIcons()[manager.isEqualizerEnabled() ? 1 : 0]);
        views.setOnClickPendingIntent(R.id.widget_toggle, getActionIntent(context, 0, new Intent(ACTION_TOGGLE)));
        views.setTextViewText(R.id.widget_effect_name, context.getString(R.string.effect_setting) + ": " + manager.getCurrentEffect().getName());
        // The cast truncates: a strength of 0.456 shows 45%, not 46%.
        views.setTextViewText(R.id.widget_bass_text, context.getString(R.string.zenlelor_bass) + ": " + (int) (manager.getBassBoost() * 100) + "%");
        views.setTextViewText(R.id.widget_virtual_text, context.getString(R.string.zenlelor_virtual) + ": " + (int) (manager.getVirtualizer() * 100) + "%");
        views.setTextColor(R.id.widget_effect_name, theme.getLightTextColor());
        views.setTextColor(R.id.widget_bass_text, theme.getLightTextColor());
        views.setTextColor(R.id.widget_virtual_text, theme.getLightTextColor());
        // The click goes on the content container, while the toggle keeps its own intent.
        views.setOnClickPendingIntent(R.id.widget_content, UiUtils.createWidgetPendingIntent(context));
        return views;
    }
}
