/*
 * Counts how many activities are currently started across the whole app and tells registered
 * listeners each time the number changes. init registers the singleton for lifecycle callbacks and
 * stores the Application in ApplicationHolder, so counting starts only after init has run.
 * onActivityStarted and onActivityStopped adjust activityCount and dispatch it, while the other
 * callbacks only log when debug is on. The launched flag sits alongside the count and is read and
 * written only through its accessors.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities and holds the process-wide "launched" flag that the welcome screen
 * sets once initialisation is done.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppLifecycle";
    private static final AppLifecycle INSTANCE = new AppLifecycle();

    /**
     * Copy-on-write, so a listener can be added while a dispatch is iterating; addListener refuses
     * null and duplicates.
     */
    private final List<ActivityCountListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private boolean debug;
    private boolean launched;
    private int activityCount;

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    /** Registers the callbacks once per Application. */
    public void init(Application application) {
        // Repeated init with the same Application does nothing, so the callbacks are never
        // registered twice; otherwise one started activity would raise the count by 2.
        if (application == null || this.application == application) {
            return;
        }
        this.application = application;
        ApplicationHolder.getInstance().set(application);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addListener(ActivityCountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    private void log(String event, Activity activity) {
        if (debug) {
            Log.d(TAG, event + ": " + activity.getClass().getSimpleName() + " count=" + activityCount);
        }
    }

    /**
     * Runs on the thread that delivers lifecycle callbacks and passes the current count to every
     * listener in the order they were added.
     */
    private void dispatchCount() {
        for (ActivityCountListener listener : listeners) {
            listener.onActivityCountChanged(activityCount);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        log("started", activity);
        dispatchCount();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("paused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, because an activity started before init still reports its stop; for
        // example, a count of 0 stays 0 instead of becoming -1.
        activityCount = Math.max(0, activityCount - 1);
        log("stopped", activity);
        dispatchCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("destroyed", activity);
    }

    public interface ActivityCountListener {
        /**
         * @param count started activities; 0 means the app is in the background.
         */
        void onActivityCountChanged(int count);
    }
}
