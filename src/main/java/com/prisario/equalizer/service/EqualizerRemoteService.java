/*
 * Follows the first active media session once the system connects this notification listener, and
 * passes that session's metadata and playback state on to the rest of the app. onListenerConnected
 * subscribes to session changes and seeds itself from the sessions already active. Every change
 * goes through setController, which moves the single callback from the old controller to the new
 * one and pushes the new one's state at once. The controller sits in a static field, so other code
 * reaches the followed session through getController. Track data goes to EffectManager, and play
 * state goes onto AppEventBus as a PlayStateEvent.
 */
package com.prisario.equalizer.service;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import java.util.List;

import app.audio.engine.event.PlayStateEvent;
import app.audio.engine.manager.EffectManager;
import app.common.event.AppEventBus;

import com.prisario.equalizer.entity.TrackInfo;

/**
 * Notification listener, bound by the system once the user grants notification access. It
 * follows the active media session: its metadata becomes the current track and its playback
 * state the play state, and its transport controls serve the playback bar.
 */
public class EqualizerRemoteService extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * Static so getController works without a service reference; it is written only in
     * setController, which keeps the callback registered on exactly this controller.
     */
    private static MediaController controller;
    private MediaSessionManager sessionManager;

    /**
     * One callback instance reused for every controller, so setController can unregister it from
     * the old one.
     */
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            updateTrack(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            updatePlayState(state);
        }

        @Override
        public void onSessionDestroyed() {
            // Clearing here drops the callback, and getController returns null until the next
            // active-sessions change picks another session.
            setController(null);
        }
    };

    /** The followed session, or null while there is none. */
    public static MediaController getController() {
        return controller;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        // The queries below are authorized against this listener component; without notification
        // access they throw SecurityException.
        ComponentName component = new ComponentName(this, getClass());
        try {
            sessionManager.addOnActiveSessionsChangedListener(this, component);
            // Seeds state from sessions that were already active, since the listener reports only
            // later changes.
            onActiveSessionsChanged(sessionManager.getActiveSessions(component));
        } catch (SecurityException e) {
            // Notification access was withdrawn.
            Log.e("EqualizerRemoteService", "no access to media sessions", e);
        }
    }

    @Override
    public void onListenerDisconnected() {
        if (sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(this);
        }
        setController(null);
        super.onListenerDisconnected();
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // Only the first controller in the list is followed; a null or empty list clears it.
        setController(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
    }

    /**
     * The callback comes off the old controller before the field changes and then goes onto the
     * new one. The new controller's current metadata and playback state are pushed immediately, so
     * nobody waits for its next change.
     */
    private void setController(MediaController next) {
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
        controller = next;
        if (next != null) {
            next.registerCallback(callback);
            updateTrack(next.getMetadata());
            updatePlayState(next.getPlaybackState());
        }
    }

    private void updateTrack(MediaMetadata metadata) {
        // Nothing is reported without metadata or without a followed session, because the source
        // package comes from the controller.
        if (metadata == null || controller == null) {
            return;
        }
        TrackInfo track = new TrackInfo();
        String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        // A missing title or artist becomes "Unknown", so the TrackInfo never carries null text.
        track.setTrack(title != null ? title : "Unknown");
        track.setArtist(artist != null ? artist : "Unknown");
        track.setSource(controller.getPackageName());
        EffectManager.getInstance().updateTrackInfo(track);
    }

    private void updatePlayState(PlaybackState state) {
        if (state != null) {
            // Only STATE_PLAYING counts as playing; paused, buffering, stopped and every other
            // state post false. A null state posts nothing.
            AppEventBus.getInstance().post(new PlayStateEvent(state.getState() == PlaybackState.STATE_PLAYING));
        }
    }

    @Override
    public void onDestroy() {
        // Same teardown as onListenerDisconnected; sessionManager is still null if
        // onListenerConnected never ran.
        if (sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(this);
        }
        setController(null);
        super.onDestroy();
    }
}
