/*
 * Drives three secondary screens through their taps and checks the state each tap should leave
 * behind: the theme picker with its tabs, the first-run theme guide with its list and banner, and
 * the audio visualizer. Every test starts from Screens.launchedApp and reads the active theme
 * colour back from ThemeViewApplier, so the tests share the app-wide theme and settings
 * singletons. Each test therefore picks a theme relative to the current one rather than a fixed
 * index, since an earlier test may have already changed it.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;
import com.zenlelor.library.activity.ActivityThemeGuide;
import com.zenlelor.library.activity.ActivityVisualizer;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.ThemeActivity;
import com.zenlelor.library.model.color.ColorThemes;
import com.zenlelor.library.model.color.ThemeViewApplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import module.audio.core.playback.PlaybackLifecycleHelper;
import module.equalizer.core.util.SettingsManager;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The colour of the theme ThemeViewApplier currently holds is the single value the theme tests
     * compare against.
     */
    private static int currentColor() {
        return ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor();
    }

    /** A preset theme other than the current one. */
    private static int otherThemeIndex() {
        // Adding 5 and wrapping at 16 keeps the result within 0..15 and always different from the
        // current index; for example, current index 13 gives (13 + 5) % 16 = 2.
        return (ColorThemes.indexOfColor(currentColor()) + 5) % 16;
    }

    private static void tapTheme(RecyclerView list, int position) {
        // The click goes to the image inside the row, not to the row itself.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_item_image).performClick();
    }

    @Test
    public void themeScreenTabsPickAndBack() {
        Screens.launchedApp();
        ThemeActivity activity = Screens.start(ThemeActivity.class).get();
        int pick = otherThemeIndex();
        tapTheme(activity.findViewById(R.id.dialog_recycler), pick);
        // The tap alone applies the theme, so the current colour must already match the preset's
        // colour before anything else is pressed.
        assertEquals(ColorThemes.getPresetThemes().get(pick).getThemeColor(), currentColor());

        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        // Clicking the second tab (index 1) has to move the pager to page 1 once the screen is
        // drawn.
        tabs.getChildAt(1).performClick();
        Screens.draw(activity);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.play_bar_permission_layout));

        // Pressing theme_black closes the screen.
        activity.findViewById(R.id.theme_black).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeGuideKeepsOneIndexAndStartAppliesIt() {
        Screens.launchedApp();
        int before = currentColor();
        ActivityThemeGuide activity = Screens.start(ActivityThemeGuide.class).get();
        RecyclerView list = activity.findViewById(R.id.theme_recycle_view);
        Banner<?, ?> banner = activity.findViewById(R.id.theme_view_pager);
        int pick = otherThemeIndex();
        tapTheme(list, pick);
        Screens.draw(activity);
        // In the guide, a tap in the list also moves the banner to the same index, and only the
        // tapped row shows its selection mark.
        assertEquals(pick, banner.getCurrentItem());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(pick).itemView.findViewById(R.id.theme_item_select).getVisibility());
        // A swipe of the banner moves the list's mark along.
        int swipe = pick > 2 ? 2 : 3;
        banner.setCurrentItem(swipe);
        Screens.draw(activity);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(swipe).itemView.findViewById(R.id.theme_item_select).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(pick).itemView.findViewById(R.id.theme_item_select).getVisibility());

        // Skip must leave the colour as it was before the guide opened and must still go on to
        // EqualizerActivity.
        activity.findViewById(R.id.theme_skip).performClick();
        assertEquals(before, currentColor());
        assertEquals(EqualizerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh guide is opened so that the Start button is tested on its own, with the same
        // pick.
        activity = Screens.start(ActivityThemeGuide.class).get();
        tapTheme(activity.findViewById(R.id.theme_recycle_view), pick);
        activity.findViewById(R.id.theme_start).performClick();
        assertEquals(ColorThemes.getPresetThemes().get(pick).getThemeColor(), currentColor());
        assertEquals(EqualizerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void visualizerCapturesWhileShownCyclesTypeAndScaleEnds() throws Exception {
        Screens.launchedApp("android.permission.RECORD_AUDIO");
        // The type is set to 0 first so that one click is expected to give exactly 1.
        SettingsManager.getInstance().setVisualizerType(0);
        ActivityController<ActivityVisualizer> controller = Screens.start(ActivityVisualizer.class);
        ActivityVisualizer activity = controller.get();

        // The app's capture of the output runs while the screen is shown.
        Field field = PlaybackLifecycleHelper.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        assertTrue(((Visualizer) field.get(null)).getEnabled());

        activity.findViewById(R.id.glvisualizer_view).performClick();
        assertEquals(1, SettingsManager.getInstance().getVisualizerType());

        // Pausing must release the capture, which leaves the static field null.
        controller.pause();
        assertEquals(null, field.get(null));
        // The scale button ends the screen.
        activity.findViewById(R.id.glvisualizer_scale).performClick();
        assertTrue(activity.isFinishing());
    }
}
