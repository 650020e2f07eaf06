/*
 * Robolectric tests of the edge-lighting overlay. mainScreenWithMusic builds the main screen and
 * the engine service from the start the app requested, then fakes active music so the engine's
 * poll shows the edge view. The tests check that the view draws a band along its edges and hides
 * when music stops. They also check that leaving the app starts the edge service, whose
 * notification buttons toggle or end the overlay window, and that returning stops it. The last
 * test checks that DelayedTaskHandler cancels a task that rescheduled itself.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.thread.DelayedTaskHandler;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeOverlayTest {
    private Application app;
    private ActivityController<EqualizerActivity> main;
    /**
     * The engine service built in mainScreenWithMusic; each test destroys it at the end.
     */
    private ServiceController<EqualizerService> engine;

    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The service start the app asked for last, or null. */
    private Intent startedService(Class<?> type) {
        // Consumes the recorded starts until one for type turns up; the starts passed over are
        // consumed too and are not seen by later calls.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Main screen with lighting on, its engine service running while the music plays. */
    private void mainScreenWithMusic() {
        app = Screens.launchedApp("android.permission.RECORD_AUDIO");
        EqualizerPreference.getInstance().setLightingEnable(true);
        main = Screens.start(EqualizerActivity.class);
        // Robolectric does not run services on its own, so the service is built from the recorded
        // start intent and created by hand.
        engine = Robolectric.buildService(EqualizerService.class, startedService(EqualizerService.class)).create();
        passTime(100);
        // Lighting is on, but the edge view stays hidden while no music plays.
        assertEquals(View.GONE, main.get().getEdgeLightingView().getVisibility());
        // The engine polls the play state every second.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        // Just over a second, so at least one poll sees the music.
        passTime(1100);
    }

    /** Whether the edge window stands among the windows the app has added. */
    private boolean overlayShown() {
        // The shadow window manager lists the views added through it.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (window instanceof EdgeLightingView) {
                return true;
            }
        }
        return false;
    }

    /** Presses a button of the custom notification, as the notification shade does. */
    private static void press(Notification notification, int id) {
        Application context = RuntimeEnvironment.getApplication();
        // Inflates the RemoteViews into a real view; the click fires that button's pending intent,
        // whose service start startedService then picks up.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        view.findViewById(id).performClick();
    }

    @Test
    public void overlayRunsOnAppScreensWhileMusicPlays() {
        mainScreenWithMusic();
        EdgeLightingView overlay = main.get().getEdgeLightingView();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The drawer paints the band round the edge and leaves the middle clear.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        overlay.layout(0, 0, 720, 1280);
        overlay.draw(new Canvas(bitmap));
        // A pixel 3 px in from the left edge at mid-height must have non-zero alpha; the centre
        // pixel's alpha must be 0.
        assertNotEquals(0, bitmap.getPixel(3, 640) >>> 24);
        assertEquals(0, bitmap.getPixel(360, 640) >>> 24);

        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(false);
        passTime(1100);
        // After another poll without music, the view hides.
        assertEquals(View.GONE, overlay.getVisibility());
        engine.destroy();
    }

    /** The user leaves the app while the music plays: the edge service is started and created. */
    private ServiceController<EqualizerEdgeService> leaveApp(boolean overApps) {
        mainScreenWithMusic();
        // Grants drawing over other apps, which the edge window needs.
        ShadowSettings.setCanDrawOverlays(true);
        // overApps sets the allowed-apps preference; with false, no window appears until the
        // notification toggle turns it on.
        EqualizerPreference.getInstance().setAllowedApps(overApps);
        // Pausing and stopping the main screen makes the app request the edge service.
        main.pause().stop();
        passTime(100);
        return Robolectric.buildService(EqualizerEdgeService.class, startedService(EqualizerEdgeService.class)).create();
    }

    @Test
    public void inTheBackgroundTheEdgeServiceAndWindowFollowUntilReturn() {
        ServiceController<EqualizerEdgeService> edge = leaveApp(false);
        assertFalse(overlayShown());
        press(shadowOf(edge.get()).getLastForegroundNotification(), R.id.notify_toggle);
        // The toggle's start intent is delivered by hand, with start id 1.
        edge.withIntent(startedService(EqualizerEdgeService.class)).startCommand(0, 1);
        passTime(100);
        assertTrue(EqualizerPreference.getInstance().isAllowedApps());
        assertTrue(overlayShown());

        main.start().resume();
        // 600 ms covers the delayed stop that the return schedules.
        passTime(600);
        assertFalse(overlayShown());
        // The return both stops the service and sends it action_edge_stop.
        assertEquals(EqualizerEdgeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("action_edge_stop", startedService(EqualizerEdgeService.class).getAction());
        edge.destroy();
        engine.destroy();
    }

    @Test
    public void theStopButtonEndsTheLightForThisStay() {
        ServiceController<EqualizerEdgeService> edge = leaveApp(true);
        assertTrue(overlayShown());
        press(shadowOf(edge.get()).getLastForegroundNotification(), R.id.notify_exit);
        // The exit button's start intent is delivered with start id 2.
        edge.withIntent(startedService(EqualizerEdgeService.class)).startCommand(0, 2);
        // The exit action makes the service stop itself and remove the window.
        assertTrue(shadowOf(edge.get()).isStoppedBySelf());
        assertFalse(overlayShown());
        edge.destroy();
        engine.destroy();
    }

    /** The return's delayed stop goes through DelayedTaskHandler: a task that schedules its key again stays cancellable. */
    @Test
    public void aTaskScheduledAgainByItsOwnRunIsCancelled() {
        // An array, so the anonymous runnable can count its runs.
        int[] runs = {0};
        DelayedTaskHandler.scheduleDelayed("updateNotification", new Runnable() {
            @Override
            public void run() {
                // The first run reschedules under the same key; a second run must not happen once
                // that key is cancelled.
                if (++runs[0] == 1) {
                    DelayedTaskHandler.scheduleDelayed("updateNotification", this, 500L);
                }
            }
        }, 500L);
        // After 600 ms the first run is done and its reschedule is pending.
        passTime(600);
        DelayedTaskHandler.cancel("updateNotification");
        passTime(600);
        // Only the first run happened; the cancel also caught the task queued by the task itself.
        assertEquals(1, runs[0]);
    }
}
