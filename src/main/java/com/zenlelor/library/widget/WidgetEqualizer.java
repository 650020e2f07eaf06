/*
 * Builds the title bar and binds the list to WidgetEqualizerService through a remote adapter. Each
 * row carries an effect id, which is merged into one shared ACTION_APPLY_EFFECT template that
 * BaseWidget.onReceive handles. onUpdate also asks the list to reload, so the highlighted row
 * follows the current effect.
 */
package com.zenlelor.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import app.audio.engine.manager.EffectManager;
import app.equalizer.UiUtils;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import music.equalizer.volume.sound.booster.R;

/**
 * Equalizer widget: a title bar with the current effect (opens the app) over the list of effects
 * (WidgetEqualizerService); a tap on a row applies that effect.
 */
public class WidgetEqualizer extends BaseWidget {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The rows show which effect is current, so they are reloaded as well.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_equalizer_list);
    }

    @Override
    protected RemoteViews createRemoteViews(Context context) {
        BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
        RemoteViews views = createThemedViews(context, R.layout.widget_layout_equalizer, theme);
        views.setInt(R.id.widget_equalizer_title, "setBackgroundResource", theme.getTitleBackground());
        views.setTextColor(R.id.widget_equalizer_title, theme.getDarkTextColor());
        views.setInt(R.id.widget_equalizer_current, "setBackgroundResource", theme.getTitleSmallBackground());
        views.setTextColor(R.id.widget_equalizer_current, theme.getDarkTextColor());
        views.setTextViewText(R.id.widget_equalizer_current, EffectManager.getInstance().getCurrentEffect().getName());
        views.setOnClickPendingIntent(R.id.widget_equalizer_title_bar, UiUtils.createWidgetPendingIntent(context));
        Intent adapterIntent = new Intent(context, WidgetEqualizerService.class);
        // Intents are matched with filterEquals, which ignores extras but compares data; putting
        // the intent's own URI form in its data makes its whole content part of that match.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_equalizer_list, adapterIntent);
        // The empty view shows whenever the factory reports no rows.
        views.setEmptyView(R.id.widget_equalizer_list, R.id.widget_equalizer_empty);
        // The rows fill in the effect id, so the template must stay mutable.
        Intent template = new Intent(ACTION_APPLY_EFFECT).setClass(context, WidgetEqualizer.class);
        // From Android 12 a pending intent must state its mutability; earlier versions take only
        // the update flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // When a row is tapped, its fill-in intent with the effect id is merged into this template
        // before the broadcast is sent.
        views.setPendingIntentTemplate(R.id.widget_equalizer_list, PendingIntent.getBroadcast(context, 0, template, flags));
        return views;
    }
}
