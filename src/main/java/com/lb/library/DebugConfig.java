/*
 * A single mutable static flag that stays false unless some code sets it.
 */
package com.lb.library;

public class DebugConfig {
    public static boolean debug = false;
}
