package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lb.library.MarketUtils;

/**
 * App flow around the screens: launch, actions, exit and rating. The ad parts are stand-ins: no ad
 * is shown, so each action runs at once.
 */
public class AppFlowHelper {

    /** Ad SDK set-up; there is no ad SDK in this build. */
    public static void init(Context context) {
    }

    /** Ad preloading; there is no ad SDK in this build. */
    public static void preload(Context context) {
    }

    /** The start intent's "hideEnterAd" (widget and notification starts) would skip the launch ad; no ad here. */
    public static void handleIntent(Intent intent) {
    }

    /** The launch ad would show here; the action runs at once. */
    public static void showOnLaunch(Activity activity, Runnable action) {
        action.run();
    }

    /** The interstitial before an action would show here; the action runs at once. */
    public static void showBeforeAction(Activity activity, Runnable action) {
        action.run();
    }

    /** Runs the exit action, then ends the screen unless the action already did. */
    public static void confirmExit(Activity activity, Runnable action) {
        action.run();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Opens the app's market page to rate it. */
    public static void rate(Activity activity) {
        MarketUtils.openMarket(activity, MarketUtils.getMarketLink(activity.getPackageName()));
    }

    /** Main-screen hook of the ad dispatcher; nothing to dispatch in this build. */
    public static void onMainCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * A resume not caused by the app's own navigation (setFromInternal) is a return to the app,
     * where an app-open ad would show; no ad here.
     */
    public static void markResumed(Activity activity) {
    }

    public static void setFromInternal(boolean internal) {
    }
}
