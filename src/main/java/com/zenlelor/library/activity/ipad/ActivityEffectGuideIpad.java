package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityEffectGuide;

/**
 * The tablet entry of ActivityEffectGuide; the phone screen already adapts to large screens.
 */
public class ActivityEffectGuideIpad extends ActivityEffectGuide {
}
