/*
 * Answers whether an optional engine feature is available, judging by the device's native
 * equalizer bands at the time of the call.
 */
package core.audio.engine.config.feature;

import app.audio.engine.manager.EffectManager;

import com.prisario.equalizer.entity.Effect;

/** Optional features of the audio engine on this device. */
public class FeatureChecker {
    /** 10-band mode: offered when the device's equalizer has fewer than 10 bands of its own. */
    public static final int FEATURE_TEN_BANDS = 1;

    public static boolean isSupported(int feature) {
        if (feature == FEATURE_TEN_BANDS) {
            return EffectManager.getInstance().getNativeFrequencies().length < Effect.MAX_BANDS;
        }
        // Any feature id other than the ones listed is unsupported.
        return false;
    }
}
