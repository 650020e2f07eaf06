package app.ui.core.model;

import android.os.SystemClock;

/**
 * Records the user's own volume and boost adjustments: how many there were and when the last one
 * happened.
 */
public class AdjustmentTracker {
    private static final AdjustmentTracker INSTANCE = new AdjustmentTracker();
    private int adjustCount;
    private long lastAdjustTime;

    public static AdjustmentTracker getInstance() {
        return INSTANCE;
    }

    public void onUserAdjust() {
        adjustCount++;
        lastAdjustTime = SystemClock.elapsedRealtime();
    }
}
