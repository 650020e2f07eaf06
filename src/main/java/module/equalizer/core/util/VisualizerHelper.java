/*
 * Readies an activity for the visualizer by keeping its screen on. It also requests RECORD_AUDIO,
 * but only when that permission is not yet granted.
 */
package module.equalizer.core.util;

import android.Manifest;
import android.app.Activity;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.lb.library.permission.PermissionHelper;

/**
 * Prepares a screen for the full-screen visualizer.
 */
public class VisualizerHelper {
    /**
     * Request code under which the permission result comes back to the activity.
     */
    private static final int REQUEST_RECORD_AUDIO = 1001;

    /** Keeps the screen on and asks for RECORD_AUDIO, which the capture needs, when missing. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!PermissionHelper.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }
}
