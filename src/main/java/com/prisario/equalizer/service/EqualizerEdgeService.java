/*
 * A foreground service that backs the edge light. The static start, stop and sendAction methods
 * are its entry points. onCreate raises the edge notification built by EqualizerService's
 * notification builder, and onStartCommand handles that notification's stop and toggle actions.
 * The static running flag covers the lifetime between onCreate and onDestroy.
 */
package com.prisario.equalizer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.equalizer.EqualizerPreference;
import core.equalizer.base.model.edge.FloatWindowController;

/**
 * Keeps the process alive with the edge notification while the edge light runs in the background
 * (FloatWindowController starts and stops it). The notification's toggle switches the overlay
 * window over other apps; its stop button ends the light until the app is left again.
 */
public class EqualizerEdgeService extends Service {

    private static final int NOTIFICATION_ID = 1002;

    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        // startForegroundService requires startForeground to follow soon after, which onCreate
        // does on every creation.
        ContextCompat.startForegroundService(context, new Intent(context, EqualizerEdgeService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, EqualizerEdgeService.class));
    }

    /** Sends an action to the service; a stop is dropped when the service does not run. */
    public static void sendAction(Context context, String action, Bundle extras) {
        // Without this check, startService would create a service that is not running only to stop
        // it again, raising its notification in between.
        if (EqualizerNotificationBase.ACTION_EDGE_STOP.equals(action) && !running) {
            return;
        }
        Intent intent = new Intent(context, EqualizerEdgeService.class).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        startForeground(NOTIFICATION_ID, EqualizerService.getNotificationBase().getEdgeLightingNotification(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (EqualizerNotificationBase.ACTION_EDGE_STOP.equals(action)) {
            // The controller hears of the stop before the notification and the service go away.
            FloatWindowController.getInstance().onEdgeStopped();
            stopForeground(true);
            stopSelf();
        } else if (EqualizerNotificationBase.ACTION_EDGE_TOGGLE.equals(action)) {
            EqualizerPreference preference = EqualizerPreference.getInstance();
            // Flips whether the overlay shows over other apps, reapplies it, then reposts the
            // notification under the same id so its toggle shows the new state.
            preference.setAllowedApps(!preference.isAllowedApps());
            FloatWindowController.getInstance().refresh();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, EqualizerService.getNotificationBase().getEdgeLightingNotification(this));
        }
        // A killed process does not bring this service back by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
