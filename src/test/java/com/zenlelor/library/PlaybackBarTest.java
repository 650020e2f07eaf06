/*
 * Exercises the playback bar at the bottom of the main screen, whose track data can come from
 * three places. Before any playback is detected, its buttons offer to open or download a player.
 * Once music is active, the buttons send media key events and a metachanged broadcast fills in the
 * title and artist. When notification access is enabled, a media session's metadata and playback
 * state take over from broadcasts. start writes the secure notification-listener setting before
 * launching, so each test chooses its source by what it passes in.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;


import com.prisario.equalizer.service.EqualizerRemoteService;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.EqualizerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import app.dialog.OpenPlayerDialog;
import module.audio.control.NotificationSettings;
import music.equalizer.volume.sound.booster.R;

/** The playback bar below the main screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackBarTest {
    /**
     * This package name is used both in the expected store link and as the fake installed player.
     */
    private static final String PLAYER = "media.player.video.musicplayer";
    /**
     * The app context returned by launchedApp is kept for system services, broadcasts and settings
     * writes.
     */
    private Context app;
    private EqualizerActivity activity;

    @Before
    public void setUp() {
        // Every test launches with the record-audio permission.
        app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
    }

    /** Starts the main screen with these notification listeners enabled (androidx caches the last non-null list). */
    private void start(String listeners) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listeners);
        activity = Screens.start(EqualizerActivity.class).get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Screens.draw(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tapBeforePlaybackOffersPlayer() {
        // An empty listener list means the app has no notification access.
        start("");
        tap(R.id.equalizer_control_play_pause);
        // With nothing playing, the play/pause tap must show OpenPlayerDialog. Its download button
        // should open the store page and then dismiss the dialog.
        Screens.shownDialog(activity, OpenPlayerDialog.class).getView().findViewById(R.id.open_player_download).performClick();
        Screens.draw(activity);
        Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PLAYER, market.getDataString());
        assertNull(Screens.shownDialog(activity, OpenPlayerDialog.class));

        // An installed player is opened at once.
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        // The player is registered with a MAIN/LAUNCHER filter so the package manager can resolve
        // a launch intent for its package.
        ComponentName player = new ComponentName(PLAYER, PLAYER + ".Main");
        pm.addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(player, launcher);
        // Now that a player is installed, the next button starts it directly and no dialog
        // appears.
        tap(R.id.equalizer_control_next);
        assertNull(Screens.shownDialog(activity, OpenPlayerDialog.class));
        assertEquals(player, Shadows.shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void afterPlaybackKeysAndBroadcastsDriveTheBar() {
        // The cached access is cleared so the bar relies on key events and broadcasts rather than
        // on a session.
        NotificationSettings.setNotificationListenerEnabled(false); // the app's cache of the access
        start("");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music is marked active and EqualizerService is created, then one second of main-looper
        // time lets the detection settle before the taps.
        Shadows.shadowOf(audio).setIsMusicActive(true);
        Robolectric.buildService(EqualizerService.class).create();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        tap(R.id.equalizer_control_previous);
        tap(R.id.equalizer_control_play_pause);
        tap(R.id.equalizer_control_next);
        assertNull(Screens.shownDialog(activity, OpenPlayerDialog.class));
        List<Integer> keys = new ArrayList<>();
        // Only ACTION_DOWN events are collected, so each tap counts once even if a press
        // dispatches both a down and an up event.
        for (KeyEvent event : Shadows.shadowOf(audio).getDispatchedMediaKeyEvents()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(event.getKeyCode());
            }
        }
        assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_NEXT), keys);

        // A metachanged broadcast carries the track and artist as extras, and the bar is expected
        // to show both after a redraw.
        app.sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("track", "Song A").putExtra("artist", "Band B").putExtra("package", "some.player"));
        Screens.draw(activity);
        assertEquals("Song A", text(R.id.equalizer_control_title));
        assertEquals("Band B", text(R.id.equalizer_control_artist));
    }

    @Test
    public void withNotificationAccessTheMediaSessionDrivesTheBar() {
        // A controller for a local session is given metadata and registered with the session
        // manager shadow, so it is the session the app finds.
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = new MediaController(app, session.getSessionToken());
        Shadows.shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song C").putString(MediaMetadata.METADATA_KEY_ARTIST, "Band D").build());
        Shadows.shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        // The listener setting names the app's own EqualizerRemoteService, which grants the app
        // notification access.
        start(new ComponentName(app, EqualizerRemoteService.class).flattenToString());
        Robolectric.buildService(EqualizerService.class).create();
        List<String> started = new ArrayList<>();
        // Every started-service intent is drained, so the check does not depend on the order in
        // which services were started.
        for (Intent intent; (intent = Shadows.shadowOf(activity).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(EqualizerRemoteService.class.getName()));
        // The system binds the listener once access is granted.
        Robolectric.buildService(EqualizerRemoteService.class).create().get().onListenerConnected();
        Screens.draw(activity);
        assertEquals("Song C", text(R.id.equalizer_control_title));
        assertEquals("Band D", text(R.id.equalizer_control_artist));

        // Broadcasts are ignored while the session is followed; its changes are not.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Other"));
        Shadows.shadowOf(controller).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song E").build());
        Screens.draw(activity);
        assertEquals("Song E", text(R.id.equalizer_control_title));
        assertEquals("Unknown", text(R.id.equalizer_control_artist));
        // A PLAYING state from the session marks the play/pause button as selected.
        Shadows.shadowOf(controller).executeOnPlaybackStateChanged(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        Screens.draw(activity);
        assertTrue(activity.findViewById(R.id.equalizer_control_play_pause).isSelected());
    }
}
