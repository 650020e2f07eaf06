/*
 * Drawer menu whose rows open other screens and dialogs, rate or exit the app, and flip three
 * switches (vibration, visualizer, equalizer bands) that are saved to preferences or the effect
 * engine. In initView the fragment finds its views, sets click listeners and loads each switch
 * from stored state, and when the host is an EqualizerActivity it registers as a listener on that
 * activity's drawer. Each time the drawer opens, the gift wall animation replays and the
 * edge-light preview colors are reloaded on an IO thread, then posted back to the main thread.
 * onDestroyView removes the drawer listener again.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.audio.engine.util.EqualizerUtils;
import core.audio.engine.config.feature.FeatureChecker;
import core.audio.engine.event.VisualizerStateEvent;
import app.audio.engine.manager.EffectManager;
import org.greenrobot.eventbus.Subscribe;
import app.dialog.ThemeDialog;
import core.ui.common.manager.VibrationHelper;
import app.equalizer.core.model.event.ThemeChangeEvent;
import app.main.core.data.database.LightingManager;
import com.lb.library.thread.ThreadPools;
import app.equalizer.AppFlowHelper;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySetting;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.EdgeLightColorPreView;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.lb.library.DensityUtil;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtil;

import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener, DrawerLayout.DrawerListener {
    private DrawerLayout drawerLayout;
    private SwitchCompat vibrationSwitch, visualizerSwitch, equalizerBandsSwitch;
    private AppWallSidebarAnimLayout giftWall;
    private View menuRootView;
    private EdgeLightColorPreView previewView;

    /**
     * Bottom padding is 100dp on an arc device in landscape and 50dp in every other case,
     * converted to pixels for the current density. It runs once from initView and again on each
     * configuration change.
     */
    private void updateBottomPadding(boolean landscape) {
        menuRootView.setPadding(0, 0, 0,
                DensityUtil.dp2px(activity, UiUtils.isArcDevice(activity) && landscape ? 100 : 50));
    }

    /**
     * Colors are read on the IO executor and handed to previewView through MainHandler, because
     * the view may only be touched on the main thread. previewView must already be bound, so
     * initView assigns it before the first call.
     */
    public void loadPreviewColors() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<EdgeEntity> colors = LightingManager.getInstance().getPreviewColors();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        previewView.setPreviewColors(colors);
                    }
                });
            }
        });
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    /**
     * Each opening replays the gift wall and reloads the colors, so the preview follows lighting
     * edits made while the drawer was closed.
     */
    @Override
    public void onDrawerOpened(View view) {
        giftWall.playAnimation();
        loadPreviewColors();
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    /**
     * The four rows that open a new screen first call closeMenu, wait 300 ms, and then launch
     * through AppFlowHelper.showBeforeAction, which receives the launch as a Runnable. These rows
     * and the visualizer row cast the host to EqualizerActivity, so they assume that host.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sliding_equalizer_style:
                ((EqualizerActivity) activity).closeMenu();
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppFlowHelper.showBeforeAction(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityEffectGuide.start(activity, 103);
                            }
                        });
                    }
                }, 300);
                break;
            case R.id.sliding_lighting:
                ((EqualizerActivity) activity).closeMenu();
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppFlowHelper.showBeforeAction(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityEdgeLighting.start(activity);
                            }
                        });
                    }
                }, 300);
                break;
            case R.id.sliding_widget:
                ((EqualizerActivity) activity).closeMenu();
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppFlowHelper.showBeforeAction(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityWidget.start(activity);
                            }
                        });
                    }
                }, 300);
                break;
            case R.id.sliding_preset:
                ((EqualizerActivity) activity).closeMenu();
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppFlowHelper.showBeforeAction(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityPreset.start(activity);
                            }
                        });
                    }
                }, 300);
                break;
            case R.id.sliding_theme:
                ThemeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.sliding_hot_app:
                AppWallManager.getInstance().open(activity);
                break;
            case R.id.sliding_rate_for_us:
                AppFlowHelper.rate(activity);
                break;
            case R.id.sliding_setting:
                ActivitySetting.start(activity);
                break;
            // EffectManager.exit runs only inside the callback passed to confirmExit, so nothing
            // is shut down before the user confirms.
            case R.id.sliding_quit:
                AppFlowHelper.confirmExit(activity, new Runnable() {
                    @Override
                    public void run() {
                        EffectManager.getInstance().exit();
                    }
                });
                break;
            // Turning the visualizer on without record permission only asks for it and returns,
            // leaving the switch and engine unchanged. Turning it off never needs the permission.
            case R.id.sliding_visualizer:
                if (!visualizerSwitch.isChecked() && !((EqualizerActivity) activity).hasRecordPermission()) {
                    ((EqualizerActivity) activity).requestRecordPermission();
                    return;
                }
                // The switch is flipped first and then read back, so the engine gets the new
                // state: unchecked becomes checked and setVisualizerEnabled(true, true) follows.
                visualizerSwitch.setChecked(!visualizerSwitch.isChecked());
                EffectManager.getInstance().setVisualizerEnabled(visualizerSwitch.isChecked(), true);
                break;
            // The new state is both saved as a preference and pushed to VibrationHelper, so it
            // applies right away and also on the next launch.
            case R.id.sliding_vibration:
                vibrationSwitch.setChecked(!vibrationSwitch.isChecked());
                EqualizerPreference.getInstance().setVibrateEnabled(vibrationSwitch.isChecked());
                VibrationHelper.getInstance().setEnabled(vibrationSwitch.isChecked());
                break;
            case R.id.sliding_equalizer_bands:
                // The switch is flipped and then read. Example: unchecked becomes checked, so
                // !isChecked() is false and mode 0 is set. initView uses the same mapping when it
                // loads the switch.
                equalizerBandsSwitch.setChecked(!equalizerBandsSwitch.isChecked());
                // A checked switch stands for band mode 0
                EffectManager.getInstance().setBandMode(!equalizerBandsSwitch.isChecked() ? 1 : 0);
                break;
        }
    }

    /**
     * Only the padding depends on orientation here, so a rotation recomputes it and leaves the
     * rest of the view as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBottomPadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * menuRootView must be found before updateBottomPadding, which pads it. drawerLayout is set
     * only for an EqualizerActivity host; otherwise it stays null.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        menuRootView = view.findViewById(R.id.sliding_menu_root);
        updateBottomPadding(ScreenUtil.isLandscape(activity));
        final ImageView albumView = view.findViewById(R.id.sliding_menu_album);
        // Once laid out, give the album image a 16:9 aspect ratio
        albumView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before it changes the layout params, because the new
                // params cause another layout pass that would otherwise call it again. Example:
                // width 320 gives height 320 * 9 / 16 = 180.
                albumView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = albumView.getWidth();
                albumView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));
            }
        });
        giftWall = view.findViewById(R.id.sliding_gift_wall);
        if (activity instanceof EqualizerActivity) {
            drawerLayout = ((EqualizerActivity) activity).getDrawerLayout();
            drawerLayout.addDrawerListener(this);
        }
        view.findViewById(R.id.sliding_vibration).setOnClickListener(this);
        view.findViewById(R.id.sliding_visualizer).setOnClickListener(this);
        view.findViewById(R.id.sliding_lighting).setOnClickListener(this);
        view.findViewById(R.id.sliding_equalizer_style).setOnClickListener(this);
        view.findViewById(R.id.sliding_theme).setOnClickListener(this);
        view.findViewById(R.id.sliding_preset).setOnClickListener(this);
        view.findViewById(R.id.sliding_widget).setOnClickListener(this);
        view.findViewById(R.id.sliding_hot_app).setOnClickListener(this);
        view.findViewById(R.id.sliding_rate_for_us).setOnClickListener(this);
        view.findViewById(R.id.sliding_setting).setOnClickListener(this);
        view.findViewById(R.id.sliding_quit).setOnClickListener(this);
        final View parentLayout = view.findViewById(R.id.parent_layout);
        // When the callback reports the bar as visible, the parent layout is padded by that bottom
        // inset; when it is hidden, the padding returns to zero.
        StatusBarHelper.applyWindowInsetsListener(activity, (visible, bottom) -> {
            if (visible) {
                parentLayout.setPadding(0, 0, 0, bottom);
            } else {
                parentLayout.setPadding(0, 0, 0, 0);
            }
        });

        View equalizerBandsView = view.findViewById(R.id.sliding_equalizer_bands);
        // The bands row is shown and clickable only when ten-band mode is supported. Otherwise it
        // is hidden and gets no click listener.
        if (FeatureChecker.isSupported(FeatureChecker.FEATURE_TEN_BANDS)) {
            equalizerBandsView.setVisibility(View.VISIBLE);
            equalizerBandsView.setOnClickListener(this);
        } else {
            equalizerBandsView.setVisibility(View.GONE);
        }

        // Each switch starts from its stored source: the vibration preference, the engine's
        // visualizer flag, and band mode, where mode 0 means checked.
        vibrationSwitch = view.findViewById(R.id.sliding_vibration_switch);
        vibrationSwitch.setChecked(EqualizerPreference.getInstance().isVibrateEnabled());
        visualizerSwitch = view.findViewById(R.id.sliding_visualizer_switch);
        visualizerSwitch.setChecked(EffectManager.getInstance().isVisualizerEnabled());
        equalizerBandsSwitch = view.findViewById(R.id.sliding_equalizer_bands_switch);
        equalizerBandsSwitch.setChecked(EqualizerUtils.getBandMode() == 0);
        // The view is bound just before loadPreviewColors, whose posted runnable uses it.
        previewView = view.findViewById(R.id.color_preView);
        loadPreviewColors();
    }

    /**
     * The drawer belongs to the activity and outlives this view, so the listener is removed here.
     * Without this step a destroyed fragment would keep getting drawer callbacks. The null check
     * covers hosts that never registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
    }

    /**
     * Keeps the switch in line with visualizer changes that arrive on the event bus, including
     * ones not made from this menu.
     */
    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        visualizerSwitch.setChecked(event.isEnabled());
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }
}
