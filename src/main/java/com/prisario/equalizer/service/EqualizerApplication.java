/*
 * Initializes the EffectManager singleton with the Application in onCreate, before any activity or
 * service of the app is created.
 */
package com.prisario.equalizer.service;

import android.app.Application;

import app.audio.engine.manager.EffectManager;

/** Application base: hands the audio engine its context. */
public class EqualizerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EffectManager.getInstance().init(this);
    }
}
