/*
 * Drives the effect-style guide from the main screen and checks that the picked style is stored
 * and shown. The first test opens the guide from the main screen's style control, picks style 1 by
 * tapping a card, and hands the result back to the main screen. The main screen then swaps the
 * bass effect list for the effect root. The second test opens the guide directly, reaches style 1
 * by a swipe, and checks that the same preference is written.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class EffectGuideTest {

    @Test
    public void pickedStyleIsStoredAndShownOnReturn() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();
        // Before the guide runs, the main screen shows the bass effect list, so the later swap to
        // the effect root can be seen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bass_effect_recycler).getVisibility());

        main.findViewById(R.id.sliding_equalizer_style).performClick();
        // The guide is started only after fake main-looper time passes, so 400 ms are run before
        // the started activity is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        assertEquals(ActivityEffectGuide.class.getName(), started.intent.getComponent().getClassName());

        // The guide is built from the exact intent the main screen sent, so it gets the same
        // extras a real launch would.
        ActivityEffectGuide guide = Robolectric.buildActivity(ActivityEffectGuide.class, started.intent).setup().get();
        Screens.draw(guide);
        // A tap on the neighbouring card (style 1) picks it while style 0's page stays shown.
        ViewPager pager = guide.findViewById(R.id.effect_guide_pager);
        // The first pager child whose icon is not selected is the neighbouring card. Clicking its
        // icon picks style 1 without turning the page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View icon = pager.getChildAt(i).findViewById(R.id.effect_guide_item_icon);
            if (!icon.isSelected()) {
                icon.performClick();
                break;
            }
        }
        Screens.draw(guide);
        assertEquals(0, pager.getCurrentItem());
        guide.findViewById(R.id.effect_guide_start).performClick();
        assertEquals(1, EqualizerPreference.getInstance().getEffectStyle());
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(guide).getResultCode());

        // Robolectric does not route the guide's result back by itself, so RESULT_OK is delivered
        // by hand with the request's own intent. The main screen then redraws for style 1.
        Shadows.shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Screens.draw(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.equalizer_effect_root).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bass_effect_recycler).getVisibility());
    }

    @Test
    public void swipedToStyleIsStored() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        // Style 0 is stored first so the pager opens on page 0 and one swipe lands on page 1.
        EqualizerPreference.getInstance().setEffectStyle(0);
        ActivityEffectGuide guide = Screens.start(ActivityEffectGuide.class).get();
        ViewPager pager = guide.findViewById(R.id.effect_guide_pager);
        // A drag from the right edge of the pager to its left edge, as a finger swipes to the next card.
        int y = pager.getHeight() / 2;
        // The drag runs from x = width - 1 to x = 1 at mid height, which spans almost the whole
        // pager.
        VolumePageTest.drag(pager, pager.getWidth() - 1, y, 1, y);
        Screens.draw(guide);
        assertEquals(1, pager.getCurrentItem());
        guide.findViewById(R.id.effect_guide_start).performClick();
        assertEquals(1, EqualizerPreference.getInstance().getEffectStyle());
        assertTrue(guide.isFinishing());
    }
}
