/*
 * Tests the volume tab of the main screen. openVolumePage starts the main screen, selects the
 * second tab and draws. Tests then tap level buttons, the mute icon, the amplifier dial and the
 * boost bar, and check the music stream level, the loudness enhancer's target gain and which level
 * button is marked. engine reads EffectManager's private fields by reflection to reach its
 * LoudnessEnhancer and Visualizer. Native graphics mode gives real pixels, so meter drawings can
 * be compared as bitmaps. Each action is followed by Screens.draw, so posted updates run before
 * the assertions.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.google.android.material.tabs.TabLayout;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.EqualizerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

import app.audio.engine.manager.EffectManager;
import app.dialog.MaxVolumeDialog;
import music.equalizer.volume.sound.booster.R;

/** The volume page of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolumePageTest {
    /**
     * These three fields are set by openVolumePage, which each test calls first.
     */
    private ActivityController<EqualizerActivity> controller;
    private EqualizerActivity activity;
    private AudioManager audio;

    private void openVolumePage() {
        Context app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        controller = Screens.start(EqualizerActivity.class);
        activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout_big);
        // Tab 1 is the volume page; clicking the tab's view selects it as a user tap would.
        tabs.getTabAt(1).view.performClick();
        Screens.draw(activity);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Screens.draw(activity);
    }

    private void tapLevel(int index) {
        // The level buttons are the container's children in order, with index 0 the muted level.
        ViewGroup group = activity.findViewById(R.id.volume_group_container);
        group.getChildAt(index).performClick();
        Screens.draw(activity);
    }

    private boolean levelSelected(int index) {
        ViewGroup group = activity.findViewById(R.id.volume_group_container);
        return group.getChildAt(index).isSelected();
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int barProgress() {
        // Progress follows the volume part: 60 at the 60 level, and 100 once volume is full at the
        // 150 level.
        return ((android.widget.SeekBar) activity.findViewById(R.id.volume_boost_seekbar)).getProgress();
    }

    /** The engine's own effect (at SDK 35 Robolectric lists no AudioEffects, so the field is read). */
    @SuppressWarnings("unchecked")
    static <T> T engine(String field) {
        try {
            // The field must exist under this exact private name; a missing field is reported as
            // an AssertionError.
            Field f = EffectManager.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(EffectManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int loudnessGain() {
        // LoudnessEnhancer reports its target gain as a float in millibels; the cast truncates it.
        return (int) VolumePageTest.<LoudnessEnhancer>engine("loudnessEnhancer").getTargetGain();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All four events share down time 0 and are 10 ms apart; the midpoint move gives the view
        // a point between start and end.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Drags the amplifier dial clockwise by degrees from its top. */
    private void turnDial(float degrees) {
        View dial = activity.findViewById(R.id.volume_amplifier);
        // The drag starts r above the centre, at the top of the dial, with r a quarter of the
        // dial's width.
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = cx / 2;
        // Screen y grows downward, so -90 degrees points up and larger angles turn clockwise:
        // degrees 90 ends at (cx + r, cy).
        double end = Math.toRadians(-90 + degrees);
        drag(dial, cx, cy - r, cx + r * (float) Math.cos(end), cy + r * (float) Math.sin(end));
        Screens.draw(activity);
    }

    @Test
    public void levelButtonsDialAndBarSetVolumeAndBoostInStep() {
        openVolumePage();
        // 60 percent of 15 steps is 9, and a level up to 100 adds no boost.
        tapLevel(2); // 60
        assertEquals(9, volume());
        assertEquals(0, loudnessGain());
        assertTrue(levelSelected(2));
        assertEquals(60, barProgress());

        // The 150 level means full volume (15) plus half the top boost: 750 of the 1500 that the
        // top level gives.
        tapLevel(5); // 150: full volume, half boost
        assertEquals(15, volume());
        assertEquals(750, loudnessGain());
        assertEquals(100, barProgress());
        // 10 dial units raise the gain from 750 to 900, 15 per unit; the dial no longer matches a
        // preset level, so level 5 is unmarked.
        turnDial(27); // the dial shows 50 of 100: +10 gives 60
        assertEquals(900, loudnessGain());
        assertFalse(levelSelected(5));

        View bar = activity.findViewById(R.id.volume_boost_seekbar);
        float y = bar.getHeight() / 2f;
        // Dragged from 90 percent of the width to just inside the left padding, so progress
        // reaches 0; volume 0 then marks level 0 and the mute icon.
        drag(bar, bar.getWidth() * 0.9f, y, bar.getPaddingLeft() + 0.5f, y); // down to 0
        Screens.draw(activity);
        assertEquals(0, volume());
        assertTrue(levelSelected(0));
        assertTrue(activity.findViewById(R.id.volume_icon_left).isSelected());
    }

    @Test
    public void muteIconMutesAndRestores() {
        openVolumePage();
        // 30 percent of 15 is 4.5, which comes out as 5.
        tapLevel(1); // 30
        assertEquals(5, volume());
        tap(R.id.volume_icon_left);
        assertEquals(0, volume());
        assertTrue(levelSelected(0));
        assertTrue(activity.findViewById(R.id.volume_icon_left).isSelected());
        assertEquals(0, barProgress());
        // The second tap restores 5 and marks level 1 again.
        tap(R.id.volume_icon_left);
        assertEquals(5, volume());
        assertTrue(levelSelected(1));
        assertFalse(activity.findViewById(R.id.volume_icon_left).isSelected());
    }

    @Test
    public void maxAsksForConfirmationOnce() {
        openVolumePage();
        tapLevel(3); // 100
        // The top level asks first; cancelling leaves the gain at 0 and level 3 marked.
        tapLevel(7);
        MaxVolumeDialog dialog = Screens.shownDialog(activity, MaxVolumeDialog.class);
        dialog.getView().findViewById(R.id.dialog_button_cancel).performClick();
        Screens.draw(activity);
        assertEquals(0, loudnessGain());
        assertTrue(levelSelected(3));

        tapLevel(7); // asked again
        // Confirming applies full volume and the top gain of 1500.
        Screens.shownDialog(activity, MaxVolumeDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        Screens.draw(activity);
        assertEquals(15, volume());
        assertEquals(1500, loudnessGain());
        assertTrue(levelSelected(7));

        tapLevel(3);
        // After one confirmation, the top level is applied without a dialog.
        tapLevel(7); // no longer asked
        assertNull(Screens.shownDialog(activity, MaxVolumeDialog.class));
        assertEquals(1500, loudnessGain());
    }

    private Bitmap picture(int id) {
        View view = activity.findViewById(id);
        // The view must have been laid out; createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One capture frame of the session-0 Visualizer, loud in every bin. */
    private void captureFrame() {
        // The field is read on each call, so the current Visualizer instance is used.
        Visualizer visualizer = engine("visualizer");
        ShadowVisualizer shadow = Shadows.shadowOf(visualizer);
        // The source fills every FFT byte with 100 and returns 0 as its status.
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 100);
                return 0;
            }
        });
        // Delivers one FFT frame to the listener the engine registered on this Visualizer.
        shadow.triggerDataCapture();
        Screens.draw(activity);
    }

    @Test
    public void visualizersDrawFftWhileOnAndPlaying() {
        openVolumePage();
        Robolectric.buildService(EqualizerService.class).create();
        Screens.idle();
        Bitmap left = picture(R.id.volume_visualizer_left), right = picture(R.id.volume_visualizer_right);
        // Nothing is playing, so the frame must leave the left meter unchanged.
        captureFrame(); // nothing plays: nothing drawn
        assertTrue(left.sameAs(picture(R.id.volume_visualizer_left)));

        // Music is marked active, then a second of looper time lets the screen notice playback
        // before the next frame.
        Shadows.shadowOf(audio).setIsMusicActive(true);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        captureFrame();
        assertFalse(left.sameAs(picture(R.id.volume_visualizer_left)));
        assertFalse(right.sameAs(picture(R.id.volume_visualizer_right)));

        // Turning the drawer's switch off releases the engine's Visualizer, leaving the field
        // null.
        tap(R.id.sliding_visualizer); // the drawer's visualizer switch off: no capture
        assertNull(engine("visualizer"));
    }

    @Test
    public void captureKeptForTheVolumeDialogEndsWithTheScreen() {
        openVolumePage();
        // The key opens the volume dialog, which keeps the capture running past this screen's
        // stop.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        controller.pause().stop();
        assertNotNull(engine("visualizer")); // the volume dialog still shows the levels
        // Only destroying the screen releases the capture.
        controller.destroy();
        assertNull(engine("visualizer"));
    }

    @Test
    public void aMeterShorterThanOneBarStaysOnTheScreen() {
        openVolumePage();
        View meter = activity.findViewById(R.id.volume_visualizer_left);
        // The height is exactly 2 px beyond the vertical padding, with the width capped at 720;
        // the measured width must stay under that cap.
        int padding = meter.getPaddingTop() + meter.getPaddingBottom();
        meter.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(padding + 2, View.MeasureSpec.EXACTLY));
        assertTrue(meter.getMeasuredWidth() < 720);
    }
}
