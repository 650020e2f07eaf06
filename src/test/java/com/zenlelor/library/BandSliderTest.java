/*
 * Robolectric tests of the equalizer band sliders on the main screen. The first drags the middle
 * one of five sliders upward. It then checks the progress, the band level in the engine's
 * Equalizer, the switch to a custom effect and the title bar. The second toggles the drawer's
 * band-count row between the device's 5 bands and 10, then checks the list, its width and its
 * frequency labels. The engine is a singleton that outlives tests, so each test sets the band mode
 * first.
 */
package com.zenlelor.library;

import static com.zenlelor.library.VolumePageTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.seekbar.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.engine.manager.EffectManager;
import music.equalizer.volume.sound.booster.R;

/** The band sliders and the drawer's 10-band switch. */
@RunWith(RobolectricTestRunner.class)
public class BandSliderTest {

    /**
     * Synthesises a vertical drag at the view's horizontal centre: down, a move halfway, a move to
     * the end, then up, 50 ms apart.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void draggingASliderSetsItsBandAndSwitchesToCustom() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EffectManager engine = EffectManager.getInstance();
        engine.setBandMode(1); // the device's own 5 bands (the engine outlives earlier tests)
        engine.applyEffect(engine.getEffects().get(1)); // Normal: every band at 0 dB, thumbs mid-track
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        RecyclerView bands = activity.findViewById(R.id.bass_equalizer_recycler);
        // The list must show one slider per device band.
        assertEquals(5, bands.getChildCount());
        assertTrue(bands.getWidth() - bands.getChildAt(4).getRight() < 5); // the sliders share the whole width
        SeekBar bar = bands.getChildAt(2).findViewById(R.id.effect_item_seekbar);
        // Normal's 0 dB sits mid-track, so 500 here means a maximum of 1000 under the −15..+15 dB
        // mapping used below.
        assertEquals(500, bar.getProgress());

        drag(bar, bar.getHeight() / 2f, bar.getHeight() / 4f); // the thumb up by a quarter of the bar
        // Moving up a quarter of the height from the middle adds about a quarter of the range,
        // near 750; the check only asks for more than 700.
        assertTrue(bar.getProgress() > 700);
        // Expected linear map: progress 0 is −15 dB and the maximum is +15 dB. For example, 750 of
        // 1000 gives −15 + 22.5 = 7.5 dB.
        float gain = -15 + 30f * bar.getProgress() / bar.getMaxProgress();
        Equalizer equalizer = engine("equalizerEffect");
        // Equalizer band levels are in millibels, so 7.5 dB must read as 750.
        assertEquals(Math.round(gain * 100), equalizer.getBandLevel((short) 2));
        // The neighbouring band keeps Normal's 0, so only the dragged band changed.
        assertEquals(0, equalizer.getBandLevel((short) 1));
        Effect custom = engine.getCurrentEffect();
        assertEquals(Effect.TYPE_CUSTOM, custom.getType());
        // The new custom effect stores the same gain for band 2, within 0.01 dB.
        assertEquals(gain, custom.getGain(2), 0.01f);
        Screens.draw(activity);
        // After a redraw, the title shows the custom effect's name.
        assertEquals(custom.getName(), ((TextView) activity.findViewById(R.id.toggle_effect_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.toggle_effect_icon).isSelected()); // the save icon
    }

    @Test
    public void drawerSwitchChangesTheBandCount() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        // Starting from 5 bands, one click goes to 10 and the next click returns to 5.
        EffectManager.getInstance().setBandMode(1);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        activity.openMenu();
        Screens.draw(activity);
        View row = activity.findViewById(R.id.sliding_equalizer_bands);
        assertTrue(row.isShown());
        RecyclerView bands = activity.findViewById(R.id.bass_equalizer_recycler);

        row.performClick();
        Screens.draw(activity);
        assertEquals(10, EffectManager.getInstance().getBandCount());
        assertEquals(10, bands.getAdapter().getItemCount());
        assertEquals(10, bands.getChildCount());
        // Ten sliders still span the list, ending within 10 px of its right edge.
        assertTrue(bands.getWidth() - bands.getChildAt(9).getRight() < 10);
        // In 10-band mode the labels run from 31Hz to 16kHz; the device's 5 bands start at 60Hz,
        // as checked after the second click.
        assertEquals("31Hz", ((TextView) bands.getChildAt(0).findViewById(R.id.effect_item_name)).getText().toString());
        assertEquals("16kHz", ((TextView) bands.getChildAt(9).findViewById(R.id.effect_item_name)).getText().toString());

        row.performClick();
        Screens.draw(activity);
        assertEquals(5, bands.getChildCount());
        assertEquals("60Hz", ((TextView) bands.getChildAt(0).findViewById(R.id.effect_item_name)).getText().toString());
    }
}
