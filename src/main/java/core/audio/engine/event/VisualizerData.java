/*
 * Immutable holder for one visualizer frame; the array is stored and returned as it is, without a
 * copy.
 */
package core.audio.engine.event;

/** One captured frame: FFT magnitudes (DC to Nyquist) scaled to 0..1, a new array each frame. */
public class VisualizerData {
    private final float[] data;

    public VisualizerData(float[] data) {
        this.data = data;
    }

    public float[] getData() {
        return data;
    }
}
