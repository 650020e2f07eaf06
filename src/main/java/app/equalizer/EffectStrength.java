package app.equalizer;

import app.audio.engine.manager.EffectManager;

public class EffectStrength {

    /** Sum of both effect strengths as percentages; 0 when the second strength is 0. */
    public static int getCombinedLevel(int effectStrength) {
        // Both strengths are rounded to whole percents, e.g. 0.345f becomes 35. With 0.25 and 0.5
        // the result is 75.
        int boostPercent = Math.round(EffectManager.getInstance().getBoost() * 100);
        int volumePercent = Math.round(EffectManager.getInstance().getVolume() * 100);
        if (volumePercent == 0) {
            return 0;
        }
        return boostPercent + volumePercent;
    }
}
