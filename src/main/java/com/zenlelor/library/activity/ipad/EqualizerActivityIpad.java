package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.EqualizerActivity;

/**
 * The tablet entry of EqualizerActivity; the phone screen already adapts to large screens.
 */
public class EqualizerActivityIpad extends EqualizerActivity {
}
