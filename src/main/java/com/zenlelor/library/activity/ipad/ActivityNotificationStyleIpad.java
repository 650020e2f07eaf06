package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityNotificationStyle;

/**
 * The tablet entry of ActivityNotificationStyle; the phone screen already adapts to large screens.
 */
public class ActivityNotificationStyleIpad extends ActivityNotificationStyle {
}
