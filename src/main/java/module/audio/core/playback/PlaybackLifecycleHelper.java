/*
 * Shares one Visualizer capture on the session from AudioSessionManager among registered
 * listeners. register adds a listener once and starts the capture if none is running. Each
 * waveform frame is handed to every listener in turn. unregister disables and releases the capture
 * when the last listener leaves. The list and the capture are static, so every caller shares them.
 * A failed start leaves visualizer null, so a later register tries again.
 */
package module.audio.core.playback;

import android.media.audiofx.Visualizer;
import android.util.Log;

import module.audio.core.session.AudioSessionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands raw waveform frames of the app's audio session to its listeners. The capture runs only
 * while at least one listener is registered.
 */
public class PlaybackLifecycleHelper {
    // The visualizers work on 513 FFT values, i.e. a 1024-sample capture.
    private static final int DEFAULT_CAPTURE_SIZE = 1024;
    /**
     * Copy-on-write, so the capture callback walks a snapshot and a register or unregister during
     * delivery does not disturb the loop.
     */
    private static final List<VisualizerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null only after a capture was built and enabled without an exception; reset to null when
     * the last listener leaves.
     */
    private static Visualizer visualizer;

    public interface VisualizerListener {
        void onFrameData(byte[] data);
    }

    /** Adds the listener and starts the capture if it is not running (e.g. permission granted since). */
    public static void register(VisualizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // This check runs even when the listener was already registered, so a repeated register
        // retries a capture that failed before.
        if (visualizer == null) {
            startCapture();
        }
    }

    public static void unregister(VisualizerListener listener) {
        listeners.remove(listener);
        // Releasing only when the list is empty keeps the capture running for the listeners that
        // remain.
        if (listeners.isEmpty() && visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    private static void startCapture() {
        try {
            Visualizer capture = new Visualizer(AudioSessionManager.getSessionId());
            int[] range = Visualizer.getCaptureSizeRange();
            // Uses the largest capture size the device reports; the 1024 default applies only when
            // no range is returned.
            capture.setCaptureSize(range != null ? range[1] : DEFAULT_CAPTURE_SIZE);
            // Waveform only, at half the maximum capture rate: the flags ask for waveform and not
            // FFT, so onFftDataCapture is left empty.
            capture.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer vis, byte[] waveform, int samplingRate) {
                    for (VisualizerListener listener : listeners) {
                        listener.onFrameData(waveform);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer vis, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            capture.setEnabled(true);
            // Assigned last, so an exception in any earlier step leaves visualizer null and the
            // next register retries.
            visualizer = capture;
        } catch (RuntimeException e) {
            // No RECORD_AUDIO permission, or the device refuses a capture on this session.
            Log.e("PlaybackLifecycleHelper", "visualizer capture unavailable", e);
        }
    }
}
