package app.audio.engine.manager;

import app.equalizer.EqualizerPreference;

/** Playback-related settings of the settings screen. */
public class PlaybackSettings {

    /**
     * True when bass boost and virtualizer stay usable while the equalizer is off, i.e. when the
     * "equalizer switch controls all effects" setting (pref_eq_switch_control) is off.
     */
    public static boolean isAlwaysEnabled() {
        return !EqualizerPreference.getInstance().isEqSwitchControl();
    }
}
