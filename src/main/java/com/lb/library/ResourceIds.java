package com.lb.library;

import music.equalizer.volume.sound.booster.R;

/**
 * Styleables of the library views, taken from the app's attrs.xml.
 */
public class ResourceIds {
    public static final int[] TranslucentBarLinearLayout = R.styleable.TranslucentBarLinearLayout;
    public static final int TranslucentBarLinearLayout_allowStatusBarPadding = R.styleable.TranslucentBarLinearLayout_allowStatusBarPadding;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPadding = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPadding;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingLeft = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingRight = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingBottom = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom;

    // Both styleables list the same attributes, so their indices agree.
    public static final int[] TranslucentBarConstraintLayout = R.styleable.TranslucentBarConstraintLayout;
    public static final int TranslucentBarConstraintLayout_allowStatusBarPadding = R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPadding = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding;
}
