/*
 * Immutable event carrying the visualizer's new on or off state; it is built only through the
 * static factory, since the constructor is private.
 */
package core.audio.engine.event;

/** The visualizer switch changed. */
public class VisualizerStateEvent {
    private final boolean enabled;

    private VisualizerStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static VisualizerStateEvent create(boolean enabled) {
        return new VisualizerStateEvent(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
