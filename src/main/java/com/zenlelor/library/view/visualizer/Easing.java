/*
 * Eases input as 1 - (1 - input)^(2 · smallness); smallness 1 uses the squared form without pow.
 */
package com.zenlelor.library.view.visualizer;

public class Easing {

    public static float ease(float smallness, float input) {
        float result;
        if (smallness == 1.0f) {
            result = 1.0f - (1.0f - input) * (1.0f - input);
        } else {
            result = (float) (1.0f - Math.pow(1.0f - input, 2.0f * smallness));
        }
        return result;
    }
}
