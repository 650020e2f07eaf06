/*
 * Decides from a few flags whether the edge service runs and whether the overlay window shows, and
 * applies that decision on the main thread. Each setter stores its flag and posts update. update
 * computes one active condition, starts or stops EqualizerEdgeService to match, then shows,
 * resizes or removes the EdgeLightingView window. init must run first; until then update does
 * nothing. stopped and resumedFromBackground are cleared only when the app goes to the background
 * again.
 */
package core.equalizer.base.model.edge;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.equalizer.EqualizerPreference;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

/**
 * The edge light over other apps. While the app is in the background, music plays and lighting
 * is on, EqualizerEdgeService runs with the edge notification; the overlay window shows as well
 * when the notification's toggle allows it (isAllowedApps) and the overlay permission is granted.
 * Returning to the app, or the notification's stop, ends both.
 */
public class FloatWindowController {

    private static FloatWindowController instance;

    /**
     * Main-looper handler, so update and every WindowManager call it makes run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean appInBackground;
    private boolean playing;
    private boolean resumedFromBackground;
    /**
     * Set by onEdgeStopped; it keeps the service and the window off until the next
     * setAppInBackground(true).
     */
    private boolean stopped;
    /**
     * Chooses which screen side becomes the window width in applySize.
     */
    private boolean landscape;
    /**
     * Null whenever the overlay is not attached; show and hide use it as the attached marker.
     */
    private EdgeLightingView view;
    private WindowManager.LayoutParams layoutParams;

    /**
     * One Runnable instance, so postUpdate can drop a pending run before posting again.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public static synchronized FloatWindowController getInstance() {
        if (instance == null) {
            instance = new FloatWindowController();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so the instance holds no Activity. The orientation is read
        // once here; after that it changes only through updateLayout.
        this.context = context.getApplicationContext();
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setAppInBackground(boolean appInBackground) {
        this.appInBackground = appInBackground;
        if (appInBackground) {
            // A new stay in the background starts afresh.
            resumedFromBackground = false;
            stopped = false;
        }
        postUpdate();
    }

    public void setResumedFromBackground(boolean resumedFromBackground) {
        this.resumedFromBackground = resumedFromBackground;
        postUpdate();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        postUpdate();
    }

    public void updateLayout(boolean landscape) {
        this.landscape = landscape;
        postUpdate();
    }

    /** Re-evaluates after a setting changed (the notification's toggle). */
    public void refresh() {
        postUpdate();
    }

    /** The edge service was told to stop: hide now and stay hidden for this background stay. */
    public void onEdgeStopped() {
        stopped = true;
        // hide runs at once on the caller's thread. The stopped flag keeps later updates from
        // showing the window again, and the next update also stops the service.
        hide();
    }

    private void postUpdate() {
        // The service hooks may call from other threads; the window is handled on the main one.
        handler.removeCallbacks(updateRunnable);
        // Removing the pending run first folds a burst of setter calls into one update.
        handler.post(updateRunnable);
    }

    private void update() {
        if (context == null) {
            return;
        }
        EqualizerPreference preference = EqualizerPreference.getInstance();
        // Example: in the background, playing, with lighting on and neither flag set, the result
        // is active; returning to the app or pausing makes it false.
        boolean active = appInBackground && !resumedFromBackground && !stopped && playing && preference.isLightingEnabled();
        // Starts or stops only on a change of state, checked through isRunning, so repeated
        // updates do not restart the service.
        if (active && !EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.start(context);
        } else if (!active && EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.stop(context);
        }
        // The window also needs the notification's toggle and the overlay permission; without them
        // it is removed even while the service keeps running.
        if (active && preference.isAllowedApps() && canDrawOverlays()) {
            show();
        } else {
            hide();
        }
    }

    private boolean canDrawOverlays() {
        // Before Android M the overlay permission is granted at install, so it is taken as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private void show() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // An attached view is only resized, which covers orientation changes without adding the
        // view again.
        if (view != null) {
            applySize();
            windowManager.updateViewLayout(view, layoutParams);
            return;
        }
        view = new EdgeLightingView(context);
        view.applyThemeSettings();
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, apps may add overlays only as TYPE_APPLICATION_OVERLAY; TYPE_PHONE
        // serves older versions.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so keys and touches reach the app below; the layout
        // flags let the window span the full screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the band draw into the display cutout.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Above this opacity the system blocks touches to the apps underneath.
            InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            layoutParams.alpha = Math.min(1f, inputManager.getMaximumObscuringOpacityForTouch());
        }
        applySize();
        windowManager.addView(view, layoutParams);
    }

    /** The real screen size in the current orientation, so the band runs round the whole screen. */
    private void applySize() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // Example: a 1080x2400 screen gives 2400x1080 in landscape and 1080x2400 in portrait,
        // whichever order getRealMetrics reports.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        layoutParams.width = landscape ? longSide : shortSide;
        layoutParams.height = landscape ? shortSide : longSide;
    }

    private void hide() {
        // removeViewImmediate detaches at once, so view can be cleared and a later show adds a
        // fresh view.
        if (view != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
            view = null;
        }
    }
}
