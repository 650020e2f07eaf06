/*
 * Static helpers for Robolectric tests that prepare the host and move screens along as the
 * launcher and a frame would. launchedApp sets the launched flag and grants permissions, so it
 * must run before start builds a screen that reads them. start runs an activity through its full
 * setup and then draws it. draw idles the main looper on both sides of a fixed 720 by 1280
 * measure, layout and draw. shownDialog searches the activity's fragment manager.
 */
package com.zenlelor.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lb.library.AppLifecycle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The host's part in the tests: start screens as the launcher and the user would, let time pass, draw, find a shown dialog. */
public final class Screens {
    private Screens() {
    }

    /** The app after the welcome screen has run once (AppLifecycle's launched flag), with these permissions granted. */
    public static Application launchedApp(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any screen is built, so screens that check the flag treat the welcome flow as
        // done.
        AppLifecycle.getInstance().setLaunched(true);
        Shadows.shadowOf(app).grantPermissions(permissions);
        return app;
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // An explicit intent naming the activity class itself, with no extras.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the first draw.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        draw(controller.get());
        return controller;
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out and draws the window as a frame would, so views that act after a draw pass (the drawer) do. */
    public static void draw(Activity activity) {
        // Idling first applies work posted during setup before measuring; idling afterwards runs
        // callbacks that the draw pass posted.
        idle();
        View root = activity.getWindow().getDecorView();
        // Every screen is measured at exactly 720 by 1280, the same size the tests' bitmaps use.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The bitmap is thrown away; only the draw pass and its side effects matter here.
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** The dialog of this type that the screen shows, or null. */
    public static <T extends Fragment> T shownDialog(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is still added counts, and the first match in the list wins.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
