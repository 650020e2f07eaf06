/*
 * Foreground service that keeps the effects applied. onCreate shows the notification, applies
 * EffectManager's state, registers the track receiver and starts a one-second AudioManager poll
 * that reports play-state changes. Notification buttons arrive as intent actions in onStartCommand
 * and map onto EffectManager calls; value changes then refresh the notification. The hook and the
 * notification builder are loaded by class name at run time and fall back to built-in versions
 * when that fails. Static fields expose whether an instance is running and the shared notification
 * builder.
 */
package com.prisario.equalizer.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import app.audio.engine.event.PlayStateEvent;
import app.audio.engine.manager.EffectManager;
import app.common.event.AppEventBus;
import core.audio.engine.manager.VolumeLevelCalculator;

import com.prisario.equalizer.entity.Effect;

/**
 * The foreground service that keeps the effects alive: it shows the notification, hears the
 * players' track broadcasts, reports the play state and carries out the notification buttons.
 */
public class EqualizerService extends Service {
    public static final int NOTIFICATION_ID = 1001;
    /**
     * Poll period in milliseconds.
     */
    private static final long PLAY_STATE_INTERVAL = 1000;
    /**
     * Set in onCreate, cleared in onDestroy, read through isRunning.
     */
    private static boolean running;
    private static EqualizerNotificationBase notificationBase;

    private EqualizerServiceHook hook;
    private final TrackInfoReceiver trackInfoReceiver = new TrackInfoReceiver();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Boxed so the first poll always reports: null means no state has been posted yet.
     */
    private Boolean playing;
    private Configuration lastConfiguration;

    /**
     * Reposts itself on the main looper every interval until onDestroy removes it; isMusicActive
     * reflects any music playing on the device, not only the followed session.
     */
    private final Runnable playStatePoller = new Runnable() {
        @Override
        public void run() {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            setPlaying(audioManager.isMusicActive());
            handler.postDelayed(this, PLAY_STATE_INTERVAL);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    /** The notification builder: the app's NotificationHelper (kept for reflection), else the plain provider. */
    public static synchronized EqualizerNotificationBase getNotificationBase() {
        if (notificationBase == null) {
            notificationBase = (EqualizerNotificationBase) load("com.zenlelor.library.model.notification.NotificationHelper");
            if (notificationBase == null) {
                notificationBase = new EqualizerNotificationProvider();
            }
        }
        return notificationBase;
    }

    /**
     * Creates an instance through the no-argument constructor; a missing class, a missing
     * constructor or a throwing constructor is logged and returns null instead of propagating.
     */
    private static Object load(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e("EqualizerService", "cannot load " + className, e);
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // Falls back to the no-op base hook, so later hook calls never need a null check.
        hook = (EqualizerServiceHook) load("com.zenlelor.library.model.notification.FloatWindowHelper");
        if (hook == null) {
            hook = new EqualizerServiceHook();
        }
        // A copy kept as the baseline for the locale comparison in onConfigurationChanged.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        startForeground(NOTIFICATION_ID, getNotificationBase().getNotification(this));
        EffectManager.getInstance().apply();
        trackInfoReceiver.register(this);
        handler.post(playStatePoller);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            handleAction(action);
        }
        // START_STICKY lets the system recreate the service after it is killed, with a null
        // intent, which the check above tolerates.
        return START_STICKY;
    }

    /**
     * Toggle, stop and the effect steps return at once. The bass and virtualizer steps break out
     * to the shared refreshNotification at the end. The volume-level prefix and unknown actions
     * also return without that refresh.
     */
    private void handleAction(String action) {
        EffectManager manager = EffectManager.getInstance();
        switch (action) {
            case EqualizerNotificationBase.ACTION_TOGGLE:
                manager.setEqualizerEnabled(!manager.isEqualizerEnabled(), true);
                manager.apply();
                return;
            case EqualizerNotificationBase.ACTION_STOP:
                manager.exit();
                return;
            case EqualizerNotificationBase.ACTION_EFFECT_PREVIOUS:
                stepEffect(-1);
                return;
            case EqualizerNotificationBase.ACTION_EFFECT_NEXT:
                stepEffect(1);
                return;
            case EqualizerNotificationBase.ACTION_BASS_SUBTRACTION:
                manager.setBassBoost(step(manager.getBassBoost(), -0.1f), true);
                break;
            case EqualizerNotificationBase.ACTION_BASS_ADDITION:
                manager.setBassBoost(step(manager.getBassBoost(), 0.1f), true);
                break;
            case EqualizerNotificationBase.ACTION_VIRTUAL_SUBTRACTION:
                manager.setVirtualizer(step(manager.getVirtualizer(), -0.1f), true);
                break;
            case EqualizerNotificationBase.ACTION_VIRTUAL_ADDITION:
                manager.setVirtualizer(step(manager.getVirtualizer(), 0.1f), true);
                break;
            default:
                if (action.startsWith(EqualizerNotificationBase.ACTION_VOLUME_LEVEL)) {
                    // The level is the number after the prefix, e.g. prefix plus "3" gives level
                    // 3; a non-numeric tail makes parseInt throw NumberFormatException.
                    int level = Integer.parseInt(action.substring(EqualizerNotificationBase.ACTION_VOLUME_LEVEL.length()));
                    float[] values = VolumeLevelCalculator.getLevelValues(level, VolumeLevelCalculator.LEVELS);
                    manager.setVolume(values[0], 5);
                    manager.setBoost(values[1], true, 5);
                    manager.applyChanges(false, false, false);
                }
                return;
        }
        manager.refreshNotification();
    }

    /** One step, kept within 0..1 and rounded to whole percents. */
    private static float step(float value, float delta) {
        // Clamps to 0..1, then rounds to two decimals so repeated 0.1 steps don't drift: 0.95 +
        // 0.1 clamps to 1.0, and 0.30000001 rounds to 0.3.
        return Math.round(Math.max(0f, Math.min(1f, value + delta)) * 100) / 100f;
    }

    /** Applies the previous or next effect, wrapping round and skipping Custom at index 0. */
    private void stepEffect(int direction) {
        EffectManager manager = EffectManager.getInstance();
        List<Effect> effects = manager.getEffects();
        // Number of real effects, leaving out index 0; with an empty list or only that entry there
        // is nothing to step to.
        int count = effects.size() - 1;
        if (count <= 0) {
            return;
        }
        int index = effects.indexOf(manager.getCurrentEffect());
        // From Custom, "next" goes to the first effect and "previous" to the last.
        int position = index <= 0 ? (direction > 0 ? 0 : count - 1) : ((index - 1 + direction) % count + count) % count;
        // Adds 1 to skip back over index 0.
        manager.applyEffect(effects.get(position + 1));
    }

    private void setPlaying(boolean isPlaying) {
        // Reports only on change, so the one-second poll doesn't flood the hook and the event bus.
        if (playing == null || playing != isPlaying) {
            playing = isPlaying;
            hook.playing(isPlaying);
            AppEventBus.getInstance().post(new PlayStateEvent(isPlaying));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hook.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Only a locale change resets the application through the hook and rebuilds the
        // notification so its text follows the new language; the orientation above goes to the
        // hook on every change.
        if (!newConfig.getLocales().equals(lastConfiguration.getLocales())) {
            hook.resetApplicationIfLanguageChanged(getApplication());
            EffectManager.getInstance().refreshNotification();
        }
        lastConfiguration = new Configuration(newConfig);
    }

    @Override
    public void onDestroy() {
        // Removed first so the poll stops rescheduling itself once the service is gone.
        handler.removeCallbacks(playStatePoller);
        trackInfoReceiver.unregister(this);
        running = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}
