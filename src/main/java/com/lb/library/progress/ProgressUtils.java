/*
 * A linear mixing helper whose t is not clamped: from 0 to 10 at t = 2 gives 20.
 */
package com.lb.library.progress;

public class ProgressUtils {

    /**
     * Linear interpolation: from at t = 0, to at t = 1.
     */
    public static float interpolate(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
