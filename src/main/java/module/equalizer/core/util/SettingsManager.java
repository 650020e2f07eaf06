/*
 * Lazily created singleton over the visualizer_settings preferences. It stores the chosen
 * visualizer type as an int.
 */
package module.equalizer.core.util;

import com.lb.library.prefs.BasePreferences;

/**
 * Settings of the full-screen visualizer.
 */
public class SettingsManager extends BasePreferences {
    private static SettingsManager instance;

    private SettingsManager() {
        super("visualizer_settings");
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public int getVisualizerType() {
        // Returns 0 until a type has been stored.
        return getInt("preference_visualizer_type", 0);
    }

    public void setVisualizerType(int type) {
        putInt("preference_visualizer_type", type);
    }
}
