package app.ui.core.model;

/**
 * Told of the user's own volume and boost adjustments; nothing in this build keeps or reads them.
 */
public class AdjustmentTracker {
    private static final AdjustmentTracker INSTANCE = new AdjustmentTracker();

    public static AdjustmentTracker getInstance() {
        return INSTANCE;
    }

    public void onUserAdjust() {
    }
}
