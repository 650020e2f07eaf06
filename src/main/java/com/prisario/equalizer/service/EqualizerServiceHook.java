/*
 * EqualizerService falls back to this class when its reflective load fails, so its hook calls need
 * no null check.
 */
package com.prisario.equalizer.service;

import android.app.Application;

/** Callbacks EqualizerService gives the edge-lighting overlay; this base does nothing. */
public class EqualizerServiceHook {

    public void onConfigurationChanged(boolean isLandscape) {
    }

    public void playing(boolean isPlaying) {
    }

    public void resetApplicationIfLanguageChanged(Application application) {
    }
}
