/*
 * Checks the two routes by which a tap on row 1 of the widget screen opens the fallback dialog
 * instead of pinning, reusing WidgetScreenTest's helpers for launching and tapping. First the
 * shadow launcher reports that pin requests are unsupported. Then pinning is supported again but
 * the device manufacturer is changed, and the test also checks that no Widget4x1 id was created.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.zenlelor.library.widget.Widget4x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

/** The widget screen where pinning is not offered; its own class, as its taps need a click clock of their own (a new process). */
@RunWith(RobolectricTestRunner.class)
public class WidgetFallbackTest {
    /**
     * The instance serves only as a helper that holds the opened activity and its list; running
     * this class runs none of WidgetScreenTest's own test methods.
     */
    private final WidgetScreenTest screen = new WidgetScreenTest();

    @Test
    public void fallbackDialogWherePinningIsNotOffered() {
        screen.open();
        AppWidgetManager manager = AppWidgetManager.getInstance(screen.activity);
        // Set after open() so the widget screen is already built, and before the first tap, which
        // has to meet an unsupported launcher.
        Shadows.shadowOf(manager).setRequestPinAppWidgetSupported(false);
        screen.tap(1);
        assertNotNull(screen.fallback());
        // The first dialog is dismissed and the screen redrawn, so the second assertNotNull can
        // pass only on a dialog that the second tap opened.
        screen.fallback().dismiss();
        Screens.draw(screen.activity);

        // Listed manufacturers get the dialog without a pin request.
        Shadows.shadowOf(manager).setRequestPinAppWidgetSupported(true);
        // Robolectric resets ShadowBuild between tests, so this manufacturer applies only to the
        // rest of this test.
        ShadowBuild.setManufacturer("Xiaomi");
        screen.tap(1);
        assertNotNull(screen.fallback());
        // An empty id list for Widget4x1 shows that the second tap reached the dialog without a
        // completed pin request, even though the launcher now supports pinning.
        assertEquals(0, manager.getAppWidgetIds(new ComponentName(screen.activity, Widget4x1.class)).length);
    }
}
