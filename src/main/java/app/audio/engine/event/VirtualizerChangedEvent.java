/*
 * Carries the new virtualizer strength; EffectManager.setVirtualizer posts it after applying the
 * value, whether or not it was saved.
 */
package app.audio.engine.event;

/** New strength, 0..1. */
public class VirtualizerChangedEvent {
    private final float value;

    private VirtualizerChangedEvent(float value) {
        this.value = value;
    }

    public static VirtualizerChangedEvent of(float value) {
        return new VirtualizerChangedEvent(value);
    }

    public float getValue() {
        return value;
    }
}
