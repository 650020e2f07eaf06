/*
 * Receives the equalizer service's hook callbacks and passes orientation and playback state on to
 * the shared FloatWindowController. Language-change resets go to LanguageManager.
 */
package com.zenlelor.library.model.notification;

import android.app.Application;
import android.util.Log;

import androidx.annotation.Keep;

import core.equalizer.base.model.edge.FloatWindowController;
import app.common.window.LanguageManager;

import com.prisario.equalizer.service.EqualizerServiceHook;
import com.lb.library.DebugConfig;

@Keep
public class FloatWindowHelper extends EqualizerServiceHook {

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        FloatWindowController.getInstance().updateLayout(isLandscape);
    }

    @Override
    public void playing(boolean isPlaying) {
        FloatWindowController.getInstance().setPlaying(isPlaying);
    }

    @Override
    public void resetApplicationIfLanguageChanged(Application application) {
        // The trace line is written only when DebugConfig.debug is set; the reset runs either way.
        if (DebugConfig.debug) {
            Log.e("EqDev", "FloatWindowHelper.resetApplicationIfLanguageChanged");
        }
        LanguageManager.resetApplication(application);
    }
}
