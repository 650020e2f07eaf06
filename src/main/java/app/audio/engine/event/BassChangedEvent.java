/*
 * Immutable message carrying the new bass-boost strength, which EffectManager.setBassBoost posts
 * on AppEventBus after applying it.
 */
package app.audio.engine.event;

/** New strength, 0..1. */
public class BassChangedEvent {
    private final float value;

    private BassChangedEvent(float value) {
        this.value = value;
    }

    public static BassChangedEvent of(float value) {
        return new BassChangedEvent(value);
    }

    public float getValue() {
        return value;
    }
}
