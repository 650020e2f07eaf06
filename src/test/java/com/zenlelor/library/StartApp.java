/*
 * Follows the app's launch chain and saves a picture of each screen it reaches. Starting from the
 * package's launcher intent, it builds each activity, writes a PNG of it, accepts the privacy
 * panel when one is shown, lets two seconds pass and then follows the intent that activity started
 * next. The chain ends when nothing is started or after five screens. Native graphics mode gives
 * the pictures real pixels.
 */
package com.zenlelor.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher intent, as the host would, and writes a picture of each screen it
 * reaches to target/screens. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-rDE") // a region where the privacy panel is required
public class StartApp {
    /**
     * A relative path, resolved against the JVM's working directory.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of five stops a chain of screens that keeps starting screens; the screen number
        // prefixes each file name, so the files sort in visiting order.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // Loads the class the intent's component names; asSubclass throws if that class is not
            // an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            picture(activity, screen + "-" + type.getSimpleName());
            // The privacy panel waits for the user: accept it as a person would.
            View start = activity.findViewById(music.equalizer.volume.sound.booster.R.id.privacy_policy_start);
            // isShown is true only when the view and all its ancestors are visible, so a hidden
            // panel is skipped.
            if (start != null && start.isShown()) {
                // The checkbox is ticked before start is pressed, in the order a user would
                // follow.
                activity.findViewById(music.equalizer.volume.sound.booster.R.id.privacy_policy_checkbox).performClick();
                start.performClick();
                picture(activity, screen + "-" + type.getSimpleName() + "-accepted");
            }
            // Two seconds of looper time run delayed work the screen posted, including a delayed
            // start of the next screen.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    private void picture(Activity activity, String name) throws Exception {
        // Screens.draw lays out the window and discards its own bitmap; the draw below captures
        // the picture.
        Screens.draw(activity);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
