/*
 * Drives the app from launch to the widget screen and taps rows of its list, checking what the tap
 * leaves behind. open must run before tap or fallback, because it fills the activity and list
 * fields they use. These helpers are package-visible so that WidgetFallbackTest can reuse them on
 * its own instance. The test here expects four rows, with row 3 titled effect_setting. It expects
 * a supported pin on row 0 to add one Widget1x1 id, show the success toast and open no fallback
 * dialog.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PinUnsupportedDialog;

import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.widget.Widget1x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

/** The widget screen pins the widget the user taps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreenTest {
    ActivityWidget activity;
    private RecyclerView list;

    void open() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();
        main.findViewById(R.id.sliding_widget).performClick();
        // Runs main-looper tasks posted within 400 ms of the click, so the start of the widget
        // screen has happened before the next started activity is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Robolectric only records the intent the equalizer screen started, so the widget activity
        // is built from that same intent and taken through setup here.
        activity = Robolectric.buildActivity(ActivityWidget.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.draw(activity);
        list = activity.findViewById(R.id.recycler_view);
    }

    void tap(int position) {
        // Moves the main looper's clock a second ahead before every tap, so pending posts run
        // first and consecutive taps are at least a second apart on that clock.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a
        // position outside the drawn rows fails here with a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.draw(activity);
    }

    /**
     * Gives the first PinUnsupportedDialog among the activity's attached fragments, or null when
     * none is attached; WidgetFallbackTest uses the null case as its failure signal.
     */
    PinUnsupportedDialog fallback() {
        return (PinUnsupportedDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PinUnsupportedDialog).findFirst().orElse(null);
    }

    @Test
    public void tapPinsTheWidgetAndToastsSuccess() {
        open();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.effect_setting),
                ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.widget_title)).getText().toString());
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        Shadows.shadowOf(manager).setRequestPinAppWidgetSupported(true);
        tap(0);
        // One id for Widget1x1 means the pin request from row 0 reached the shadow
        // AppWidgetManager and was completed there.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, Widget1x1.class)).length);
        assertEquals(activity.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
        assertNull(fallback());
    }
}
