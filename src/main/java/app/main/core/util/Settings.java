package app.main.core.util;

import android.content.res.Resources;

/**
 * Display settings read from the device. Small screens (360dp or narrower) use the smaller
 * value label on the equalizer sliders.
 */
public class Settings {

    private static final Settings INSTANCE = new Settings();

    public static Settings getInstance() {
        return INSTANCE;
    }

    public boolean isSmallText() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp <= 360;
    }
}
