/*
 * Volume page that inflates a portrait or landscape layout into a fixed container and inflates it
 * again when the orientation flips. After each inflation bindViews rebinds every control, and the
 * theme and current volume are applied again. Each user control (mute icon, seek bar, boost dial,
 * level group) writes to EffectManager with its own source number and then calls applyChanges.
 * onVolumeChanged later skips redrawing the control matching the event's source. The fragment
 * registers with the engine for visualizer data in onResume, keeps that registration past onStop
 * only while the volume dialog is visible, and drops it in onDestroyView.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.audio.engine.config.listener.VisualizerDataListener;
import app.audio.engine.event.PlayStateEvent;
import core.audio.engine.event.VisualizerData;
import core.audio.engine.event.VisualizerStateEvent;
import core.audio.engine.event.VolumeChangeEvent;
import app.audio.engine.manager.EffectManager;
import app.audio.engine.manager.PlayerLauncher;
import core.audio.engine.manager.VolumeLevelCalculator;
import org.greenrobot.eventbus.Subscribe;
import app.dialog.MaxVolumeDialog;
import core.ui.common.manager.VibrationHelper;
import app.equalizer.core.model.event.ThemeChangeEvent;
import core.ui.common.util.CustomToast;
import app.equalizer.EqualizerPreference;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.HorizontalSeekBar;
import com.zenlelor.library.view.rotate.OnRotateChangedListener;
import com.zenlelor.library.view.rotate.RotateView;
import com.zenlelor.library.view.visualizer.VisualizerView;
import com.lb.library.ScreenUtil;

import music.equalizer.volume.sound.booster.R;

public class VolumeFragment extends BaseFragment implements VisualizerDataListener, OnRotateChangedListener, HorizontalSeekBar.OnSeekBarChangeListener, EqualizerSingleGroup.OnSingleSelectListener {

    private VisualizerView leftVisualizer;
    private VisualizerView rightVisualizer;
    private RotateView amplifierDial;
    private HorizontalSeekBar volumeSeekBar;
    private ImageView leftIcon;
    private FrameLayout rootContainer;
    private EqualizerSingleGroup bandGroup;
    /**
     * Orientation of the layout currently inflated, set in initView and compared in
     * onConfigurationChanged.
     */
    private boolean isLandscape;

    private int getLayoutForOrientation(boolean landscape) {
        return landscape ? R.layout.fragment_volume_landscape : R.layout.fragment_volume_portrait;
    }

    private void setIconSelected(boolean selected) {
        if (leftIcon != null) leftIcon.setSelected(selected);
    }

    /**
     * Does nothing until initView has set rootContainer. The new layout is inflated without a
     * parent and then attached by addView after the old one is removed. The theme call at the end
     * styles the new views and also syncs them to the current volume and boost.
     */
    private void rebuildLayout(boolean landscape) {
        if (rootContainer == null) return;
        View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(getLayoutForOrientation(landscape), null);
        rootContainer.removeAllViews();
        rootContainer.addView(contentView);
        bindViews(contentView, landscape);
        onThemeChange(new ThemeChangeEvent(ThemeViewApplier.getInstance().getCurrentTheme()));
    }

    /**
     * Replaces every view field with the views of the new layout. It ends by pushing the engine's
     * current visualizer and play state into the new visualizers, which have not yet seen any
     * event.
     */
    private void bindViews(View view, boolean landscape) {
        this.leftVisualizer = view.findViewById(R.id.volume_visualizer_left);
        this.rightVisualizer = view.findViewById(R.id.volume_visualizer_right);
        amplifierDial = view.findViewById(R.id.volume_amplifier);
        amplifierDial.setOnRotateChangedListener(this);
        amplifierDial.setCustomToast(new CustomToast(activity));
        TextView amplifierText = view.findViewById(R.id.volume_amplifier_text);
        // Portrait on an arc device: the top margin is removed and the text is set to 18sp.
        if (UiUtils.isArcDevice(activity) && !landscape) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) amplifierText.getLayoutParams();
            lp.topMargin = 0;
            amplifierText.setLayoutParams(lp);
            amplifierText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }
        this.volumeSeekBar = view.findViewById(R.id.volume_boost_seekbar);
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        this.leftIcon = view.findViewById(R.id.volume_icon_left);
        this.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles mute: restores the saved volume, or mutes and saves the current one
                float volume = EffectManager.getInstance().getVolume();
                // A volume of exactly 0 counts as muted. Any other value, however small, mutes and
                // is stored as the saved volume.
                if (volume == 0.0f) {
                    EffectManager.getInstance().setVolume(EffectManager.getInstance().getSavedVolume(), 100);
                } else {
                    EffectManager.getInstance().muteVolume(volume, 100);
                }
                EffectManager.getInstance().applyChanges(false, false, false);
            }
        });
        this.bandGroup = view.findViewById(R.id.volume_group_container);
        this.bandGroup.setOnSingleSelectListener(this);
        onVisualizerStateChanged(VisualizerStateEvent.create(EffectManager.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlayerLauncher.isPlaying()));
    }

    /**
     * Called from onResume, onStop and onDestroyView.
     */
    public void registerPlayerListener(boolean register) {
        if (register) {
            EffectManager.getInstance().registerListener(this);
        } else {
            EffectManager.getInstance().unregisterListener(this);
        }
    }

    /**
     * Position -1 is ignored. Otherwise values[0] becomes the volume and values[1] the boost, both
     * with source 7, so onVolumeChanged leaves the group's selection alone. Level 0 also marks the
     * mute icon.
     */
    @Override
    public void onSingleSelect(EqualizerSingleGroup group, View view, int position) {
        if (position != -1) {
            float[] values = VolumeLevelCalculator.getLevelValues(position, VolumeLevelCalculator.LEVELS);
            EffectManager.getInstance().setVolume(values[0], 7);
            EffectManager.getInstance().setBoost(values[1], true, 7);
            EffectManager.getInstance().applyChanges(false, false, false);
            setIconSelected(position == 0);
        }
    }

    /**
     * Both visualizers are fed the same FFT data.
     */
    @Override
    public void onVisualizerData(VisualizerData data) {
        this.leftVisualizer.setFftData(data.getData());
        this.rightVisualizer.setFftData(data.getData());
    }

    /**
     * Returns true only for level 7 while the first-time flag is set, and then shows the dialog.
     * On confirmation the flag is cleared, the group is set to 7 and onSingleSelect applies it, so
     * later picks of 7 skip the dialog. On cancel nothing is applied.
     */
    @Override
    public boolean onBeforeSingleSelect(final EqualizerSingleGroup group, final View view, final int position) {
        // The highest level asks for confirmation the first time it is chosen
        if (position != 7 || !EqualizerPreference.getInstance().isFirstClickMaxVolume()) {
            return false;
        }
        MaxVolumeDialog dialog = MaxVolumeDialog.newInstance(0);
        dialog.setListener(new MaxVolumeDialog.ChoiceListener() {
            @Override
            public void onChoice(boolean cancelled) {
                if (!cancelled) {
                    EqualizerPreference.getInstance().setFirstClickMaxVolume(false);
                    group.setSelectIndex(position);
                    onSingleSelect(group, view, position);
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), null);
        return true;
    }

    /**
     * Only user drags change the volume. Example: progress 60 of max 100 gives ratio 0.6, sent
     * with source 4, so onVolumeChanged does not move the seek bar back.
     */
    @Override
    public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            VibrationHelper.getInstance().vibrate();
            float ratio = ((float) progress) / seekBar.getMax();
            // A manual change discards the volume saved by mute
            if (EffectManager.getInstance().getSavedVolume() != 0.0f) {
                EffectManager.getInstance().setSavedVolume(0.0f);
            }
            EffectManager.getInstance().setVolume(ratio, 4);
            EffectManager.getInstance().applyChanges(false, false, false);
        }
    }

    /**
     * Dial progress is read as hundredths of boost. Example: 75 becomes 0.75, sent with source 6.
     * onVolumeChanged turns it back into 75 for other sources.
     */
    @Override
    public void onRotateChanged(RotateView view, int progress) {
        VibrationHelper.getInstance().vibrate();
        EffectManager.getInstance().setBoost(progress / 100.0f, true, 6);
        EffectManager.getInstance().applyChanges(false, false, false);
    }

    /**
     * Only a real flip of orientation rebuilds the layout. Other configuration changes keep the
     * bound views and their state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape != landscape) {
            isLandscape = landscape;
            rebuildLayout(landscape);
        }
    }

    /**
     * Tells both visualizers whether the player is running.
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        this.leftVisualizer.setPlaying(event.isPlaying());
        this.rightVisualizer.setPlaying(event.isPlaying());
    }

    /**
     * Source 0 matches no skipped source, so the dial, seek bar and level group all refresh from
     * the engine before data listening starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        onVolumeChanged(VolumeChangeEvent.create(EffectManager.getInstance().getVolume(), EffectManager.getInstance().getBoost(), 0));
        registerPlayerListener(true);
    }

    /**
     * Stays registered only while ActivityVolumeDialog reports it is visible; otherwise the
     * listener is removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        registerPlayerListener(ActivityVolumeDialog.isDialogVisible());
    }

    @Override
    public void onDestroyView() {
        // Kept past stop while the volume dialog shows; the engine must not keep a dead page.
        registerPlayerListener(false);
        super.onDestroyView();
    }

    /**
     * Reapplies the volume state before styling, so the views of a rebuilt layout show current
     * values too.
     */
    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        onVolumeChanged(VolumeChangeEvent.create(EffectManager.getInstance().getVolume(), EffectManager.getInstance().getBoost(), 0));
        BaseColorTheme theme = event.getTheme();
        this.leftVisualizer.setStyleType(event.getTheme());
        this.rightVisualizer.setStyleType(event.getTheme());
        amplifierDial.setStyleType(theme);
        volumeSeekBar.setStyleType(theme);
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        this.leftVisualizer.setVisualizerEnable(event.isEnabled());
        this.rightVisualizer.setVisualizerEnable(event.isEnabled());
    }

    /**
     * Example: a seek bar change (source 4) updates the dial and the level group but not the seek
     * bar. A dial change (source 6) updates only the level group.
     */
    @Subscribe
    public void onVolumeChanged(VolumeChangeEvent event) {
        // Skip the control the change came from
        if (event.getSource() != 6) {
            amplifierDial.setProgress((int) (event.getBoost() * 100.0f));
        }
        if (event.getSource() != 4 && event.getSource() != 6 && event.getSource() != 8) {
            // The volume fraction is scaled to the bar's range and truncated. Example: 0.55 with
            // max 100 gives progress 55.
            volumeSeekBar.setProgress((int) (event.getVolume() * volumeSeekBar.getMax()));
        }
        if (event.getSource() != 7) {
            // The level index is recomputed from volume and boost together, and index 0 also marks
            // the mute icon.
            int index = VolumeLevelCalculator.getLevelIndex(event.getVolume(), event.getBoost(), VolumeLevelCalculator.LEVELS);
            bandGroup.setSelectIndex(index);
            setIconSelected(index == 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_volume_root;
    }

    /**
     * rootContainer and isLandscape must be set before rebuildLayout, which does nothing without
     * the container.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        rootContainer = view.findViewById(R.id.equalizer_volume_root);
        isLandscape = ScreenUtil.isLandscape(activity);
        rebuildLayout(isLandscape);
    }

    /**
     * While the user drags the seek bar, a LibraryFragment parent gets
     * setInterceptDisallowed(true). onStopTrackingTouch sets it back to false. Any other parent is
     * left untouched.
     */
    @Override
    public void onStartTrackingTouch(HorizontalSeekBar seekBar) {
        BaseFragment parent = (BaseFragment) getParentFragment();
        if (parent instanceof LibraryFragment) {
            ((LibraryFragment) parent).setInterceptDisallowed(true);
        }
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBar seekBar) {
        BaseFragment parent = (BaseFragment) getParentFragment();
        if (parent instanceof LibraryFragment) {
            ((LibraryFragment) parent).setInterceptDisallowed(false);
        }
    }
}
