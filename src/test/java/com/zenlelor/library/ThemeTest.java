/*
 * Checks the theme picker from pick to every place the colour shows. With the equalizer service
 * created so that its notification exists, and with the settings and main screens both open, the
 * test opens the theme dialog from the main screen's drawer and picks the sixth colour. It then
 * expects the dialog closed, both screens recoloured, the colour stored as JSON in shared
 * preferences and a new notification posted. openThemeDialog lays out the dialog's own window,
 * which Screens.draw does not draw, and mark reads a grid cell's selection marker.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ThemeDialog;

import com.google.android.material.tabs.TabLayout;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.ActivitySetting;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.ColorThemes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void pickedColourRecoloursOpenScreensIsStoredAndRefreshesNotification() throws Exception {
        Application app = Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(EqualizerService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Kept only to check that the notification is replaced.
        Notification before = Shadows.shadowOf(nm).getNotification(EqualizerService.NOTIFICATION_ID);
        // The settings screen stays created behind the main one, and it must be recoloured as
        // well.
        ActivitySetting setting = Screens.start(ActivitySetting.class).get();
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();

        RecyclerView grid = openThemeDialog(main);
        // Sixteen preset colours; on a fresh app the first is the stored theme, so only cell 0 is
        // marked.
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mark(grid, 0));
        assertEquals(View.GONE, mark(grid, 5));

        // The expected colour comes from the same preset list the grid shows, at position 5.
        int picked = ColorThemes.getPresetThemes().get(5).getThemeColor();
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.theme_item_image).performClick();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ThemeDialog));

        TabLayout tabs = main.findViewById(R.id.tab_layout_big);
        // The selected tab's icon carries a LightingColorFilter whose multiply colour must equal
        // the pick.
        LightingColorFilter filter = (LightingColorFilter) tabs.getTabAt(tabs.getSelectedTabPosition()).getIcon().getColorFilter();
        assertEquals(picked, filter.getColorMultiply());
        assertEquals(picked, ((TextView) setting.findViewById(R.id.check_update_new)).getTextColors().getDefaultColor());
        // Stored as a JSON string under the preference_color_theme key, with the colour in
        // themeColor.
        String stored = app.getSharedPreferences("color_theme", Context.MODE_PRIVATE).getString("preference_color_theme", null);
        assertEquals(picked, new JSONObject(stored).getInt("themeColor"));
        Notification after = Shadows.shadowOf(nm).getNotification(EqualizerService.NOTIFICATION_ID);
        assertNotNull(after);
        // A different Notification object shows the service reposted it after the change.
        assertNotSame(before, after);

        // Reopened, the dialog marks the new pick.
        grid = openThemeDialog(main);
        assertEquals(View.GONE, mark(grid, 0));
        assertEquals(View.VISIBLE, mark(grid, 5));
    }

    /** The drawer's theme entry, then the dialog's colour grid laid out as a frame would. */
    private static RecyclerView openThemeDialog(EqualizerActivity main) {
        main.findViewById(R.id.sliding_theme).performClick();
        Screens.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeDialog) {
                // The dialog has its own decor view, separate from the activity window that
                // Screens.draw lays out, so it is laid out here before its grid is searched.
                return layout(((ThemeDialog) f).getDialog().getWindow().getDecorView()).findViewById(R.id.dialog_recycler);
            }
        }
        throw new AssertionError("no theme dialog");
    }

    private static int mark(RecyclerView grid, int position) {
        // Needs a bound view holder at that position, which the layout pass in openThemeDialog
        // provides.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_item_select).getVisibility();
    }

    private static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        return root;
    }
}
