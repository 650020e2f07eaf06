/*
 * Drives EqualizerService's foreground notification by pressing buttons in its rendered big view.
 * Each press fires the button's pending intent, delivers the resulting start intent to the same
 * service controller, idles the main looper and renders the notification again. The tests check
 * the effects engine, the Android audio effects, the music stream volume and the shown texts and
 * icons. The notify style set before the service is created selects the effect layout (0) or the
 * volume layout (1).
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import app.audio.engine.manager.EffectManager;
import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

/** The foreground notification of EqualizerService and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private NotificationManager notifications;
    private ServiceController<EqualizerService> service;
    /**
     * This is the big view most recently rendered. Every press replaces it, so reads always
     * reflect the latest posted notification.
     */
    private View shown;

    @Before
    public void setUp() {
        app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void startService(int notifyStyle) {
        // The style is stored before create so that the first notification uses it.
        EqualizerPreference.getInstance().setNotifyStyle(notifyStyle);
        service = Robolectric.buildService(EqualizerService.class).create();
        Screens.idle();
        show();
    }

    /** The big view of the notification now posted, as the shade shows it. */
    private void show() {
        Notification notification = Shadows.shadowOf(notifications).getNotification(EqualizerService.NOTIFICATION_ID);
        // If the manager holds no notification under that id, the service's last foreground
        // notification is used instead.
        if (notification == null) {
            notification = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        }
        shown = notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return Shadows.shadowOf(((ImageView) shown.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a button of the notification: its PendingIntent starts the service with its action. */
    private void press(int id, int times) {
        // The click only records a service start. The test must pass that intent to startCommand
        // itself, then idle and render again so the next press sees the new state.
        for (int i = 0; i < times; i++) {
            shown.findViewById(id).performClick();
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            service.withIntent(intent).startCommand(0, 1);
            Screens.idle();
            show();
        }
    }

    private static String effectName() {
        return EffectManager.getInstance().getCurrentEffect().getName();
    }

    @Test
    public void effectNotificationShowsStateAndItsButtonsAct() {
        // Effects are switched off first, so the toggle starts at icon 0 and the later press turns
        // it on.
        EffectManager.getInstance().setEqualizerEnabled(false, true);
        startService(0);
        BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
        assertEquals(effectName(), text(R.id.notify_effect_name));
        assertEquals(theme.getSwitchIcons()[0], image(R.id.notify_toggle));

        press(R.id.notify_bass_added, 3);
        press(R.id.notify_bass_deduct, 1);
        press(R.id.notify_virtual_added, 1);
        // Three bass increases and one decrease leave two steps of 10%: 20%, or strength 200. One
        // virtualizer increase gives 10%, or strength 100.
        assertEquals("20%", text(R.id.notify_bass_name));
        assertEquals("10%", text(R.id.notify_virtual_name));
        assertEquals(200, VolumePageTest.<BassBoost>engine("bassBoostEffect").getRoundedStrength());
        assertEquals(100, VolumePageTest.<Virtualizer>engine("virtualizerEffect").getRoundedStrength());

        String before = effectName();
        press(R.id.notify_effect_next, 1);
        // Next changes the effect, and the notification text follows it. Previous then returns to
        // the name from before.
        assertFalse(before.equals(effectName()));
        assertEquals(effectName(), text(R.id.notify_effect_name));
        press(R.id.notify_effect_previous, 1);
        assertEquals(before, text(R.id.notify_effect_name));

        press(R.id.notify_toggle, 1);
        assertTrue(EffectManager.getInstance().isEqualizerEnabled());
        assertTrue(VolumePageTest.<Equalizer>engine("equalizerEffect").getEnabled());
        assertEquals(theme.getSwitchIcons()[1], image(R.id.notify_toggle));

        shown.findViewById(R.id.notify_exit).performClick();
        // The exit press stops the service and leaves no notification posted.
        service.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertEquals(EqualizerService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, Shadows.shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void bassAndVirtualizerStopAtTheirEndsAndEffectsWrapPastCustom() {
        startService(0);
        // Twelve increases stop at 100%, and two decreases from the start value stop at 0%.
        press(R.id.notify_bass_added, 12);
        press(R.id.notify_virtual_deduct, 2);
        assertEquals("100%", text(R.id.notify_bass_name));
        assertEquals("0%", text(R.id.notify_virtual_name));

        List<Effect> effects = EffectManager.getInstance().getEffects();
        EffectManager.getInstance().applyEffect(effects.get(1)); // the first after Custom
        show();
        // From effects.get(1), previous wraps to the last effect and next returns to
        // effects.get(1). Index 0 is not visited in the cycle.
        press(R.id.notify_effect_previous, 1);
        assertEquals(effects.get(effects.size() - 1).getName(), text(R.id.notify_effect_name));
        press(R.id.notify_effect_next, 1);
        assertEquals(effects.get(1).getName(), text(R.id.notify_effect_name));
        // When the current effect is index 0, next goes to effects.get(1).
        EffectManager.getInstance().applyEffect(effects.get(0)); // Custom: next is the first effect
        press(R.id.notify_effect_next, 1);
        assertEquals(effects.get(1).getName(), text(R.id.notify_effect_name));
    }

    @Test
    public void volumeNotificationSetsTheEightLevels() {
        startService(1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] icons = ThemeViewApplier.getInstance().getCurrentTheme().getVolumeButtonIcons();
        int[] buttons = {R.id.notify_volume_mute, R.id.notify_volume_30, R.id.notify_volume_60, R.id.notify_volume_100,
                R.id.notify_volume_125, R.id.notify_volume_150, R.id.notify_volume_175, R.id.notify_volume_max};
        int[] backgrounds = {R.id.notify_volume_mute_bg, R.id.notify_volume_30_bg, R.id.notify_volume_60_bg,
                R.id.notify_volume_100_bg, R.id.notify_volume_125_bg, R.id.notify_volume_150_bg,
                R.id.notify_volume_175_bg, R.id.notify_volume_max_bg};
        // Levels up to 100% only set the stream volume: 0, 5, 9 and 15 of 15 steps. Above 100% the
        // volume stays at 15 and the gain rises by 375 per 25%: 125% gives 375 and 200% gives
        // 1500.
        int[] volumes = {0, 5, 9, 15, 15, 15, 15, 15};
        int[] gains = {0, 0, 0, 0, 375, 750, 1125, 1500};
        // The text is the stream's own volume plus the boost: 5 of 15 steps read 33.
        String[] texts = {"0", "33", "60", "100", "125", "150", "175", "200"};
        for (int level = 0; level < 8; level++) {
            press(buttons[level], 1);
            assertEquals(volumes[level], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(gains[level], (int) VolumePageTest.<LoudnessEnhancer>engine("loudnessEnhancer").getTargetGain());
            // Only the pressed level's background uses the selected icon (index 1); the other
            // seven use index 0.
            for (int i = 0; i < 8; i++) {
                assertEquals(icons[i == level ? 1 : 0], image(backgrounds[i]));
            }
            assertEquals(texts[level], text(R.id.notify_volume));
        }
    }
}
