/*
 * Maps between a table of volume levels and a live {volume, boost} pair. Volumes are compared on
 * the music stream's step scale, which is read from the system audio service on every call, so the
 * same volume can match different levels on devices with different step counts.
 */
package core.audio.engine.manager;

import android.content.Context;
import android.media.AudioManager;

import app.audio.engine.manager.EffectManager;

/** The eight volume levels (mute, 30, 60, 100, 125, 150, 175, max) as {volume, boost} pairs. */
public class VolumeLevelCalculator {
    public static final float[][] LEVELS = {
            {0f, 0f}, {0.3f, 0f}, {0.6f, 0f}, {1f, 0f}, {1f, 0.25f}, {1f, 0.5f}, {1f, 0.75f}, {1f, 1f}
    };

    /** {volume, boost} of level i. */
    public static float[] getLevelValues(int index, float[][] levels) {
        // Returns a copy of the row, so callers can change it without altering the table.
        return levels[index].clone();
    }

    /**
     * The level whose volume falls on the same stream step and whose boost matches (a silent stream
     * is mute whatever the boost), or -1 when none does.
     */
    public static int getLevelIndex(float volume, float boost, float[][] levels) {
        int max = getMaxLevel();
        // Example: with 15 steps, volume 0.3 gives 4.5, which rounds to step 5, so level 1 of
        // LEVELS matches while the boost is near 0.
        int step = Math.round(volume * max);
        for (int i = 0; i < levels.length; i++) {
            // Boost must lie within 0.005 of the level's boost. At step 0 the boost is ignored,
            // and the first zero-volume row wins; with LEVELS that is index 0.
            if (Math.round(levels[i][0] * max) == step && (step == 0 || Math.abs(levels[i][1] - boost) < 0.005f)) {
                return i;
            }
        }
        return -1;
    }

    /** Number of steps of the music stream. */
    public static int getMaxLevel() {
        AudioManager audioManager = (AudioManager) EffectManager.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
