/*
 * Edge lighting settings screen. Each control stores its value in EqualizerPreference and then
 * notifies EdgeColorProvider. The provider's changes come back through BaseActivity's
 * edge-lighting callbacks, which this screen overrides to rebuild the own-colour rows, clear the
 * preset highlight or enable the colour group. Own colours are edited in ColorPickerDialog and
 * RenameDialog, so the rows are rebuilt only in initViews and onEdgeLightingUpdated, never
 * straight after a click.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ColorPickerDialog;
import app.dialog.RenameDialog;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import core.equalizer.base.model.edge.EdgeColorProvider;
import equalizer.ui.adapters.BorderStyleAdapter;

import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ViewUtil;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.model.lighting.view.LightingBorderIcons;
import com.zenlelor.library.view.EdgeColorGroup;

import java.util.ArrayList;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

/**
 * The edge lighting screen: on/off, speed, the preset colour groups, the own colours (added,
 * recoloured and renamed through the dialogs) and the border styles. The screen's own overlay
 * shows the result whenever lighting is on, music or not.
 */
public class ActivityEdgeLighting extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private SwitchCompat lightingSwitch;
    private EdgeColorGroup edgeColorGroup;
    private LinearLayout colorList;
    private BorderStyleAdapter borderAdapter;

    public static void start(Context context) {
        AndroidUtil.start(context, ActivityEdgeLighting.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edge_lighting;
    }

    @Override
    protected boolean isEdgeLightingAllowed() {
        return true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarHelper.applyStatusBarHeight(this, rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.edge_lighting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        EqualizerPreference preference = EqualizerPreference.getInstance();
        lightingSwitch = rootView.findViewById(R.id.edge_lighting_switch);
        // Set before the listener is attached, so showing the stored state doesn't write it back
        // or notify the provider.
        lightingSwitch.setChecked(preference.isLightingEnabled());
        lightingSwitch.setOnCheckedChangeListener(this);

        SeekBar speedSeekBar = rootView.findViewById(R.id.edge_lighting_speed);
        // The stored speed is multiplied by 100 for the bar, and onProgressChanged divides by 100
        // on the way back, e.g. 0.35 shows as 35 and 35 is stored as 0.35.
        speedSeekBar.setProgress(Math.round(preference.getDegreesSpeed() * 100));
        speedSeekBar.setOnSeekBarChangeListener(this);

        edgeColorGroup = rootView.findViewById(R.id.edge_color_group);
        rootView.findViewById(R.id.edge_color_add).setOnClickListener(this);
        colorList = rootView.findViewById(R.id.edge_color_list);
        // First build of the own-colour rows; later rebuilds come from onEdgeLightingUpdated.
        loadColors();

        RecyclerView borderRecycler = rootView.findViewById(R.id.edge_border_recycler);
        borderRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        borderAdapter = new BorderStyleAdapter(getLayoutInflater(), LightingBorderIcons.getBorderIconIds());
        borderAdapter.setListener(new BorderStyleAdapter.StyleSelectListener() {
            @Override
            public void onStyleSelected(int style) {
                // The style value itself isn't used here; the provider is only told that the style
                // changed.
                EdgeColorProvider.getInstance().notifyStyleChanged();
            }
        });
        borderRecycler.setAdapter(borderAdapter);
    }

    /** One row per own colour: the swatch opens the colour picker, the name the rename dialog. */
    private void loadColors() {
        // Cleared first because this runs again on every edge-lighting update and would otherwise
        // append duplicate rows.
        colorList.removeAllViews();
        for (final EdgeEntity entity : EdgeColorProvider.getInstance().getEntities()) {
            View row = getLayoutInflater().inflate(R.layout.layout_edge_color_item, colorList, false);
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(entity.getColor());
            // A 1dp outline is drawn around every swatch, whatever its fill colour.
            swatch.setStroke(DensityUtil.dp2px(this, 1), 0xffdcdcdc);
            View swatchView = row.findViewById(R.id.edge_color_item_swatch);
            swatchView.setBackground(swatch);
            swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker on this existing entity with 1 as the second argument; the
                    // add button passes 0 with a new entity.
                    ColorPickerDialog.newInstance(entity, 1).show(getSupportFragmentManager(), null);
                }
            });
            TextView nameView = row.findViewById(R.id.edge_color_item_name);
            nameView.setText(entity.getName());
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenameDialog.newInstance(entity).show(getSupportFragmentManager(), null);
                }
            });
            // Each new row is themed before it joins the list.
            ThemeViewApplier.getInstance().applyTheme(row);
            colorList.addView(row);
        }
    }

    /** The first "Color N" no own colour uses. */
    private String nextColorName() {
        List<String> names = new ArrayList<>();
        for (EdgeEntity entity : EdgeColorProvider.getInstance().getEntities()) {
            names.add(entity.getName());
        }
        // Counts up from 1 and returns the first gap: with "Color 1" and "Color 3" taken it
        // returns "Color 2". The match is exact and case-sensitive.
        int n = 1;
        while (names.contains("Color " + n)) {
            n++;
        }
        return "Color " + n;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edge_color_add) {
            // The new entity, opaque white under the next free name, is only handed to the picker
            // here; the row list changes when the provider reports an update.
            ColorPickerDialog.newInstance(new EdgeEntity(nextColorName(), 0xffffffff), 0).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored first, then broadcast through the provider; the colour group's enabled state
        // follows in onEdgeLightingEnabledChanged.
        EqualizerPreference.getInstance().setLightingEnable(isChecked);
        EdgeColorProvider.getInstance().notifyLightingEnabledChanged(isChecked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are stored and broadcast, so programmatic progress changes are ignored.
        if (fromUser) {
            EqualizerPreference.getInstance().setDegreesSpeed(progress / 100f);
            EdgeColorProvider.getInstance().notifyStyleChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onEdgeLightingUpdated() {
        super.onEdgeLightingUpdated();
        // Rebuilds the rows so added, recoloured or renamed colours appear.
        loadColors();
    }

    @Override
    public void onEdgeColorsChanged(int[] colors) {
        super.onEdgeColorsChanged(colors);
        // Own colours taking over clear the preset highlight.
        edgeColorGroup.updateSelection(false);
    }

    @Override
    public void onEdgeLightingEnabledChanged(boolean enabled) {
        super.onEdgeLightingEnabledChanged(enabled);
        // The colour group is disabled while lighting is off, and the border list is rebound so
        // its items are drawn again with the new state.
        ViewUtil.setEnabled(edgeColorGroup, enabled);
        borderAdapter.notifyDataSetChanged();
    }
}
