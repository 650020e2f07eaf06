/*
 * Opens the notification-style screen from the settings row and picks a style from its list, which
 * is filled off the main thread. With notifications allowed, the pick is stored at once and its
 * row shows a check mark. With notifications blocked, the pick is held back and a dialog leads to
 * a POST_NOTIFICATIONS request. Once notifications are enabled and the screen resumes, the held
 * pick is stored.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityNotificationStyle;
import com.zenlelor.library.activity.ActivitySetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationStyleTest {

    /** Waits for the style list built on the pool thread, then taps the row. */
    private static void tap(ActivityNotificationStyle activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The loop polls up to 200 times at 20 ms, about 4 s, and stops as soon as the adapter has
        // items. Idling on each pass delivers results the pool thread posted to the main looper.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            Screens.idle();
        }
        // Drawing lays out the list, so the view holder for the position exists before it is
        // clicked.
        Screens.draw(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The screen as the user opens it: the settings row. */
    private static ActivityController<ActivityNotificationStyle> open() {
        ActivitySetting settings = SettingsTest.openSettings().get();
        settings.findViewById(R.id.pref_notification_style).performClick();
        // The screen is started with the intent the settings row sent, as a real tap would.
        return Screens.start(ActivityNotificationStyle.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void pickingAStyleStoresIt() throws Exception {
        Screens.launchedApp("android.permission.RECORD_AUDIO");
        ActivityNotificationStyle activity = open().get();
        tap(activity, 1);
        assertEquals(1, EqualizerPreference.getInstance().getNotifyStyle());
        Screens.draw(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // After redrawing, the picked row shows its check mark.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notify_style_item_check).getVisibility());
    }

    @Test
    public void withoutPermissionThePickWaitsForIt() throws Exception {
        NotificationManager manager = Screens.launchedApp("android.permission.RECORD_AUDIO").getSystemService(NotificationManager.class);
        // Notifications are blocked, so the pick must wait.
        shadowOf(manager).setNotificationsEnabled(false);
        EqualizerPreference.getInstance().setNotifyStyle(0);
        ActivityController<ActivityNotificationStyle> controller = open();
        ActivityNotificationStyle activity = controller.get();
        tap(activity, 1);
        // The stored style is still 0 after the tap.
        assertEquals(0, EqualizerPreference.getInstance().getNotifyStyle());
        // android.R.id.button1 is the dialog's positive button, which asks for the permission.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(manager).setNotificationsEnabled(true);
        // Pausing and resuming lets the screen see the now-enabled notifications and store the
        // waiting pick of 1.
        controller.pause().resume();
        assertEquals(1, EqualizerPreference.getInstance().getNotifyStyle());
    }
}
