/*
 * Launches the app through its launcher intent and follows the welcome screen under fake
 * main-looper time. Under the de-rDE qualifier, a privacy panel blocks progress until its checkbox
 * is ticked and start is pressed. The main screen then opens between 1400 and 1600 ms later and
 * the welcome screen finishes. Under en-rUS there is no panel and the main screen opens within
 * 1600 ms. Pressing back before that delay leaves nothing started. A welcome screen that is not
 * its task's root finishes at once.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class LaunchTest {

    @Test
    public void launcherShowsPrivacyThenMainScreenAndSplashOnlyOnce() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityWelcome.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        Screens.draw(welcome);

        // The panel waits: nothing opens until it is accepted.
        View start = welcome.findViewById(R.id.privacy_policy_start);
        assertTrue(start.isShown());
        start.performClick(); // unchecked: only the hint shows
        assertTrue(welcome.findViewById(R.id.privacy_policy_agree_toast).isShown());
        // Even 3 s after the unchecked press, nothing has been started and the welcome screen is
        // still open.
        idleFor(3000);
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        welcome.findViewById(R.id.privacy_policy_checkbox).performClick();
        start.performClick();
        // Once accepted, the panel's start button is gone from the view tree.
        assertNull(welcome.findViewById(R.id.privacy_policy_start));
        // Between 1400 and 1600 ms after acceptance the main screen opens: nothing at 1400,
        // started at 1600.
        idleFor(1400);
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        idleFor(200);
        Intent main = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Second launch into the running task (not its root): the welcome screen ends at once, no splash.
        ActivityController<ActivityWelcome> second = Robolectric.buildActivity(ActivityWelcome.class, launch);
        // Marking the activity as not its task's root before create makes it finish during create,
        // with no panel.
        Shadows.shadowOf(second.get()).setIsTaskRoot(false);
        Activity again = second.create().get();
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.privacy_policy_start));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideTheRegionNoPanelAndMainScreenAfterDelay() {
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        assertNull(welcome.findViewById(R.id.privacy_policy_start));
        // With no panel, the main screen is started within 1600 ms of setup.
        idleFor(1600);
        assertEquals(EqualizerActivity.class.getName(),
                Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void backBeforeTheDelayOpensNothing() {
        ActivityController<ActivityWelcome> welcome = Robolectric.buildActivity(ActivityWelcome.class).setup();
        // Back is pressed and the activity is destroyed before the delay ends. When the delay
        // passes, no activity has been started.
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        idleFor(1600);
        assertNull(Shadows.shadowOf(welcome.get()).getNextStartedActivity());
    }

    private static void idleFor(long ms) {
        // This advances the paused main looper's clock and runs every task due within that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
