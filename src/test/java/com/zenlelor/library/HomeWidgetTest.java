/*
 * Places home-screen widgets through ShadowAppWidgetManager, taps their views, and checks the
 * effect engine, the stream volume and the redrawn widget views. Taps fire the widgets' pending
 * intents and then idle the main looper. Redraws are read by sending an update to the widget's own
 * provider. The equalizer-list widget is filled here the way a launcher would fill it: a ListView
 * is fed by the app's RemoteViewsService factory, and the click goes through the row's fill-in
 * intent.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;
import com.zenlelor.library.widget.WidgetEqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import app.audio.engine.manager.EffectManager;
import music.equalizer.volume.sound.booster.R;

/**
 * Robolectric hands an explicit APPWIDGET_UPDATE to every provider whose filter matches, so each
 * test places one kind of widget, taps go to a freshly placed widget, and redraws are read from an
 * update delivered to the widget's own provider.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    /**
     * JUnit makes a new instance for each test, so these fields are rebuilt for every test. The
     * app is launched with no runtime permission granted.
     */
    private final Application app = Screens.launchedApp();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = Shadows.shadowOf(manager);
    private final EffectManager engine = EffectManager.getInstance();

    /**
     * Idling after the click lets the broadcast from the widget's pending intent, and any work it
     * posts, run before the test asserts.
     */
    private void tap(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        Screens.idle();
    }

    /** The launcher's update, delivered to the widget's own provider. */
    private View update(int widgetId) {
        // Only this widget's id goes in the extra, and the intent is passed straight to its
        // provider's onReceive. No other placed provider sees it.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        widgets.getAppWidgetProviderFor(widgetId).onReceive(app, intent);
        return widgets.getViewFor(widgetId);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void switchWidgetTogglesTheEngine() {
        // The engine state is read first and not assumed, because the engine is a singleton whose
        // state may carry over between tests.
        boolean enabled = engine.isEqualizerEnabled();
        int toggle = widgets.createWidget(Widget1x1.class, R.layout.widget_layout_1x1);
        tap(toggle, R.id.widget_toggle);
        assertEquals(!enabled, engine.isEqualizerEnabled());
        ImageView icon = update(toggle).findViewById(R.id.widget_toggle);
        // The expected icon is chosen by the state before the tap: index 1 when the tap turned
        // effects off, index 0 when it turned them on.
        assertEquals(ThemeViewApplier.getInstance().getCurrentTheme().getDesktopBarIcons()[enabled ? 1 : 0],
                Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void effectWidgetShowsTheEffectTogglesAndOpensTheApp() {
        int effect = widgets.createWidget(WidgetEffect4x1.class, R.layout.widget_layout_effect_4x1);
        // The label reads as the effect_setting string, then ": ", then the current effect's name.
        assertEquals(app.getString(R.string.effect_setting) + ": " + engine.getCurrentEffect().getName(),
                text(widgets.getViewFor(effect), R.id.widget_effect_name));
        boolean enabled = engine.isEqualizerEnabled();
        tap(effect, R.id.widget_toggle);
        assertEquals(!enabled, engine.isEqualizerEnabled());

        // The content area opens the main screen with hideEnterAd set to true.
        tap(widgets.createWidget(WidgetEffect4x1.class, R.layout.widget_layout_effect_4x1), R.id.widget_content);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("hideEnterAd", false));
    }

    @Test
    public void boosterWidgetSetsTheLevel() {
        int booster = widgets.createWidget(Widget4x1.class, R.layout.widget_layout_4x1);
        // Level 5 sets the music stream to 15, the engine boost to 1f, and the widget text to
        // 200%.
        tap(booster, R.id.widget_level_5);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1f, engine.getBoost(), 0f);
        assertEquals("200%", text(update(booster), R.id.widget_volume_text));

        // A level chosen on the main screen's volume page redraws the placed widget.
        Screens.launchedApp(Manifest.permission.RECORD_AUDIO);
        EqualizerActivity activity = Screens.start(EqualizerActivity.class).get();
        ((TabLayout) activity.findViewById(R.id.tab_layout_big)).getTabAt(1).view.performClick();
        Screens.draw(activity);
        // Broadcasts are cleared here so that only those caused by the volume-page tap are scanned
        // below.
        Shadows.shadowOf(app).clearBroadcastIntents();
        ((ViewGroup) activity.findViewById(R.id.volume_group_container)).getChildAt(2).performClick(); // 60
        Screens.draw(activity);
        Intent redraw = null;
        // The loop keeps the last broadcast aimed at Widget4x1, which is the latest redraw
        // request.
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (sent.getComponent() != null && sent.getComponent().getClassName().equals(Widget4x1.class.getName())) {
                redraw = sent;
            }
        }
        // The redraw broadcast is delivered by hand to the placed widget's provider, which then
        // rewrites its text.
        widgets.getAppWidgetProviderFor(booster).onReceive(app, redraw);
        assertEquals("60%", text(widgets.getViewFor(booster), R.id.widget_volume_text));
    }

    @Test
    public void equalizerWidgetListsAndAppliesEffects() {
        int id = widgets.createWidget(WidgetEqualizer.class, R.layout.widget_layout_equalizer);
        // The launcher fills the list from the app's RemoteViewsService; a tap on a row sends the template with its fill-in.
        Intent serviceIntent = new Intent(app, WidgetEqualizerService.class);
        // The same factory the launcher would use is built from the service and filled by
        // onDataSetChanged.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetEqualizerService.class).onGetViewFactory(serviceIntent);
        rows.onDataSetChanged();
        List<Effect> effects = engine.getEffects();
        // The factory lists one effect fewer than the engine has.
        assertEquals(effects.size() - 1, rows.getCount());
        ListView list = widgets.getViewFor(id).findViewById(R.id.widget_equalizer_list);
        // This adapter takes the launcher's place. It turns each RemoteViews row into a real view
        // so it can be laid out and clicked.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return rows.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                try {
                    // As the launcher's RemoteViewsAdapter does: mark the row as a collection child (hidden API).
                    RemoteViews.class.getMethod("addFlags", int.class).invoke(row, 2);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                return row.apply(app, parent);
            }
        });
        // Measuring and laying out at 720x1280 makes the ListView create its child rows, so
        // getChildAt returns real views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Rows are offset by one from the engine list: row position 2 shows effects.get(3).
        View row = list.getChildAt(2);
        assertEquals(effects.get(3).getName(), ((TextView) row).getText().toString());
        // The item click fires the list's pending-intent template with the row's fill-in, which
        // applies effects.get(3).
        list.performItemClick(row, 2, rows.getItemId(2));
        Screens.idle();
        assertEquals(effects.get(3), engine.getCurrentEffect());
        assertEquals(effects.get(3).getName(), text(update(id), R.id.widget_equalizer_current));
    }
}
