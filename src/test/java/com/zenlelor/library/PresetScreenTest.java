/*
 * Tests the presets screen, which is opened from the main screen's drawer and lists effects. A tap
 * applies an effect and highlights its row, the edit dialog renames or deletes an effect, and
 * dragging a row's handle reorders the effects and stores the new order. Each test first calls
 * open, and after any change it calls waitForRows so that the list, which is filled
 * asynchronously, catches up. Row positions map to EffectManager indices shifted by one, because
 * the first effect is not listed.
 */
package com.zenlelor.library;

import static com.zenlelor.library.VolumePageTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.audio.engine.manager.EffectManager;
import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class PresetScreenTest {
    /**
     * The presets screen and its list are set by open and used by every helper.
     */
    private ActivityPreset activity;
    private RecyclerView list;

    /** Opens the presets screen from the drawer and waits for its list (loaded off the main thread). */
    private void open() throws InterruptedException {
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        EqualizerActivity main = Screens.start(EqualizerActivity.class).get();
        main.findViewById(R.id.sliding_preset).performClick();
        // 400 ms of looper time lets the drawer click start the presets screen. That screen is
        // then built from the exact intent the main screen sent.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity = Robolectric.buildActivity(ActivityPreset.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        waitForRows();
    }

    private void waitForRows() throws InterruptedException {
        // This sleeps in real time, 50 × 20 ms, about 1 s, and redraws each time so rows produced
        // off the main thread get laid out.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Screens.draw(activity);
        }
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.preset_item_name)).getText().toString();
    }

    @Test
    public void listsEffectsAndAppliesATap() throws Exception {
        open();
        List<Effect> effects = EffectManager.getInstance().getEffects();
        // The list has one row fewer than there are effects, and row 0 shows effect 1, so row n
        // stands for effect n + 1.
        assertEquals(effects.size() - 1, list.getAdapter().getItemCount());
        assertEquals(effects.get(1).getName(), name(0));
        // Tapping row 2 must therefore make effects.get(3) the current effect.
        row(2).performClick();
        waitForRows();
        assertEquals(effects.get(3), EffectManager.getInstance().getCurrentEffect());
        int theme = ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor();
        // Only the applied row's name is drawn in the theme colour, and row 0 is expected to keep
        // a different colour.
        assertEquals(theme, ((TextView) row(2).findViewById(R.id.preset_item_name)).getCurrentTextColor());
        assertFalse(theme == ((TextView) row(0).findViewById(R.id.preset_item_name)).getCurrentTextColor());
    }

    private void edit(int position, String newName) {
        row(position).findViewById(R.id.preset_item_edit).performClick();
        Screens.draw(activity);
        // The rename dialog is reached through its decor view, and the name is typed into it
        // before rename is pressed.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(newName);
        dialog.findViewById(R.id.dialog_button_rename).performClick();
        Screens.draw(activity);
    }

    @Test
    public void editRenamesOrDeletes() throws Exception {
        open();
        int last = list.getAdapter().getItemCount() - 1;
        // A blank name is refused with the input error toast.
        edit(last, " ");
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // A name already used by another row is refused with the name_exist toast.
        edit(last, name(0));
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // A unique name is accepted, and EffectManager then knows it.
        edit(last, "Renamed");
        waitForRows();
        assertEquals("Renamed", name(last));
        assertTrue(EffectManager.getInstance().isNameExist("Renamed"));

        // A preset offers no delete; an own effect does, after confirmation.
        row(last).findViewById(R.id.preset_item_edit).performClick();
        Screens.draw(activity);
        // The renamed last row is still a preset, so its dialog hides the delete button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_delete).getVisibility());
        // A copy of effect 1, renamed to Mine, is added as a user effect and appears as the new
        // last row.
        Effect own = EffectManager.getInstance().getEffects().get(1).copy();
        own.setName("Mine");
        EffectManager.getInstance().addEffect(own);
        waitForRows();
        int count = list.getAdapter().getItemCount();
        row(count - 1).findViewById(R.id.preset_item_edit).performClick();
        Screens.draw(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_delete).performClick();
        Screens.draw(activity);
        // Deleting asks for confirmation, and the positive button (button1) removes the effect
        // from both EffectManager and the list.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitForRows();
        assertFalse(EffectManager.getInstance().isNameExist("Mine"));
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is dispatched to the list itself with the same down and event time, and the
        // list is redrawn after each one.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        Screens.draw(activity);
    }

    @Test
    public void draggingTheHandleReordersAndStores() throws Exception {
        open();
        String first = name(0);
        String second = name(1);
        View handle = row(0).findViewById(R.id.preset_item_menu);
        // The press starts at the centre of row 0's handle, so the drag works from the handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        int h = row(0).getHeight();
        float y = row(0).getTop() + h / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Ten steps of 0.15 row heights move the finger down 1.5 rows, past the middle of row 1,
        // and the release happens at that same point.
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, x, y + step * h * 0.15f);
        }
        touch(MotionEvent.ACTION_UP, x, y + h * 1.5f);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRows();

        List<Effect> effects = EffectManager.getInstance().getEffects();
        // Rows 0 and 1 are effects 1 and 2, so the swap shows up at those indices.
        assertEquals(second, effects.get(1).getName());
        assertEquals(first, effects.get(2).getName());
        // The effects stored as JSON under "effects" in the preferences must record the same
        // swapped order.
        String json = ((SharedPreferences) engine("prefs")).getString("effects", "[]");
        JSONArray stored = new JSONArray(json);
        assertEquals(second, stored.getJSONObject(1).getString("name"));
        assertEquals(first, stored.getJSONObject(2).getString("name"));
    }
}
