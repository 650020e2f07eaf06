/*
 * Supplies the fixed session id 0 that the effects and the waveform capture attach to.
 */
package module.audio.core.session;

/**
 * The audio session the app works on. Effects and capture run on the global output mix.
 */
public class AudioSessionManager {
    /** Session 0: the global output mix. */
    private static final int GLOBAL_SESSION = 0;

    public static int getSessionId() {
        return GLOBAL_SESSION;
    }
}
