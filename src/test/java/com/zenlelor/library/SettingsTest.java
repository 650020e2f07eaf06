/*
 * Tests the settings screen as the user reaches it, through the drawer's settings row on the main
 * screen. openSettings taps that row, takes the intent it started and starts the settings activity
 * from that intent. Each test then taps rows and checks the intents, dialogs, toasts and stored
 * switches that follow, reading started intents from the activity's shadow. Screens.launchedApp
 * runs first in each test, so the main screen starts past the welcome flow with recording allowed.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.zenlelor.library.activity.ActivityNotificationAccessGide;
import com.zenlelor.library.activity.ActivitySetting;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import app.audio.update.UpdateManager;
import app.dialog.MaxVolumeDialog;
import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call removes and returns the most recently started intent, so repeated calls go
     * backwards through the starts; null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Settings as the user opens it: the drawer's settings row on the main screen. */
    static ActivityController<ActivitySetting> openSettings() {
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();
        main.findViewById(R.id.sliding_setting).performClick();
        // The settings screen is built from the intent the drawer row produced, so it gets the
        // same extras a real tap sends.
        return Screens.start(ActivitySetting.class, next(main));
    }

    private static String policyText(Intent policy) throws InterruptedException {
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        TextView text = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get().findViewById(R.id.privacy_text);
        // Polls up to 300 times 50 ms, about 15 seconds, until the loader fills the view; each
        // round idles the looper so posted results reach the text. After that it returns whatever
        // is shown, even an empty string.
        for (int i = 0; i < 300 && text.length() == 0; i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        return text.getText().toString().trim();
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() throws Exception {
        Application app = Screens.launchedApp("android.permission.RECORD_AUDIO");
        // The system settings app that answers the listener-settings intent.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Listeners";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), settings);
        ActivityController<ActivitySetting> controller = openSettings();
        ActivitySetting activity = controller.get();

        activity.findViewById(R.id.pref_tips).performClick();
        Screens.idle();
        // Found by its tag, and its target argument is expected to be 1 for this row.
        MaxVolumeDialog help = (MaxVolumeDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogHelp");
        assertEquals(1, help.getArguments().getInt("target"));
        help.dismiss();

        // No network here: the loader falls back to the bundled asset copy, and prefers a cached one.
        activity.findViewById(R.id.pref_privacy_policy).performClick();
        Intent policy = next(activity);
        assertTrue(policyText(policy).contains("This app is an equalizer and volume booster."));
        // Built to match the loader's cache file: the app's external data directory, then
        // cache/privacy, then the hash code of the intent's url extra. The second tap must then
        // show this file's text rather than the asset's.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName()
                + "/cache/privacy/" + policy.getStringExtra("url").hashCode());
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "The cached policy".getBytes());
        activity.findViewById(R.id.pref_privacy_policy).performClick();
        assertEquals("The cached policy", policyText(next(activity)));

        activity.findViewById(R.id.pref_notification_access).performClick();
        // The most recent start comes first: the guide, then the listener settings.
        assertEquals(ActivityNotificationAccessGide.class.getName(), next(activity).getComponent().getClassName());
        // The second call yields the older of the two starts.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next(activity).getAction());

        activity.findViewById(R.id.pref_always_run).performClick();
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", next(activity).getAction());
        // After the exemption is granted, a pause and resume lets the screen's resume check see it
        // and show the success toast.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        controller.pause().resume();
        assertEquals(app.getString(R.string.avoid_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void switchesAreStoredAndEnglishSwitchesTheLocale() {
        Application app = Screens.launchedApp("android.permission.RECORD_AUDIO");
        ActivityController<ActivitySetting> controller = openSettings();
        ActivitySetting activity = controller.get();
        // The current value is read first, so the check holds whichever state the reminder starts
        // in.
        boolean reminder = UpdateManager.getInstance().isReminderEnabled();
        activity.findViewById(R.id.pref_update_reminder).performClick();
        assertEquals(!reminder, UpdateManager.getInstance().isReminderEnabled());
        assertEquals(!reminder, activity.findViewById(R.id.pref_update_reminder).isSelected());

        boolean eqSwitch = EqualizerPreference.getInstance().isEqSwitchControl();
        activity.findViewById(R.id.pref_eq_switch_control).performClick();
        assertEquals(!eqSwitch, EqualizerPreference.getInstance().isEqSwitchControl());

        // The fr-rFR qualifier makes French the system language before the switch is turned on.
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(EqualizerPreference.getInstance().isUseEnglishEnabled());
        activity.findViewById(R.id.pref_english_language).performClick();
        assertTrue(EqualizerPreference.getInstance().isUseEnglishEnabled());
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));
        // The screen was recreated in English; switching off goes back to the system language.
        Screens.idle();
        ActivitySetting english = controller.get();
        assertTrue(english != activity);
        assertEquals(Locale.ENGLISH, english.getResources().getConfiguration().getLocales().get(0));
        english.findViewById(R.id.pref_english_language).performClick();
        // Turning English off puts the application back on the French system language.
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void notificationRowShownOnlyWhileMissing() {
        Application app = Screens.launchedApp("android.permission.RECORD_AUDIO");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Disabled before the screen opens, so the row starts visible.
        shadowOf(manager).setNotificationsEnabled(false);
        ActivityController<ActivitySetting> controller = openSettings();
        ActivitySetting activity = controller.get();
        View row = activity.findViewById(R.id.setting_notification_use);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Confirming the dialog requests POST_NOTIFICATIONS at runtime from the settings activity.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(manager).setNotificationsEnabled(true);
        // The row's visibility is checked again on resume and hides once notifications are
        // enabled.
        controller.pause().resume();
        assertEquals(View.GONE, row.getVisibility());
    }
}
