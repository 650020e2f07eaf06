package app.audio.engine.util;

import app.audio.engine.manager.EffectManager;

import com.prisario.equalizer.entity.Effect;

import java.util.Locale;

/**
 * Band helpers for the equalizer screen. Gains are in dB, -15..15 (the sliders' 30 steps).
 */
public class EqualizerUtils {
    public static final float MIN_GAIN = -15f;
    public static final float MAX_GAIN = 15f;
    /** Centre frequencies (Hz) of the 10-band layout (band mode 0). */
    public static final int[] TEN_BAND_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    public static int getBandMode() {
        return EffectManager.getInstance().getBandMode();
    }

    public static int getBandCount() {
        return EffectManager.getInstance().getBandCount();
    }

    /** Slider fraction 0..1 to gain in dB. */
    public static float progressToGain(float fraction) {
        return MIN_GAIN + (MAX_GAIN - MIN_GAIN) * fraction;
    }

    /** Gain in dB to slider fraction 0..1. */
    public static float levelToFraction(float gain) {
        return (gain - MIN_GAIN) / (MAX_GAIN - MIN_GAIN);
    }

    /** The current effect's gain of the band, in dB. */
    public static float getBandLevel(int band) {
        return EffectManager.getInstance().getCurrentEffect().getGain(band);
    }

    /** Centre-frequency label of the band, e.g. "60Hz" or "3.6kHz". */
    public static String getBandName(int band) {
        int frequency = EffectManager.getInstance().getBandFrequencies()[band];
        if (frequency < 1000) {
            return frequency + "Hz";
        }
        if (frequency % 1000 == 0) {
            return frequency / 1000 + "kHz";
        }
        return String.format(Locale.US, "%.1fkHz", frequency / 1000f);
    }

    /**
     * The gain a curve given at the frequencies has at frequency f, interpolated linearly over
     * log frequency and held flat beyond both ends.
     */
    public static float interpolate(int[] frequencies, float[] gains, float f) {
        int last = frequencies.length - 1;
        if (f <= frequencies[0]) {
            return gains[0];
        }
        if (f >= frequencies[last]) {
            return gains[last];
        }
        int i = 0;
        while (f > frequencies[i + 1]) {
            i++;
        }
        double t = (Math.log(f) - Math.log(frequencies[i])) / (Math.log(frequencies[i + 1]) - Math.log(frequencies[i]));
        return (float) (gains[i] + t * (gains[i + 1] - gains[i]));
    }

    /** The curve re-read at other band frequencies; the result has room for 10 bands. */
    public static float[] resample(int[] from, float[] gains, int[] to) {
        float[] result = new float[Effect.MAX_BANDS];
        for (int i = 0; i < to.length && i < result.length; i++) {
            result[i] = interpolate(from, gains, to[i]);
        }
        return result;
    }
}
