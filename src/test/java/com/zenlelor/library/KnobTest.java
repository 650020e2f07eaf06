/*
 * Turns the bass-boost and virtualizer knobs with synthetic touch gestures and checks the result
 * in three places. These are the audio effects' strengths, the service notification text, and the
 * values the engine stores in its preferences. The engine is first set to known values, because it
 * is a singleton that keeps state. The service the activity starts is created so that its
 * notification exists to be read.
 */
package com.zenlelor.library;

import static com.zenlelor.library.VolumePageTest.engine;
import static com.zenlelor.library.MasterSwitchTest.notification;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prisario.equalizer.service.EqualizerService;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.rotate.RotateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.audio.engine.manager.EffectManager;
import music.equalizer.volume.sound.booster.R;

/** The bass boost and virtualizer knobs. */
@RunWith(RobolectricTestRunner.class)
public class KnobTest {

    /** A finger a quarter turn clockwise round the knob, from its left edge to its top. */
    private static void quarterTurn(RotateView knob) {
        // The touch points lie on a circle of radius r, a quarter of the width, around the centre.
        // The path goes from the left point through the upper-left diagonal to the top.
        float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f, r = cx / 2;
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx - r, cy, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, cx - r * 0.7f, cy - r * 0.7f, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, cx, cy - r, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, cx, cy - r, 0));
    }

    private static String text(Application app, int id) {
        return ((TextView) notification(app).findViewById(id)).getText().toString();
    }

    @Test
    public void knobsSetBassBoostAndVirtualizer() {
        Application app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        // Bass boost is set to 0 and the virtualizer to 0.5, so each quarter turn adds a third to
        // a known start.
        EffectManager.getInstance().setBassBoost(0f, true); // the engine outlives earlier tests
        EffectManager.getInstance().setVirtualizer(0.5f, true);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        RotateView bass = activity.findViewById(R.id.bass_boost);
        RotateView virtualizer = activity.findViewById(R.id.bass_virtual);
        // The service comes from the intent the engine started, so its notification can be read
        // through MasterSwitchTest.notification.
        ServiceController<EqualizerService> service =
                Robolectric.buildService(EqualizerService.class, shadowOf(app).getNextStartedService()).create();

        // A third of full scale is stored as 0.33 and read back as strength 330, which is 1000 ×
        // 0.33.
        quarterTurn(bass); // 90 of 270 degrees: a third
        assertEquals(330, ((BassBoost) engine("bassBoostEffect")).getRoundedStrength());
        quarterTurn(virtualizer);
        // The notification shows them x100.
        assertEquals(activity.getString(R.string.zenlelor_bass) + ": 33%", text(app, R.id.notify_bass_name));
        // The virtualizer moves from 0.5 by the same third, giving 0.83. The notification shows
        // 83% and the effect strength is 830.
        assertEquals(activity.getString(R.string.zenlelor_virtual) + ": 83%", text(app, R.id.notify_virtual_name));
        service.destroy();
        assertEquals(830, ((Virtualizer) engine("virtualizerEffect")).getRoundedStrength());

        // The engine's preferences keep the same fractions under bass_boost and virtualizer.
        SharedPreferences stored = engine("prefs");
        assertEquals(0.33f, stored.getFloat("bass_boost", 0), 0.001f);
        assertEquals(0.83f, stored.getFloat("virtualizer", 0), 0.001f);
    }
}
