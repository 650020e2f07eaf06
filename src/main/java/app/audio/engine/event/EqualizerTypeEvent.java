/*
 * Carries the band mode given to EffectManager.setBandMode, posted after every effect is
 * resampled.
 */
package app.audio.engine.event;

/** The band mode changed: 0 = 10 bands, 1 = the device's own bands. */
public class EqualizerTypeEvent {
    private final int type;

    public EqualizerTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
