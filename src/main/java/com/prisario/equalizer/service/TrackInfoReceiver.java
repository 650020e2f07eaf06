/*
 * Listens for the metadata and play-state broadcasts that many music players send, and turns each
 * one into a TrackInfo passed to EffectManager.updateTrackInfo. register must run before
 * broadcasts can arrive, and unregister undoes it on the same instance. In onReceive the helper
 * getters read the extras: track and artist default to "Unknown", and the source comes from
 * "scrobbling_source" or, if that key is absent, "package". Nothing is forwarded while
 * MyApplication.sNotificationListenerEnabled is true.
 */
package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import app.audio.engine.manager.EffectManager;

import com.zenlelor.library.activity.base.MyApplication;
import com.prisario.equalizer.entity.TrackInfo;
import com.lb.library.DebugConfig;

public class TrackInfoReceiver extends BroadcastReceiver {

    private String getArtist(String action, Bundle extras) {
        // A key present with a null value also yields null here, so both a missing and a null
        // artist fall back to "Unknown".
        String artist = extras.getString("artist", null);
        if (artist != null) return artist;
        return "Unknown";
    }

    /**
     * Prefers "scrobbling_source" whenever that key exists, even if its value is null. Only when
     * the key is absent is "package" tried, and with neither key the source is null.
     */
    private String getSource(String action, Bundle extras) {
        if (!extras.containsKey("scrobbling_source")) {
            if (!extras.containsKey("package")) return null;
            return extras.getString("package", null);
        }
        return extras.getString("scrobbling_source", null);
    }

    private String getTrack(String action, Bundle extras) {
        String track = extras.getString("track", null);
        if (track != null) return track;
        return "Unknown";
    }

    /**
     * A broadcast matching any one of the actions below reaches onReceive.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.htc.music.metachanged");
        filter.addAction("com.htc.music.playstatechanged");
        filter.addAction("fm.last.android.metachanged");
        filter.addAction("fm.last.android.playstatechanged");
        filter.addAction("com.sec.android.app.music.metachanged");
        filter.addAction("com.amazon.mp3.metachanged");
        filter.addAction("com.amazon.mp3.playstatechanged");
        filter.addAction("com.nullsoft.winamp.metachanged");
        filter.addAction("com.miui.player.metachanged");
        filter.addAction("com.real.IMP.metachanged");
        filter.addAction("com.sonyericsson.music.metachanged");
        filter.addAction("com.rdio.android.metachanged");
        filter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        filter.addAction("com.kugou.android.music.metachanged");
        filter.addAction("com.andrew.apollo.metachanged");
        filter.addAction("com.rhapsody.playstatechanged");
        filter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        filter.addAction("com.lge.music.metachanged");
        filter.addAction("com.miui.player.musicservicecommand.update_meta");
        filter.addAction("media.music.musicplayer.action.music_changed");
        filter.addAction("com.musixmatch.android.lyrify.metachanged");
        filter.addAction("com.tbig.playerprotrial.metachanged");
        filter.addAction("com.samsung.music.metachanged");
        filter.addAction("com.samsung.sec.metachanged");
        filter.addAction("com.samsung.sec.android.metachanged");
        filter.addAction("com.samsung.MusicPlayer.metachanged");

        // These two actions use "metadatachanged" and "playbackstatechanged" instead of the
        // metachanged/playstatechanged pattern above.
        filter.addAction("com.spotify.music.metadatachanged");
        filter.addAction("com.spotify.music.playbackstatechanged");

        // Priority 1000 places this receiver early in ordered broadcasts; it does not change how
        // normal broadcasts are delivered.
        filter.setPriority(1000);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Must pair with register; the platform throws IllegalArgumentException when unregistering
        // a receiver that is not registered.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While MyApplication.sNotificationListenerEnabled is set, every broadcast is ignored.
        if (MyApplication.sNotificationListenerEnabled) return;
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Broadcasts without an action or without any extras are dropped before a TrackInfo is
        // built.
        if (action == null || extras == null) return;

        TrackInfo trackInfo = new TrackInfo();
        // Every track received here gets id 0, so ids do not tell apart tracks arriving through
        // this path.
        trackInfo.setId(0);
        trackInfo.setTrack(getTrack(action, extras));
        trackInfo.setArtist(getArtist(action, extras));
        trackInfo.setSource(getSource(action, extras));

        if (DebugConfig.debug) Log.e("TrackInfoReceiver", "onReceive:" + trackInfo.toString());
        // Each accepted broadcast is forwarded, including play-state changes; if their extras
        // carry no track or artist, they arrive as "Unknown" by "Unknown".
        EffectManager.getInstance().updateTrackInfo(trackInfo);
    }
}
