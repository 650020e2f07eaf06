/*
 * Tests the volume dialog activity and the volume keys that open it. A volume key on the main
 * screen moves the music stream one step and starts the dialog, while the welcome screen ignores
 * the key. The dialog's bars, mute icons and auto-close timer are then checked, and a second test
 * closes the dialog by a tap above its content and by rotation. Levels are read and set through
 * Robolectric's AudioManager.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class VolumeKeyTest {

    @Test
    public void volumeKeyOpensDialogStepsVolumeAndBarsAndMuteWork() {
        AudioManager audio = (AudioManager) Screens.launchedApp(Manifest.permission.RECORD_AUDIO).getSystemService(Context.AUDIO_SERVICE);
        // A known starting level of 5, so one step up gives 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Not on the welcome screen.
        ActivityWelcome welcome = Screens.start(ActivityWelcome.class).get();
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Null means the welcome screen started nothing.
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The key raised the level before the dialog opened: 5 + 1 = 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVolumeDialog.class.getName(), open.getComponent().getClassName());

        ActivityVolumeDialog dialog = Screens.start(ActivityVolumeDialog.class, open).get();
        SeekBar volumeBar = dialog.findViewById(R.id.volume_seekbar);
        // A range of 15 and a progress of 6 show the bar mapping one step to one unit of the
        // stream level.
        assertEquals(15, volumeBar.getMax());
        assertEquals(6, volumeBar.getProgress());
        // The dialog handles the key itself, moving the stream, the bar and the number text
        // together.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, volumeBar.getProgress());
        assertEquals("5", ((TextView) dialog.findViewById(R.id.volume_progress)).getText().toString());

        // Mute icon: mutes, marks itself, and the next tap restores the level.
        dialog.findViewById(R.id.volume_icon).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(dialog.findViewById(R.id.volume_icon).isSelected());
        dialog.findViewById(R.id.volume_icon).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(dialog.findViewById(R.id.volume_icon).isSelected());

        // Boost bar drag, then its mute icon and restore.
        SeekBar boostBar = dialog.findViewById(R.id.boost_seekbar);
        // Calls the listener directly with fromUser true; half the bar's max is expected to give a
        // boost of 0.5.
        Shadows.shadowOf(boostBar).getOnSeekBarChangeListener().onProgressChanged(boostBar, boostBar.getMax() / 2, true);
        assertEquals(0.5f, app.audio.engine.manager.EffectManager.getInstance().getBoost(), 0.01f);
        // The boost icon takes the bar to 0, and the next tap returns it to max / 2.
        dialog.findViewById(R.id.boost_icon).performClick();
        assertEquals(0, boostBar.getProgress());
        assertTrue(dialog.findViewById(R.id.boost_icon).isSelected());
        dialog.findViewById(R.id.boost_icon).performClick();
        assertEquals(boostBar.getMax() / 2, boostBar.getProgress());

        // The dialog finishes on its own between 4900 and 5100 ms of looper time counted from
        // here.
        idleFor(4900);
        assertFalse(dialog.isFinishing());
        idleFor(200);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void closesOnTapAboveAndOnRotation() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        ActivityController<ActivityVolumeDialog> tap = Screens.start(ActivityVolumeDialog.class);
        ActivityVolumeDialog tapped = tap.get();
        int[] at = new int[2];
        // Gets the content's top edge in the window. A tap 10 px below it keeps the dialog open; a
        // tap halfway between the window top and the content closes it.
        tapped.getContentView().getLocationInWindow(at);
        tap(tapped, at[1] + 10);
        assertFalse(tapped.isFinishing());
        tap(tapped, at[1] / 2f);
        assertTrue(tapped.isFinishing());

        ActivityController<ActivityVolumeDialog> rotated = Screens.start(ActivityVolumeDialog.class);
        Configuration landscape = new Configuration(rotated.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration change finishes the dialog rather than leaving it open in the
        // new orientation.
        rotated.configurationChange(landscape);
        assertTrue(rotated.get().isFinishing());
        // Both dialogs are destroyed, after which the static visible flag must be false.
        tap.pause().stop().destroy();
        rotated.pause().stop().destroy();
        assertFalse(ActivityVolumeDialog.isDialogVisible());
    }

    private static void tap(ActivityVolumeDialog dialog, float y) {
        // Down and up share a down time and are 50 ms apart, so they read as a short tap at x 10.
        long now = SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static void idleFor(long ms) {
        // Advances the looper's clock by ms, running every message that falls due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
