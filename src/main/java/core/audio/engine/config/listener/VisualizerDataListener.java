/*
 * The callback through which each visualizer frame is handed to its listeners.
 */
package core.audio.engine.config.listener;

import core.audio.engine.event.VisualizerData;

/** Receives visualizer frames on the main thread. */
public interface VisualizerDataListener {
    void onVisualizerData(VisualizerData data);
}
