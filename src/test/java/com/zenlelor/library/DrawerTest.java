/*
 * Robolectric tests of the main screen's side drawer, with native graphics so views draw real
 * pixels. The first test opens and closes the drawer with the title button and the menu key, then
 * checks the lighting preview's colour. It flips vibration, visualizer and band count and checks
 * the stored values, follows the hot-app and rating rows, and quits. The second test starts
 * without RECORD_AUDIO and checks that the visualizer row asks for the permission through a dialog
 * before enabling anything.
 */
package com.zenlelor.library;

import static com.zenlelor.library.VolumePageTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.audio.engine.manager.EffectManager;
import app.equalizer.EqualizerPreference;
import app.main.core.data.database.LightingManager;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    private EqualizerActivity startMain(String... permissions) {
        Screens.launchedApp(permissions);
        // Clears the first-permissions preference before the activity starts, so the main screen
        // opens directly.
        EqualizerPreference.getInstance().setFirstPermissions(false);
        return Screens.start(EqualizerActivity.class).get();
    }

    private static void click(EqualizerActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    /** Lets the drawer's slide run to its end. */
    private static void settle(EqualizerActivity activity) {
        for (int i = 0; i < 5; i++) {
            // Five steps of 100 ms give half a second of looper time, with a redraw after each.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Screens.draw(activity);
        }
    }

    @Test
    public void drawerOpensAndItsRowsAct() throws Exception {
        EqualizerActivity activity = startMain(Manifest.permission.RECORD_AUDIO);
        DrawerLayout drawer = activity.getDrawerLayout();
        // The title's left button opens the drawer; the menu key then shuts it and opens it again.
        click(activity, R.id.title_left);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The edge-colour preview draws the current lighting colours (loaded off the main thread).
        List<EdgeEntity> colors = LightingManager.getInstance().getPreviewColors();
        View preview = activity.findViewById(R.id.color_preView);
        // Waits up to 50 × 20 ms for the preview to get a width, redrawing each time; a zero width
        // would make createBitmap throw.
        for (int i = 0; i < 50 && preview.getWidth() == 0; i++) {
            Thread.sleep(20);
            Screens.draw(activity);
        }
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        // Expects the first lighting colour, with full alpha, at a point half the preview's height
        // in from the left and from the top.
        assertEquals(colors.get(0).getColor() | 0xff000000, bitmap.getPixel(preview.getHeight() / 2, preview.getHeight() / 2));

        boolean vibrate = EqualizerPreference.getInstance().isVibrateEnabled();
        click(activity, R.id.sliding_vibration);
        assertEquals(!vibrate, EqualizerPreference.getInstance().isVibrateEnabled());

        boolean visualizer = EffectManager.getInstance().isVisualizerEnabled();
        click(activity, R.id.sliding_visualizer);
        assertEquals(!visualizer, EffectManager.getInstance().isVisualizerEnabled());
        // The toggle must also reach the engine's preferences under visualizer_enabled. The old
        // value is the default, so a missing key fails the check.
        assertEquals(!visualizer, ((SharedPreferences) engine("prefs"))
                .getBoolean("visualizer_enabled", visualizer));

        int bands = EffectManager.getInstance().getBandCount();
        click(activity, R.id.sliding_equalizer_bands);
        // One click changes 10 bands to 5 and any other count to 10.
        assertEquals(bands == 10 ? 5 : 10, EffectManager.getInstance().getBandCount());
        // The stored band_mode must equal the engine's mode; a missing key reads −1.
        assertEquals(EffectManager.getInstance().getBandMode(), ((SharedPreferences) engine("prefs")).getInt("band_mode", -1));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Clears earlier starts, so the next started activity is the one this click launched.
        shadow.clearNextStartedActivities();
        click(activity, R.id.sliding_hot_app);
        assertEquals(GiftActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.sliding_rate_for_us);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating link opens a view intent whose data ends with this app's package name.
        assertTrue(rate.getDataString().endsWith(activity.getPackageName()));

        click(activity, R.id.sliding_quit);
        assertTrue(activity.isFinishing());
        Application app = activity.getApplication();
        // Quitting finishes the activity, stops the engine service and leaves no notification
        // behind.
        assertEquals(EqualizerService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(Shadows.shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void visualizerAsksForPermissionFirst() {
        // Starts with the visualizer off; startMain passes no permissions here.
        EffectManager.getInstance().setVisualizerEnabled(false, true);
        EqualizerActivity activity = startMain();
        click(activity, R.id.sliding_visualizer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.record_permission_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button. Pressing it must request RECORD_AUDIO, while
        // the visualizer stays off because nothing has been granted.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(EffectManager.getInstance().isVisualizerEnabled());
    }
}
