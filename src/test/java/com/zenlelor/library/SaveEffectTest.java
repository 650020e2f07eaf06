/*
 * Drives the main equalizer screen through saving its Custom effect under a new name and checks
 * what every screen shows afterwards. openSaveDialog applies the first effect, waits out the click
 * gate, taps the save icon and returns the view of the dialog that opens. name reads the dialog's
 * text field, and save writes to it and presses the rename button. The activity field must be set
 * before openSaveDialog runs, because the helper reads views and fragments from it.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.audio.engine.manager.EffectManager;
import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

/** Saving the Custom effect under a new name. */
@RunWith(RobolectricTestRunner.class)
public class SaveEffectTest {
    /**
     * Assigned by the test before any helper call; openSaveDialog reads the icon and the fragment
     * list from this instance.
     */
    private EqualizerActivity activity;

    /** On Custom, a tap on the save icon (after the click gate's interval) opens the save dialog. */
    private View openSaveDialog() {
        EffectManager engine = EffectManager.getInstance();
        // The first effect in the engine's list is applied so the screen is on Custom, the only
        // state the doc comment gives for the icon acting as save.
        engine.applyEffect(engine.getEffects().get(0));
        // A full second of looper time lets the click gate's interval pass, so the tap below is
        // not swallowed as too soon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View icon = activity.findViewById(R.id.toggle_effect_icon);
        assertTrue(icon.isSelected()); // the save icon
        icon.performClick();
        // Runs the posted fragment transaction, so the dialog is attached before the fragment list
        // is searched.
        Screens.idle();
        // Returns the first DialogFragment in the list; the helper fails with an AssertionError
        // when none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no save dialog");
    }

    private static String name(View dialog) {
        return ((EditText) dialog.findViewById(R.id.dialog_edittext)).getText().toString();
    }

    /**
     * A refused name leaves the dialog open, so the test refills the same dialog view after the
     * blank and the duplicate attempts.
     */
    private static void save(View dialog, String name) {
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(name);
        dialog.findViewById(R.id.dialog_button_rename).performClick();
        Screens.idle();
    }

    @Test
    public void saveIconAddsANamedEffect() {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setEffectStyle(1);
        activity = Screens.start(EqualizerActivity.class).get();
        EffectManager engine = EffectManager.getInstance();
        // Baseline size; every later count check is made relative to it.
        int count = engine.getEffects().size();

        View dialog = openSaveDialog();
        String proposed = name(dialog);
        assertTrue(proposed.startsWith(activity.getString(R.string.zenlelor_new_effect) + " "));
        assertFalse(engine.isNameExist(proposed));

        // Only spaces: the input-error toast is expected and nothing is added.
        save(dialog, "  ");
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // Rock must match an existing effect's name, so the name-exists toast is shown instead.
        save(dialog, "Rock");
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(count, engine.getEffects().size());

        // Captured before saving so the saved user effect can be compared with a delta of 0.
        float[] gains = engine.getCurrentEffect().getGains();
        save(dialog, proposed);
        Effect saved = engine.getCurrentEffect();
        assertEquals(proposed, saved.getName());
        assertEquals(Effect.TYPE_USER, saved.getType());
        assertArrayEquals(gains, saved.getGains(), 0f);
        assertEquals(count + 1, engine.getEffects().size());
        assertEquals(proposed, ((TextView) activity.findViewById(R.id.toggle_effect_name)).getText().toString());
        // The recycler follows the engine's list, so it also holds count + 1 items.
        assertEquals(count + 1, ((RecyclerView) activity.findViewById(R.id.bass_effect_recycler)).getAdapter().getItemCount());

        // The next proposal skips the taken name.
        int number = Integer.parseInt(proposed.substring(proposed.lastIndexOf(' ') + 1));
        assertEquals(proposed.substring(0, proposed.lastIndexOf(' ') + 1) + (number + 1), name(openSaveDialog()));

        // The presets screen lists it last.
        ActivityPreset presets = Screens.start(ActivityPreset.class).get();
        RecyclerView list = presets.findViewById(R.id.recyclerView);
        int last = list.getAdapter().getItemCount() - 1;
        // There are count + 1 effects; leaving out Custom gives count rows, so the last row's
        // index is count - 1.
        assertEquals(count, last + 1); // every effect but Custom
        // Scrolling and drawing bind the last row, so findViewHolderForAdapterPosition returns a
        // holder for it rather than null.
        list.scrollToPosition(last);
        Screens.draw(presets);
        View row = list.findViewHolderForAdapterPosition(last).itemView;
        assertEquals(proposed, ((TextView) row.findViewById(R.id.preset_item_name)).getText().toString());
    }
}
