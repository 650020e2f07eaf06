/*
 * Supplies the rows of the equalizer widget's list. The factory reads the effect list and the
 * current effect from EffectManager in onDataSetChanged and builds one row per effect from that
 * snapshot. Each row's fill-in intent carries the effect id, which merges with the template set in
 * WidgetEqualizer.
 */
package com.zenlelor.library.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.audio.engine.manager.EffectManager;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.prisario.equalizer.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

/**
 * Rows of WidgetEqualizer's list: every effect but Custom, the current one drawn with the theme's
 * selected item background and light text.
 */
public class WidgetEqualizerService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request gets a new factory that holds the application context.
        return new EffectRowFactory(getApplicationContext());
    }

    private static class EffectRowFactory implements RemoteViewsFactory {
        private final Context context;
        private List<Effect> effects = new ArrayList<>();
        /**
         * The effect drawn as selected, compared with equals in getViewAt.
         */
        private Effect current;

        EffectRowFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // The widget host calls this before reading rows and again after
            // notifyAppWidgetViewDataChanged; rows show only the state read here.
            List<Effect> list = EffectManager.getInstance().getEffects();
            // Index 0 is the Custom scratch effect, which is not listed.
            if (!list.isEmpty()) {
                list.remove(0);
            }
            effects = list;
            current = EffectManager.getInstance().getCurrentEffect();
        }

        @Override
        public void onDestroy() {
            effects.clear();
        }

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Effect effect = effects.get(position);
            // A null current effect simply matches no row.
            boolean selected = effect.equals(current);
            BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer_row);
            row.setTextViewText(R.id.widget_equalizer_item, effect.getName());
            row.setInt(R.id.widget_equalizer_item, "setBackgroundResource", selected ? theme.getEqualizerItemBackground() : theme.getUnselectedItemBackground());
            row.setTextColor(R.id.widget_equalizer_item, selected ? theme.getLightTextColor() : theme.getDarkTextColor());
            // Only the id travels with the tap; BaseWidget looks the effect up again when the
            // broadcast arrives.
            row.setOnClickFillInIntent(R.id.widget_equalizer_item, new Intent().putExtra(BaseWidget.EXTRA_EFFECT_ID, effect.getId()));
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null keeps the host's default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Effect ids serve as the stable item ids that hasStableIds promises to the host.
            return effects.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
