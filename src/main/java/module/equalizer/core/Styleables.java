package module.equalizer.core;

import music.equalizer.volume.sound.booster.R;

/**
 * Styleable arrays of the custom views (res/values/attrs.xml), read with index literals.
 */
public final class Styleables {

    public static final int[] VisualizerView = R.styleable.VisualizerView;
    public static final int[] MaskSeekView = R.styleable.MaskSeekView;
    public static final int[] MaskImageView = R.styleable.MaskImageView;
    public static final int[] EdgeLightColorPreView = R.styleable.EdgeLightColorPreView;

    private Styleables() {
    }
}
