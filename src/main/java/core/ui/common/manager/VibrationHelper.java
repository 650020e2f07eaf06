/*
 * Gives short, rate-limited haptic ticks through one shared instance. Its on or off flag is read
 * from the vibration preference when the instance is first created; after that only setEnabled
 * changes it.
 */
package core.ui.common.manager;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.equalizer.EqualizerPreference;

import com.lb.library.ApplicationHolder;

/**
 * Short haptic ticks for the volume controls, on when the vibration preference is on.
 */
public class VibrationHelper {
    /**
     * Tick length in ms.
     */
    private static final long DURATION = 15;
    /**
     * Smallest gap in ms between two ticks.
     */
    private static final long MIN_INTERVAL = 50;
    private static VibrationHelper instance;
    private boolean enabled;
    /**
     * Wall-clock time of the last tick; starting at 0 lets the first call always pass the gap
     * check.
     */
    private long lastTime;

    private VibrationHelper() {
        enabled = EqualizerPreference.getInstance().isVibrateEnabled();
    }

    public static synchronized VibrationHelper getInstance() {
        if (instance == null) {
            instance = new VibrationHelper();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** One short tick; calls closer than MIN_INTERVAL apart are dropped (it runs on every step). */
    public void vibrate() {
        long now = System.currentTimeMillis();
        // Example: after a tick at 1000 ms, a call at 1030 is dropped and one at 1060 vibrates.
        // Dropped or disabled calls leave lastTime unchanged.
        if (!enabled || now - lastTime < MIN_INTERVAL) {
            return;
        }
        // The time is recorded before the vibrator check, so devices without a vibrator are
        // throttled too.
        lastTime = now;
        Vibrator vibrator = (Vibrator) ApplicationHolder.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from Android O; older versions take the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION);
        }
    }
}
