/*
 * Checks that picking a preset effect on the bass page applies it everywhere it shows. The chosen
 * effect becomes EffectManager's current effect, its name and icon appear on the toggle, and the
 * live Equalizer bands and the band sliders move to its gains. Picking is done once from the
 * inline list and once, in effect style 1, from a popup list opened by tapping the effect name.
 * Both paths end in assertShown, which relies on assertBandsAt to wait out the slider animation.
 */
package com.zenlelor.library;

import static com.zenlelor.library.VolumePageTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.seekbar.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.audio.engine.manager.EffectManager;
import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

/** Choosing a preset effect on the bass page. */
@RunWith(RobolectricTestRunner.class)
public class PresetEffectTest {

    /** The Equalizer's bands and the sliders (after their 1 s animation) stand at the effect's gains. */
    static void assertBandsAt(EqualizerActivity activity, Effect effect) {
        // 1500 ms of looper time goes beyond the 1 s slider animation, so progress is read at its
        // final value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Screens.draw(activity);
        Equalizer equalizer = engine("equalizerEffect");
        RecyclerView bands = activity.findViewById(R.id.bass_equalizer_recycler);
        // There is one slider row per Equalizer band, so a row index is also a band index.
        assertEquals(equalizer.getNumberOfBands(), bands.getChildCount());
        for (int band = 0; band < bands.getChildCount(); band++) {
            float gain = effect.getGain(band);
            SeekBar bar = bands.getChildAt(band).findViewById(R.id.effect_item_seekbar);
            // The Equalizer works in millibels, so the gain is scaled by 100 and rounded: a gain
            // of 3.5 expects 350.
            assertEquals(Math.round(gain * 100), equalizer.getBandLevel((short) band));
            // The slider maps -15..15 onto 0..max and truncates the result. For example, a gain of
            // 3 with a max of 100 gives (18 / 30) * 100 = 60.
            assertEquals((int) ((gain + 15) / 30 * bar.getMaxProgress()), bar.getProgress());
        }
    }

    /**
     * The effect must be current, named on the toggle, shown with its own icon resource, and shown
     * with its icon not selected.
     */
    private static void assertShown(EqualizerActivity activity, Effect effect) {
        assertEquals(effect, EffectManager.getInstance().getCurrentEffect());
        assertEquals(effect.getName(), ((TextView) activity.findViewById(R.id.toggle_effect_name)).getText().toString());
        ImageView icon = activity.findViewById(R.id.toggle_effect_icon);
        assertFalse(icon.isSelected());
        assertEquals(effect.getIconRes(), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertBandsAt(activity, effect);
    }

    @Test
    public void effectListAppliesTheChosenEffect() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        RecyclerView list = activity.findViewById(R.id.bass_effect_recycler);
        assertTrue(list.isShown());
        // Index 2 of the effect list is expected to be "Classical", and the list row at the same
        // position is tapped.
        Effect classical = EffectManager.getInstance().getEffects().get(2);
        assertEquals("Classical", classical.getName());

        list.scrollToPosition(2); // the list shows the current effect, which an earlier test may have changed
        Screens.draw(activity);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertShown(activity, classical);
    }

    @Test
    public void effectNameOpensTheTipsPopupInStyleOne() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        // Style 1 hides the inline effect list, which leaves the name tap and its popup as the
        // only way to pick.
        EqualizerPreference.getInstance().setEffectStyle(1);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        assertFalse(activity.findViewById(R.id.bass_effect_recycler).isShown());
        activity.findViewById(R.id.toggle_effect_name).performClick();
        Screens.draw(activity);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content view is itself the effect list.
        RecyclerView list = (RecyclerView) popup.getContentView();
        Effect rock = EffectManager.getInstance().getEffects().get(9);
        assertEquals("Rock", rock.getName());
        list.scrollToPosition(9);
        Screens.draw(activity);
        // The popup list is measured and laid out by hand at 720 px wide so that row 9 has a bound
        // view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertShown(activity, rock);
    }
}
