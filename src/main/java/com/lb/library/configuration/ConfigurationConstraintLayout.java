/*
 * A ConstraintLayout that, after the superclass handles a configuration change such as a rotation,
 * queues a fresh dispatch of window insets to itself and its children, so inset-based padding is
 * worked out again.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Asks for a new insets pass when the configuration changes, since the system bars may move.
 */
public class ConfigurationConstraintLayout extends ConstraintLayout {

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestApplyInsets();
    }
}
