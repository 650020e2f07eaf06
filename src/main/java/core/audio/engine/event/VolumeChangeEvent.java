/*
 * Immutable event carrying volume, boost and the sending control after a change, built only
 * through the factory. Receivers compare the source code with their own so the control that sent
 * the change is not moved again.
 */
package core.audio.engine.event;

/**
 * Volume (0..1 of the music stream) and boost (0..1) after a change. The source tells which
 * control sent it, so that control is not moved again: 0 refresh, 1 volume keys, 2/3 dialog
 * volume/boost bar, 4 volume seek bar, 5 notification or widget level, 6 boost dial, 7 level
 * group, 100/101 volume/boost mute icon.
 */
public class VolumeChangeEvent {
    private final float volume;
    private final float boost;
    /**
     * Expected to be one of the codes listed above, though nothing here limits it to them.
     */
    private final int source;

    private VolumeChangeEvent(float volume, float boost, int source) {
        this.volume = volume;
        this.boost = boost;
        this.source = source;
    }

    public static VolumeChangeEvent create(float volume, float boost, int source) {
        return new VolumeChangeEvent(volume, boost, source);
    }

    public float getVolume() {
        return volume;
    }

    public float getBoost() {
        return boost;
    }

    public int getSource() {
        return source;
    }
}
