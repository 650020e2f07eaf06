/*
 * Reports light or dark mode through one shared instance, reading the night bits of the system
 * configuration afresh on every call.
 */
package core.audio.effect.control;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Light or dark system mode, which picks the light or dark notification layouts. */
public class ThemeMode {
    private static final ThemeMode INSTANCE = new ThemeMode();

    public static ThemeMode getInstance() {
        return INSTANCE;
    }

    public boolean isLightMode() {
        int night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Any value other than night-yes, including undefined, counts as light.
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}
