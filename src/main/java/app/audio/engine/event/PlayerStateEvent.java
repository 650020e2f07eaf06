/*
 * Carries the equalizer on/off flag; EffectManager.setEqualizerEnabled posts it each time, even
 * when the value is unchanged or unsaved.
 */
package app.audio.engine.event;

/** The equalizer's on/off state. */
public class PlayerStateEvent {
    private final boolean enabled;

    private PlayerStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static PlayerStateEvent of(boolean enabled) {
        return new PlayerStateEvent(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
