/*
 * Shows a dialog-styled activity with a volume bar and a boost bar tied to EffectManager, and
 * closes it five seconds after the last interaction. User drags, icon taps and hardware volume
 * keys write to EffectManager. VolumeChangeEvent posts arriving at onVolumeChanged redraw the
 * bars, labels and mute icons, and a source code in each event keeps the bar being dragged from
 * being reset. The activity is itself the Runnable posted on MainHandler for the timeout, so
 * onConfigurationChanged and onDestroy remove that callback. A static flag tells whether the
 * dialog is showing: it is set in show() and onResume and cleared in onDestroy.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import core.audio.engine.event.VolumeChangeEvent;
import app.audio.engine.manager.EffectManager;
import core.audio.engine.manager.VolumeLevelCalculator;
import app.ui.core.model.AdjustmentTracker;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;
import android.widget.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.DebugConfig;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtil;

import music.equalizer.volume.sound.booster.R;

public class ActivityVolumeDialog extends BaseActivity implements Runnable, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {
    /**
     * Read through isDialogVisible(). It is set in show() before the activity exists, so a check
     * made during creation already sees true.
     */
    private static boolean volumeDialogVisible;
    private ImageView boostIcon;
    private TextView boostProgressText;
    private SeekBar boostSeekBar;
    private ImageView volumeIcon;
    private TextView volumeProgressText;
    private SeekBar volumeSeekBar;

    /**
     * Removing first keeps a single pending timeout. Each call restarts the full 5000 ms window,
     * so any interaction postpones the close.
     */
    private void scheduleAutoDismiss() {
        MainHandler.getInstance().removeCallbacks(this);
        MainHandler.getInstance().postDelayed(this, 5000L);
    }

    public static boolean isDialogVisible() {
        return volumeDialogVisible;
    }

    public static void show(Context context) {
        volumeDialogVisible = true;
        AndroidUtil.start(context, ActivityVolumeDialog.class);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        try {
            setTitle("");
            // Width is 90% of the screen and height is WRAP_CONTENT. A failure is only logged
            // in debug builds, and the window keeps its default size.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = ScreenUtil.getScreenWidth(this, 0.9f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
            getWindow().setDimAmount(0.5f);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e("devlog", e.getMessage());
            }
        }

        volumeProgressText = findViewById(R.id.volume_progress);
        boostProgressText = findViewById(R.id.boost_progress);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        // The volume bar counts in discrete levels from VolumeLevelCalculator, while the boost bar
        // keeps the max from its layout.
        volumeSeekBar.setMax(VolumeLevelCalculator.getMaxLevel());
        boostSeekBar = findViewById(R.id.boost_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        boostSeekBar.setOnSeekBarChangeListener(this);
        volumeIcon = findViewById(R.id.volume_icon);
        volumeIcon.setOnClickListener(this);
        boostIcon = findViewById(R.id.boost_icon);
        boostIcon.setOnClickListener(this);
        // Views tagged seekbar get a progress drawable drawn in the theme colour, with 10 dp as
        // the last argument.
        ThemeViewApplier.getInstance().applyTheme(
            findViewById(R.id.volume_root),
            (theme, tag, view) -> {
                if ("seekbar".equals(tag)) {
                    ((SeekBar) view).setProgressDrawable(
                        DrawableUtil.createProgressDrawable(503316479, theme.getThemeColor(), DensityUtil.dp2px(this, 10.0f))
                    );
                }
            }
        );
        // The timeout starts as soon as the views exist, before any input.
        scheduleAutoDismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_volume_dialog;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress becomes a 0..1 ratio: with a max of 15 and progress 9 the ratio is 0.6.
            // Source 2 marks volume-bar changes and source 3 boost-bar changes, and
            // onVolumeChanged uses them to skip resetting the bar being dragged.
            float progressRatio = (progress * 1.0f) / seekBar.getMax();
            AdjustmentTracker.getInstance().onUserAdjust();
            if (seekBar == volumeSeekBar) {
                EffectManager.getInstance().setVolume(progressRatio, 2);
                // Dragging clears the saved value, so a later icon tap on a bar dragged to zero
                // restores 0 rather than an older level.
                if (EffectManager.getInstance().getSavedVolume() != 0.0f) {
                    EffectManager.getInstance().setSavedVolume(0.0f);
                }
            } else if (seekBar == boostSeekBar) {
                EffectManager.getInstance().setBoost(progressRatio, true, 3);
                if (EffectManager.getInstance().getSavedBoost() != 0.0f) {
                    EffectManager.getInstance().setSavedBoost(0.0f);
                }
            }
            scheduleAutoDismiss();
        }
        // This also runs for programmatic changes: setProgress in onVolumeChanged reaches here
        // with fromUser false.
        EffectManager.getInstance().applyChanges(false, false, false);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The icons toggle mute. At zero the saved level is restored; otherwise muteBoost or
        // muteVolume receives the current level, with source 101 for boost and 100 for volume.
        if (viewId == R.id.boost_icon) {
            float currentBoost = EffectManager.getInstance().getBoost();
            if (currentBoost == 0.0f) {
                EffectManager.getInstance().setBoost(EffectManager.getInstance().getSavedBoost(), true, 101);
            } else {
                EffectManager.getInstance().muteBoost(currentBoost, 101);
            }
        } else if (viewId == R.id.volume_icon) {
            float currentVolume = EffectManager.getInstance().getVolume();
            if (currentVolume == 0.0f) {
                EffectManager.getInstance().setVolume(EffectManager.getInstance().getSavedVolume(), 100);
            } else {
                EffectManager.getInstance().muteVolume(currentVolume, 100);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the dialog instead of laying it out again, and the
        // pending timeout is removed first.
        MainHandler.getInstance().removeCallbacks(this);
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here covers every way the dialog closes: timeout, outside touch,
        // configuration change and Back.
        volumeDialogVisible = false;
        MainHandler.getInstance().removeCallbacks(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. Volume up and down are consumed and adjust by one
        // step. Back goes to super, and every other key returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                // Hardware keys step by one with source 1, which matches neither bar's source, so
                // onVolumeChanged updates both bars.
                EffectManager.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
                scheduleAutoDismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag again and redraws from EffectManager's current values with source 0. That
        // matches neither 2 nor 3, so both bars are set.
        volumeDialogVisible = true;
        onVolumeChanged(
            VolumeChangeEvent.create(EffectManager.getInstance().getVolume(), EffectManager.getInstance().getBoost(), 0)
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP, a touch whose y lies above the content's top in the window counts as
        // outside and closes the popup.
        if (event.getAction() == MotionEvent.ACTION_UP && getContentView() != null) {
            int[] location = new int[2];
            View contentView = getContentView();
            contentView.getLocationInWindow(location);
            if (event.getY() > 0.0f && event.getY() < location[1]) {
                AndroidUtil.end(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Subscribe
    public void onVolumeChanged(VolumeChangeEvent volumeState) {
        // The float is truncated to the bar's scale: volume 0.999 on a 15-level bar gives 14, and
        // boost 0.5 on a bar with max 100 gives 50%. The volume label shows this level number
        // without a percent sign.
        int volumePercent = (int) (volumeState.getVolume() * volumeSeekBar.getMax());
        int boostPercent = (int) (volumeState.getBoost() * boostSeekBar.getMax());
        volumeProgressText.setText(String.valueOf(volumePercent));
        boostProgressText.setText(boostPercent + "%");
        // The bar that produced the event is left alone, so setProgress does not fight the user's
        // finger.
        if (volumeState.getSource() != 2) {
            volumeSeekBar.setProgress(volumePercent);
        }
        if (volumeState.getSource() != 3) {
            boostSeekBar.setProgress(boostPercent);
        }
        // A selected icon marks a zero level, the state from which an icon tap restores the saved
        // value.
        volumeIcon.setSelected(volumePercent == 0);
        boostIcon.setSelected(boostPercent == 0);
        // Volume changes from any source also postpone the close.
        scheduleAutoDismiss();
    }

    @Override
    public void run() {
        AndroidUtil.end(this);
    }
}
