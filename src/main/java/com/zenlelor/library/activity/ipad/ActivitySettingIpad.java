package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivitySetting;

/**
 * The tablet entry of ActivitySetting; the phone screen already adapts to large screens.
 */
public class ActivitySettingIpad extends ActivitySetting {
}
