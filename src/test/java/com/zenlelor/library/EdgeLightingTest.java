/*
 * Robolectric tests of the edge-lighting screen, reached from the main screen's drawer. The first
 * test flips the lighting switch and checks the preference and the edge view's visibility. It then
 * sets the speed, picks a preset colour and a border style, and checks what is stored. The second
 * test adds an own colour through the colour-picker dialog, recolours it, then renames it,
 * checking that a blank and a taken name are refused. Colour changes are stored off the main
 * thread, so await polls until the list or the stored data shows them.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.equalizer.EqualizerPreference;
import app.main.core.data.database.LightingManager;
import core.equalizer.base.model.edge.EdgeColorProvider;
import lighting.EdgeColorPresets;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightingTest {

    /** Lets the pool thread store and the main looper refresh. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart (4 s), letting the main looper run between tries; the
        // final assert fails the test on a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Screens.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View dialogView(ActivityEdgeLighting activity) {
        Screens.idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The newest fragment is taken as the open dialog; the idle before it lets a dialog just
        // shown attach its view.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getView();
    }

    private static ActivityEdgeLighting openFromDrawer() {
        Screens.launchedApp("android.permission.RECORD_AUDIO");
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();
        main.findViewById(R.id.sliding_lighting).performClick();
        // Gives the drawer click 300 ms of looper time, then builds the lighting screen from the
        // intent that click started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return Screens.start(ActivityEdgeLighting.class, shadowOf(main).getNextStartedActivity()).get();
    }

    @Test
    public void lightingSpeedPresetsAndBorderAreStoredAndPreviewed() {
        // Lighting starts off, so the first switch click turns it on.
        EqualizerPreference.getInstance().setLightingEnable(false);
        ActivityEdgeLighting activity = openFromDrawer();
        assertEquals(View.GONE, activity.getEdgeLightingView().getVisibility());

        activity.findViewById(R.id.edge_lighting_switch).performClick();
        assertTrue(EqualizerPreference.getInstance().isLightingEnabled());
        assertEquals(View.VISIBLE, activity.getEdgeLightingView().getVisibility());

        SeekBar speed = activity.findViewById(R.id.edge_lighting_speed);
        // Calls the listener directly as a user change; progress 30 must be stored as speed 0.3,
        // the progress divided by 100.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 30, true);
        assertEquals(0.3f, EqualizerPreference.getInstance().getDegreesSpeed(), 0.001f);

        activity.findViewById(R.id.color_group2).performClick();
        activity.findViewById(R.id.edge_color_3).performClick();
        assertTrue(EqualizerPreference.getInstance().isEdgePresetColorEnabled());
        // The second group's third colour is stored as preset index 10, and the colour provider
        // takes that same entry (group 1, item 2, both zero-based).
        assertEquals(10, EqualizerPreference.getInstance().getEdgePresetColorIndex());
        assertArrayEquals(EdgeColorPresets.getInstance().getColorGroup(1)[2], EdgeColorProvider.getInstance().getColors());

        RecyclerView borders = activity.findViewById(R.id.edge_border_recycler);
        // A draw lays out the border list, so the holder at position 2 exists.
        Screens.draw(activity);
        borders.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The border picked at position 2 is stored as border_style 2.
        assertEquals(2, EqualizerPreference.getInstance().getInt("border_style", 0));

        activity.findViewById(R.id.edge_lighting_switch).performClick();
        assertFalse(EqualizerPreference.getInstance().isLightingEnabled());
        assertEquals(View.GONE, activity.getEdgeLightingView().getVisibility());
    }

    @Test
    public void ownColoursAreAddedRecolouredAndRenamed() throws Exception {
        ActivityEdgeLighting activity = openFromDrawer();
        ViewGroup list = activity.findViewById(R.id.edge_color_list);
        // The child count before adding is where the new colour lands: it is appended at index
        // count.
        int count = list.getChildCount();

        activity.findViewById(R.id.edge_color_add).performClick();
        EditText hex = dialogView(activity).findViewById(R.id.cpv_hex);
        hex.requestFocus();
        hex.setText("FF123456");
        dialogView(activity).findViewById(R.id.dialog_button_select).performClick();
        await(() -> list.getChildCount() == count + 1);
        // Adding an own colour turns the preset colours off.
        assertFalse(EqualizerPreference.getInstance().isEdgePresetColorEnabled());
        EdgeEntity added = LightingManager.getInstance().getAll().get(count);
        // The typed hex is read as ARGB, with FF as full alpha.
        assertEquals(0xFF123456, added.getColor());

        // Tapping the swatch reopens the picker for that entry; the new colour must replace the
        // stored one in place.
        list.getChildAt(count).findViewById(R.id.edge_color_item_swatch).performClick();
        hex = dialogView(activity).findViewById(R.id.cpv_hex);
        hex.requestFocus();
        hex.setText("FF00FF00");
        dialogView(activity).findViewById(R.id.dialog_button_select).performClick();
        await(() -> LightingManager.getInstance().getAll().get(count).getColor() == 0xFF00FF00);

        // Tapping the name opens the rename dialog.
        list.getChildAt(count).findViewById(R.id.edge_color_item_name).performClick();
        View rename = dialogView(activity);
        EditText name = rename.findViewById(R.id.dialog_edittext);
        // Refused: empty, and a name that is taken.
        name.setText(" ");
        rename.findViewById(R.id.dialog_button_rename).performClick();
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // Entry 0's name is already taken, so reusing it brings the name-exists toast.
        name.setText(LightingManager.getInstance().getAll().get(0).getName());
        rename.findViewById(R.id.dialog_button_rename).performClick();
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        name.setText("Sunset");
        rename.findViewById(R.id.dialog_button_rename).performClick();
        // The rename is stored off the main thread; wait until the row shows it, then check the
        // stored entry.
        await(() -> "Sunset".equals(((TextView) list.getChildAt(count).findViewById(R.id.edge_color_item_name)).getText().toString()));
        assertEquals("Sunset", LightingManager.getInstance().getAll().get(count).getName());
    }
}
