package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityPreset;

/**
 * The tablet entry of ActivityPreset; the phone screen already adapts to large screens.
 */
public class ActivityPresetIpad extends ActivityPreset {
}
