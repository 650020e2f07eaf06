/*
 * Immutable message holding one playing flag, fixed at construction.
 */
package app.audio.engine.event;

/** Whether music is playing now. */
public class PlayStateEvent {
    private final boolean playing;

    public PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
