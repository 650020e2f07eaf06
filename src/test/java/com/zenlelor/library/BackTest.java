/*
 * Robolectric test that the back key first closes the main screen's drawer, and only a second
 * press finishes the activity. The menu key opens the drawer. settle advances the main looper and
 * redraws, so the drawer's slide ends before each check.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;

import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Test
    public void backClosesDrawerFirstThenEndsApp() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(activity);
        // The menu key must open the start drawer before the back checks begin.
        assertTrue(activity.getDrawerLayout().isDrawerOpen(Gravity.START));

        back(activity);
        assertFalse(activity.getDrawerLayout().isDrawerOpen(Gravity.START));
        // The first back only closes the drawer; the activity keeps running.
        assertFalse(activity.isFinishing());

        back(activity);
        assertTrue(activity.isFinishing());
    }

    private static void back(EqualizerActivity activity) {
        // Down and then up: the activity handles back on the key-up of a press that was tracked
        // from key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(activity);
    }

    /** Frames over 1 s, so the drawer's slide finishes. */
    private static void settle(EqualizerActivity activity) {
        for (int i = 0; i < 20; i++) {
            // idleFor runs every main-looper task due within 50 ms and moves the clock on; twenty
            // steps make one second.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Screens.draw(activity);
        }
    }
}
