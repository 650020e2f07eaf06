/*
 * Theme tab that lists ColorThemes' presets in a four-column grid. A tap sets the theme on
 * ThemeViewApplier and then has EffectManager update for it. The grid's highlight moves only when
 * a ThemeChangeEvent arrives, and the event's theme colour decides where it goes, not the tapped
 * position.
 */
package com.zenlelor.library.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.engine.manager.EffectManager;
import app.equalizer.core.model.event.ThemeChangeEvent;

import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ColorThemes;
import com.zenlelor.library.model.color.ThemeViewApplier;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import module.equalizer.core.adapter.ThemeListAdapter;
import music.equalizer.volume.sound.booster.R;

/**
 * Theme tab: the preset colours in a grid; a tap applies that theme.
 */
public class ThemesFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Kept so a tapped position maps back to the same theme object the grid shows.
     */
    private List<BaseColorTheme> themes;
    private ThemeListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_theme;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        themes = ColorThemes.getPresetThemes();
        adapter = new ThemeListAdapter(activity, themes);
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As in ThemeDialog: the theme first, then the notification and widgets follow it.
        ThemeViewApplier.getInstance().setTheme(themes.get(position));
        EffectManager.getInstance().onThemeChanged();
        EffectManager.getInstance().applyChanges(true, true, false);
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // The preset is found by its colour, so a theme changed elsewhere is highlighted here too;
        // the super call keeps the base fragment's own theme handling, and @Subscribe stays on
        // this override so the event bus delivers to it.
        adapter.setSelectedPosition(ColorThemes.indexOfColor(event.getTheme().getThemeColor()));
    }
}
