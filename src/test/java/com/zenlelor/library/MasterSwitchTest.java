/*
 * Tests the main screen's on/off switch against the effect engine, its stored flag, the greyed
 * controls and the service notification's toggle icon. The start method opens the main screen and,
 * on its first call in a test, creates the service the engine asked to start; the same service is
 * kept and destroyed after the test. The notification helper renders the posted notification's
 * small layout so its views can be inspected, and KnobTest reuses it. Style 1 moves the switch
 * from the title bar to the bass page, and the same behaviour is checked there.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenlelor.library.VolumePageTest.engine;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

/** The master switch of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MasterSwitchTest {
    /**
     * This is created by the first start call in a test and destroyed after the test. Later start
     * calls reuse it.
     */
    private ServiceController<EqualizerService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Only ACTION_DOWN is sent. The greyed controls react to the down event alone with a hint
     * toast and a shake of the switch.
     */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private EqualizerActivity start(Application app) {
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        // Only the first main screen in a test builds the service from the started-service intent.
        // The second main screen in the same test reuses it.
        if (service == null) { // the service the engine starts
            service = Robolectric.buildService(EqualizerService.class, shadowOf(app).getNextStartedService()).create();
        }
        return activity;
    }

    /** The service notification's small layout, as the shade shows it. */
    static View notification(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(EqualizerService.NOTIFICATION_ID);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static int notifiedToggleIcon(Application app) {
        ImageView toggle = notification(app).findViewById(R.id.notify_toggle);
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void titleSwitchTurnsEffectsOffAndBack() {
        Application app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerActivity activity = start(app);
        View toggle = activity.findViewById(R.id.title_toggle);
        assertTrue(toggle.isShown());
        // Selected means on, and the equalizer effect is enabled to match.
        assertTrue(toggle.isSelected());
        assertTrue(((AudioEffect) engine("equalizerEffect")).getEnabled());

        toggle.performClick();
        Screens.draw(activity);
        assertFalse(((AudioEffect) engine("equalizerEffect")).getEnabled());
        assertFalse(((AudioEffect) engine("bassBoostEffect")).getEnabled());
        // The default passed is true, so reading false proves the off state was written to the
        // engine's preferences.
        assertFalse(((SharedPreferences) engine("prefs")).getBoolean("equalizer_enabled", true));
        int[] icons = ThemeViewApplier.getInstance().getCurrentTheme().getSwitchIcons();
        // The notification shows switch icon 0 while off; below, after turning back on, it shows
        // icon 1.
        assertEquals(icons[0], notifiedToggleIcon(app));

        // Greyed controls: a touch explains and shakes the switch.
        View band = activity.findViewById(R.id.effect_item_seekbar);
        View knob = activity.findViewById(R.id.bass_boost);
        assertFalse(band.isEnabled());
        assertFalse(knob.isEnabled());
        press(band);
        assertEquals(activity.getString(R.string.equalizer_open_tips), ShadowToast.getTextOfLatestToast());
        // A set animation is the shake that comes with the hint.
        assertNotNull(toggle.getAnimation());

        // A new main screen keeps it off; the switch turns it on again.
        activity.finish();
        activity = start(app);
        toggle = activity.findViewById(R.id.title_toggle);
        // The new main screen reads the stored off state, so its switch starts unselected.
        assertFalse(toggle.isSelected());
        toggle.performClick();
        Screens.draw(activity);
        assertTrue(((AudioEffect) engine("equalizerEffect")).getEnabled());
        assertTrue(activity.findViewById(R.id.effect_item_seekbar).isEnabled());
        assertEquals(icons[1], notifiedToggleIcon(app));
    }

    @Test
    public void bassPageSwitchInStyleOne() {
        Application app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        // In style 1 the title switch is hidden and toggle_switch on the bass page takes its role.
        EqualizerPreference.getInstance().setEffectStyle(1);
        EqualizerActivity activity = start(app);
        assertFalse(activity.findViewById(R.id.title_toggle).isShown());
        View toggle = activity.findViewById(R.id.toggle_switch);
        assertTrue(toggle.isShown());

        toggle.performClick();
        Screens.draw(activity);
        assertFalse(((AudioEffect) engine("equalizerEffect")).getEnabled());
        assertFalse(toggle.isSelected());
        // The virtualizer knob, greyed while off, gives the same hint and shake.
        press(activity.findViewById(R.id.bass_virtual));
        assertEquals(activity.getString(R.string.equalizer_open_tips), ShadowToast.getTextOfLatestToast());
        assertNotNull(toggle.getAnimation());
        toggle.performClick();
        assertTrue(((AudioEffect) engine("equalizerEffect")).getEnabled());
    }
}
