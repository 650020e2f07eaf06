/*
 * Checks how the main screen handles the record-audio permission. On first launch it explains the
 * request, asks for the permission, and turns the equalizer on once the permission is granted.
 * After a denial it offers the system settings page, and it re-checks the permission both on
 * return from settings and on every resume. EffectManager's equalizer flag is the observable
 * result in each step, and clickPositive confirms which explanation dialog is showing before
 * pressing it.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import app.audio.engine.manager.EffectManager;

import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * A single-element array is reused both for the shadow grant and deny calls and as the
     * permissions argument of the result callback.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    @Test
    public void firstLaunchExplainsAndAsksThenGrantTurnsEffectsOn() {
        Screens.launchedApp();
        // The equalizer is switched off beforehand so that the later grant visibly turns it on.
        EffectManager.getInstance().setEqualizerEnabled(false, true);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        clickPositive(R.string.record_permission_message, activity);

        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // The same request code is passed back in onRequestPermissionsResult. The result is only
        // meaningful if the code matches the one the activity asked with.
        assertEquals(12580, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The application shadow is granted as well, so a direct permission check agrees with the
        // GRANTED value in the result array.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(RECORD);
        activity.onRequestPermissionsResult(12580, RECORD, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(EffectManager.getInstance().isEqualizerEnabled());
    }

    @Test
    public void deniedOffersSettingsAndReturnOrResumeMatchesPermission() {
        Application app = Screens.launchedApp();
        ActivityController<EqualizerActivity> controller = Screens.start(EqualizerActivity.class);
        EqualizerActivity activity = controller.get();
        clickPositive(R.string.record_permission_message, activity);
        // A denial leaves the effects off and makes a second message appear, which points the user
        // to settings.
        activity.onRequestPermissionsResult(12580, RECORD, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(EffectManager.getInstance().isEqualizerEnabled());

        clickPositive(R.string.record_permission_message2, activity);
        // The settings screen is launched for a result, with a package URI built from the app's
        // own package name.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The permission is granted while the user is away, so the returning result must turn the
        // effects on.
        Shadows.shadowOf(app).grantPermissions(RECORD);
        Shadows.shadowOf(activity).receiveResult(settings, 0, null);
        assertTrue(EffectManager.getInstance().isEqualizerEnabled());

        // Revoked while away: the next resume turns the effects off.
        Shadows.shadowOf(app).denyPermissions(RECORD);
        // The pause and resume cycle makes the activity re-read the permission that was just
        // denied.
        controller.pause().resume();
        assertFalse(EffectManager.getInstance().isEqualizerEnabled());
    }

    /**
     * First checks that the latest dialog is showing the expected message, then presses its
     * positive button (button1) and expects the dialog to close.
     */
    private static void clickPositive(int message, EqualizerActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
    }
}
