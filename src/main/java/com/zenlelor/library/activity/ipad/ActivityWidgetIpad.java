package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityWidget;

/**
 * The tablet entry of ActivityWidget; the phone screen already adapts to large screens.
 */
public class ActivityWidgetIpad extends ActivityWidget {
}
