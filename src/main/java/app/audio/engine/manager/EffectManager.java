/*
 * Singleton that turns stored settings into live audio effects on the global output session and
 * reports every change to the rest of the app. init must run first: it loads the preferences and
 * the effect list, and doing so already probes the device's equalizer bands. Each setter follows
 * the same path: update the field, push the value to the matching Android effect, optionally write
 * SharedPreferences, post an event on AppEventBus, then refresh the notification and home-screen
 * widgets. Effect gains are kept in dB at the frequencies of the current band mode and are
 * interpolated onto the device's own bands when applied. The Visualizer captures only while it is
 * enabled and at least one listener is registered.
 */
package app.audio.engine.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.audio.engine.event.BassChangedEvent;
import app.audio.engine.event.EffectChangedEvent;
import app.audio.engine.event.EffectListEvent;
import app.audio.engine.event.EqualizerTypeEvent;
import app.audio.engine.event.MusicInfoEvent;
import app.audio.engine.event.PlayerStateEvent;
import app.audio.engine.event.VirtualizerChangedEvent;
import app.audio.engine.util.EqualizerUtils;
import app.common.event.AppEventBus;
import app.equalizer.EqualizerPreference;
import app.equalizer.UiUtils;
import core.audio.engine.config.listener.VisualizerDataListener;
import core.audio.engine.event.VisualizerData;
import core.audio.engine.event.VisualizerStateEvent;
import core.audio.engine.event.VolumeChangeEvent;

import com.lb.library.MainHandler;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.entity.TrackInfo;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerRemoteService;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.entity.WidgetEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import music.equalizer.volume.sound.booster.R;

/**
 * The audio engine: owns the Equalizer, BassBoost, Virtualizer, LoudnessEnhancer and Visualizer
 * of the global session 0, the music-stream volume, the effect list and the current track. State
 * is kept in SharedPreferences, and every change is posted on AppEventBus.
 */
public class EffectManager {
    private static final String TAG = "EffectManager";
    /**
     * Eager singleton; its state stays empty until init supplies a context.
     */
    private static final EffectManager INSTANCE = new EffectManager();

    /** LoudnessEnhancer target gain at full boost, in mB. */
    private static final int MAX_BOOST_MB = 1500;
    /** Band level range where the device reports none (Robolectric reads 0..0): the sliders' ±15 dB. */
    private static final short DEFAULT_MIN_LEVEL = -1500;
    private static final short DEFAULT_MAX_LEVEL = 1500;
    /** Centre frequencies (Hz) of the common 5-band equalizer, used where the device reports none. */
    private static final int[] DEFAULT_FREQUENCIES = {60, 230, 910, 3600, 14000};
    /**
     * Id of the Custom entry. Built-in presets take 1..12 and user effects start at FIRST_USER_ID,
     * so the ranges do not overlap.
     */
    private static final long CUSTOM_ID = 0;
    private static final long FIRST_USER_ID = 100;

    /** Built-in presets: id i + 1, with their gains (dB) at EqualizerUtils.TEN_BAND_FREQUENCIES. */
    private static final String[] PRESET_NAMES = {
            "Normal", "Classical", "Dance", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock",
            "Bass Booster", "Treble Booster", "Vocal"
    };
    /**
     * Row i belongs to the preset with id i + 1, so setBandMode can rebuild a preset from its row.
     * For example, row 9 (Bass Booster) lifts the lowest band by 8 dB and leaves the top five
     * flat. Row 0 also seeds the flat Custom curve.
     */
    private static final float[][] PRESET_GAINS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {5, 4, 3, 2, -1, -1, 0, 2, 3, 4},
            {6, 5, 4, 1, 0, -1, 1, 3, 4, 4},
            {3, 2, 1, 0, -1, 0, 1, 2, 3, 2},
            {4, 3, 2, 0, -1, 1, 3, 4, 4, 3},
            {6, 5, 3, 1, -1, -1, 1, 0, 2, 3},
            {4, 3, 1, 2, -2, -2, 0, 1, 3, 4},
            {-1, 0, 2, 4, 5, 4, 2, 0, -1, -1},
            {5, 4, 3, 1, -1, -1, 1, 3, 4, 5},
            {8, 7, 5, 3, 1, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 1, 3, 5, 7, 8},
            {-2, -1, 0, 2, 4, 4, 3, 1, 0, -1}
    };

    /**
     * Set by init; every method that touches prefs or system services depends on it.
     */
    private Context context;
    private SharedPreferences prefs;
    /**
     * Lets a second prepare call keep the in-memory list instead of appending the stored effects
     * again.
     */
    private boolean prepared;

    /**
     * Index 0 is the entry setBandLevel uses as Custom. Copy-on-write lets saveEffects and
     * findEffect iterate while another thread edits the list.
     */
    private final List<Effect> effects = new CopyOnWriteArrayList<>();
    /**
     * Holds an entry of effects after prepare; saveEffects reads its id, so it must be set before
     * any save.
     */
    private Effect currentEffect;
    /**
     * Next id handed out by addEffect; it is stored with the list, so ids stay unique across
     * restarts.
     */
    private long nextEffectId;
    private boolean equalizerEnabled;
    private float bassBoost;
    private float virtualizer;
    /**
     * boost, savedVolume and savedBoost are written together by applyChanges; setBoost with save
     * true can also write boost alone.
     */
    private float boost;
    private float savedVolume;
    private float savedBoost;
    private boolean visualizerEnabled;
    /**
     * Stored preference, 1 by default. getBandMode may override it, so read the mode through that
     * method.
     */
    private int bandMode;
    /**
     * Starts as an empty TrackInfo, so getCurrentTrack has a value before the first update.
     */
    private TrackInfo currentTrack = new TrackInfo();
    /**
     * Filled by getNativeFrequencies on its first call and never recomputed, even when the
     * defaults were used.
     */
    private int[] nativeFrequencies;

    /**
     * Each effect field stays null until the effect is created, and again after exit releases it;
     * every user checks for null first.
     */
    private Equalizer equalizerEffect;
    private BassBoost bassBoostEffect;
    private Virtualizer virtualizerEffect;
    private LoudnessEnhancer loudnessEnhancer;
    private Visualizer visualizer;
    /**
     * Copy-on-write so deliver can iterate on the main thread while listeners register or leave.
     */
    private final List<VisualizerDataListener> visualizerListeners = new CopyOnWriteArrayList<>();

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    /** Called once from EqualizerApplication.onCreate. */
    public void init(Context context) {
        // Holds the application context when one exists, so the singleton does not keep a
        // shorter-lived context alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prepare();
    }

    public Context getContext() {
        return context;
    }

    /** Loads the stored state and effects; does nothing once loaded. */
    public synchronized void prepare() {
        // prepare is synchronized together with this flag, so two threads calling init or prepare
        // still load the list only once.
        if (prepared) {
            return;
        }
        prefs = context.getSharedPreferences("effect_manager", Context.MODE_PRIVATE);
        equalizerEnabled = prefs.getBoolean("equalizer_enabled", false);
        bassBoost = prefs.getFloat("bass_boost", 0f);
        virtualizer = prefs.getFloat("virtualizer", 0f);
        boost = prefs.getFloat("boost", 0f);
        savedVolume = prefs.getFloat("saved_volume", 0f);
        savedBoost = prefs.getFloat("saved_boost", 0f);
        visualizerEnabled = prefs.getBoolean("visualizer_enabled", true);
        // bandMode must be read before loadEffects, because the built-in gains are built at the
        // layout this mode selects.
        bandMode = prefs.getInt("band_mode", 1);
        nextEffectId = prefs.getLong("next_effect_id", FIRST_USER_ID);
        // Loading calls getBandFrequencies, which creates the session-0 Equalizer to read its
        // bands.
        effects.addAll(loadEffects());
        // Falls back to the first entry when the stored id is gone. The default id 1 picks the
        // first built-in preset on a fresh install.
        currentEffect = findEffect(prefs.getLong("current_effect_id", 1));
        prepared = true;
    }

    /**
     * Reads the stored JSON list, or builds Custom plus the presets when nothing is stored or the
     * text cannot be parsed.
     */
    private List<Effect> loadEffects() {
        String json = prefs.getString("effects", null);
        List<Effect> list = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    JSONArray gainArray = item.getJSONArray("gains");
                    // Gains are sized to Effect.MAX_BANDS whatever the stored length. Extra stored
                    // values are dropped, and missing bands stay at 0 dB.
                    float[] gains = new float[Effect.MAX_BANDS];
                    for (int b = 0; b < gainArray.length() && b < gains.length; b++) {
                        gains[b] = (float) gainArray.getDouble(b);
                    }
                    // Every loaded effect gets the same default icon, because the icon is not
                    // stored.
                    list.add(new Effect(item.getLong("id"), item.getString("name"), item.getInt("type"),
                            R.drawable.notify_effect_default_icon, gains));
                }
                return list;
            } catch (JSONException e) {
                Log.e(TAG, "stored effects unreadable, using the built-in ones", e);
                // A partly read list is discarded so the fallback does not mix stored and built-in
                // entries. The next saveEffects then writes the built-ins over the stored text.
                list.clear();
            }
        }
        // Built-ins are resampled from their 10-band curves to the current layout, for example
        // onto five device bands when the mode is native.
        int[] layout = getBandFrequencies();
        list.add(new Effect(CUSTOM_ID, "Custom", Effect.TYPE_CUSTOM, R.drawable.notify_effect_default_icon,
                EqualizerUtils.resample(EqualizerUtils.TEN_BAND_FREQUENCIES, PRESET_GAINS[0], layout)));
        for (int i = 0; i < PRESET_NAMES.length; i++) {
            list.add(new Effect(i + 1, PRESET_NAMES[i], Effect.TYPE_PRESET, R.drawable.notify_effect_default_icon,
                    EqualizerUtils.resample(EqualizerUtils.TEN_BAND_FREQUENCIES, PRESET_GAINS[i], layout)));
        }
        return list;
    }

    /**
     * Writes the list, the id counter and the current id in one edit. A JSON error skips the whole
     * write and leaves the stored copy as it was.
     */
    private void saveEffects() {
        JSONArray array = new JSONArray();
        try {
            for (Effect effect : effects) {
                JSONArray gains = new JSONArray();
                for (float gain : effect.getGains()) {
                    gains.put(gain);
                }
                array.put(new JSONObject().put("id", effect.getId()).put("name", effect.getName())
                        .put("type", effect.getType()).put("gains", gains));
            }
        } catch (JSONException e) {
            Log.e(TAG, "saveEffects", e);
            return;
        }
        // currentEffect must be non-null here, since its id is read.
        prefs.edit().putString("effects", array.toString()).putLong("next_effect_id", nextEffectId)
                .putLong("current_effect_id", currentEffect.getId()).apply();
    }

    /**
     * Linear search by id. An unknown id yields the first entry, which assumes the list is not
     * empty.
     */
    private Effect findEffect(long id) {
        for (Effect effect : effects) {
            if (effect.getId() == id) {
                return effect;
            }
        }
        return effects.get(0);
    }

    /**
     * Every state change in this class reaches other components only through this bus.
     */
    private void post(Object event) {
        AppEventBus.getInstance().post(event);
    }

    // ---------------------------------------------------------------- effects of session 0

    private Equalizer getEqualizer() {
        // Created lazily at priority 0 on session 0, the global output mix. If creation throws,
        // the field stays null and the next call tries again.
        if (equalizerEffect == null) {
            try {
                equalizerEffect = new Equalizer(0, 0);
            } catch (RuntimeException e) {
                Log.e(TAG, "no equalizer on session 0", e);
            }
        }
        return equalizerEffect;
    }

    /**
     * The other three effects share one try, so a failure on BassBoost leaves the later two
     * uncreated until the next call.
     */
    private void createEffects() {
        // The Equalizer has its own try inside getEqualizer, so its failure does not stop the
        // rest.
        getEqualizer();
        try {
            if (bassBoostEffect == null) {
                bassBoostEffect = new BassBoost(0, 0);
            }
            if (virtualizerEffect == null) {
                virtualizerEffect = new Virtualizer(0, 0);
            }
            if (loudnessEnhancer == null) {
                loudnessEnhancer = new LoudnessEnhancer(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "effect unavailable on session 0", e);
        }
    }

    /** Creates the missing effects and gives each its stored value. */
    private void applyEffects() {
        // Creation comes first because each apply step below skips an effect that is still null.
        createEffects();
        applyEnabledState();
        applyBandLevels();
        applyStrength(bassBoostEffect, bassBoost);
        applyStrength(virtualizerEffect, virtualizer);
        applyBoost();
    }

    private void applyEnabledState() {
        // Bass and virtualizer stay on when PlaybackSettings.isAlwaysEnabled says so, even while
        // the equalizer is off. The LoudnessEnhancer's on/off state is set in applyBoost instead.
        boolean knobsEnabled = equalizerEnabled || PlaybackSettings.isAlwaysEnabled();
        try {
            if (equalizerEffect != null) {
                equalizerEffect.setEnabled(equalizerEnabled);
            }
            if (bassBoostEffect != null) {
                bassBoostEffect.setEnabled(knobsEnabled);
            }
            if (virtualizerEffect != null) {
                virtualizerEffect.setEnabled(knobsEnabled);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "applyEnabledState", e);
        }
    }

    /** The current effect's curve, read at each of the device's bands, in mB within the device's range. */
    private void applyBandLevels() {
        // Reads the field rather than calling getEqualizer, so nothing is applied until
        // createEffects or getNativeFrequencies has built the equalizer.
        Equalizer equalizer = equalizerEffect;
        if (equalizer == null) {
            return;
        }
        try {
            short[] range = equalizer.getBandLevelRange();
            // A device reporting an empty or inverted range, such as 0..0, gets the ±1500 mB
            // default instead.
            short min = range[0] < range[1] ? range[0] : DEFAULT_MIN_LEVEL;
            short max = range[0] < range[1] ? range[1] : DEFAULT_MAX_LEVEL;
            int[] layout = getBandFrequencies();
            int[] bands = getNativeFrequencies();
            for (int band = 0; band < bands.length; band++) {
                // Gains are stored at the layout's frequencies, so each device band takes the
                // curve's value at its own centre.
                float gain = EqualizerUtils.interpolate(layout, currentEffect.getGains(), bands[band]);
                // Converts dB to mB, then clamps. For example, 3.456 dB gives 346 mB, and 20 dB
                // gives 2000, cut to 1500 under the default range.
                int level = Math.max(min, Math.min(max, Math.round(gain * 100)));
                equalizer.setBandLevel((short) band, (short) level);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "applyBandLevels", e);
        }
    }

    /**
     * Takes Object so one helper serves both effect types; a null or any other type matches
     * neither branch, and nothing happens.
     */
    private void applyStrength(Object effect, float value) {
        // Maps 0..1 onto the Android strength scale 0..1000; for example, 0.5 gives 500.
        short strength = (short) Math.round(value * 1000);
        try {
            if (effect instanceof BassBoost) {
                ((BassBoost) effect).setStrength(strength);
            } else if (effect instanceof Virtualizer) {
                ((Virtualizer) effect).setStrength(strength);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "applyStrength", e);
        }
    }

    private void applyBoost() {
        if (loudnessEnhancer == null) {
            return;
        }
        try {
            // Scales 0..1 onto MAX_BOOST_MB: a boost of 0.4 asks for 600 mB. At 0 the enhancer is
            // switched off entirely.
            loudnessEnhancer.setTargetGain(Math.round(boost * MAX_BOOST_MB));
            loudnessEnhancer.setEnabled(boost > 0);
        } catch (RuntimeException e) {
            Log.e(TAG, "applyBoost", e);
        }
    }

    /** Centre frequencies (Hz) of the device's own equalizer bands, at most 10. */
    public int[] getNativeFrequencies() {
        // Computed once; later calls return the same array, which callers share and must not
        // modify.
        if (nativeFrequencies == null) {
            int count = DEFAULT_FREQUENCIES.length;
            int[] frequencies = null;
            Equalizer equalizer = getEqualizer();
            if (equalizer != null) {
                try {
                    // Capped at Effect.MAX_BANDS.
                    count = Math.min(equalizer.getNumberOfBands(), Effect.MAX_BANDS);
                    frequencies = new int[count];
                    for (int band = 0; band < count; band++) {
                        // The platform reports centres in milliHertz, hence the division by 1000.
                        frequencies[band] = equalizer.getCenterFreq((short) band) / 1000;
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "getNativeFrequencies", e);
                    frequencies = null;
                }
            }
            // A device reporting zero bands falls back to the five default centres.
            if (count <= 0) {
                count = DEFAULT_FREQUENCIES.length;
            }
            // The length test comes first, so an empty array, as after a zero band count, never
            // reaches frequencies[0].
            if (frequencies == null || frequencies.length != count || frequencies[0] <= 0) {
                // The device reports no frequencies (Robolectric reads 0): the usual 5-band
                // centres, or the same range split evenly over log frequency.
                if (count == DEFAULT_FREQUENCIES.length) {
                    frequencies = DEFAULT_FREQUENCIES.clone();
                } else {
                    frequencies = new int[count];
                    for (int band = 0; band < count; band++) {
                        // Spreads count bands evenly in log frequency from 60 to 14000 Hz; for
                        // count 3 this gives 60, 917 and 14000.
                        double t = count == 1 ? 0 : band / (double) (count - 1);
                        frequencies[band] = (int) Math.round(60 * Math.pow(14000 / 60.0, t));
                    }
                }
            }
            nativeFrequencies = frequencies;
        }
        return nativeFrequencies;
    }

    // ---------------------------------------------------------------- on/off and lifecycle

    public boolean isEqualizerEnabled() {
        return equalizerEnabled;
    }

    /**
     * With save false the state is only applied and announced. restoreState uses this to re-push
     * the state without rewriting preferences.
     */
    public void setEqualizerEnabled(boolean enabled, boolean save) {
        equalizerEnabled = enabled;
        if (save) {
            prefs.edit().putBoolean("equalizer_enabled", enabled).apply();
        }
        applyEnabledState();
        post(PlayerStateEvent.of(enabled));
        refreshNotification();
        refreshWidgets();
    }

    /** Pushes every stored value to the effects and starts EqualizerService if it is not running. */
    public void apply() {
        applyEffects();
        // isRunning avoids a second foreground-start request while the service is up.
        if (!EqualizerService.isRunning()) {
            ContextCompat.startForegroundService(context, new Intent(context, EqualizerService.class));
        }
    }

    /** Re-applies the saved on/off state and the current effect. */
    public void restoreState() {
        // Order matters: the effects must exist before the enabled state and band levels reach
        // them. The two calls after this one also post events and refresh the outputs.
        applyEffects();
        setEqualizerEnabled(equalizerEnabled, false);
        applyEffect(currentEffect);
    }

    /** Quit: releases the effects and the capture, stops the services and removes the notifications. */
    public void exit() {
        // Capture is stopped first, so the Visualizer is released along with the effects.
        stopCapture();
        if (equalizerEffect != null) {
            equalizerEffect.release();
            // Fields are nulled so a later apply or getEqualizer builds fresh effects instead of
            // touching released ones.
            equalizerEffect = null;
        }
        if (bassBoostEffect != null) {
            bassBoostEffect.release();
            bassBoostEffect = null;
        }
        if (virtualizerEffect != null) {
            virtualizerEffect.release();
            virtualizerEffect = null;
        }
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
        // All three services are stopped, while the cached band frequencies and the loaded list
        // stay in memory.
        context.stopService(new Intent(context, EqualizerService.class));
        context.stopService(new Intent(context, EqualizerRemoteService.class));
        context.stopService(new Intent(context, EqualizerEdgeService.class));
        NotificationManagerCompat.from(context).cancelAll();
    }

    /** The theme changed: rebuild the themed outputs. */
    public void onThemeChanged() {
        refreshNotification();
        refreshWidgets();
    }

    /** Re-posts the service notification with the current state, while the service runs. */
    public void refreshNotification() {
        // Uses the service's own notification id, so this replaces its notification rather than
        // adding one; nothing is posted while the service is stopped.
        if (EqualizerService.isRunning()) {
            NotificationManagerCompat.from(context).notify(EqualizerService.NOTIFICATION_ID,
                    EqualizerService.getNotificationBase().getNotification(context));
        }
    }

    /** Asks every placed home-screen widget to redraw. */
    private void refreshWidgets() {
        // Only providers with widgets on the home screen get a broadcast, addressed to that
        // provider by component.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (WidgetEntry entry : UiUtils.getWidgetItems()) {
            ComponentName provider = new ComponentName(context, entry.getProviderClass());
            int[] ids = manager.getAppWidgetIds(provider);
            if (ids != null && ids.length > 0) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Commits a volume or boost change: the boost is stored, and the outputs showing it are
     * refreshed (the widgets, and the notification in its volume style). The notification flag
     * forces it to be rebuilt in every style; the edge overlay shows neither volume nor boost.
     */
    public void applyChanges(boolean notification, boolean widgets, boolean edge) {
        // savedVolume and savedBoost are persisted only here; setSavedVolume, setSavedBoost and
        // muteVolume change memory alone.
        prefs.edit().putFloat("boost", boost).putFloat("saved_volume", savedVolume)
                .putFloat("saved_boost", savedBoost).apply();
        if (notification || EqualizerPreference.getInstance().getNotifyStyle() != 0) {
            refreshNotification();
        }
        refreshWidgets();
    }

    // ---------------------------------------------------------------- effects list

    public Effect getCurrentEffect() {
        return currentEffect;
    }

    /** A new list, index 0 being the Custom effect. */
    public List<Effect> getEffects() {
        // The list is a copy, so callers can reorder or edit it without touching the manager's
        // list, but the Effect objects themselves are shared.
        return new ArrayList<>(effects);
    }

    public void applyEffect(Effect effect) {
        // Looked up through indexOf, so Effect.equals decides the match, and the stored instance
        // becomes current rather than the argument.
        int position = effects.indexOf(effect);
        if (position < 0) {
            return;
        }
        currentEffect = effects.get(position);
        applyBandLevels();
        prefs.edit().putLong("current_effect_id", currentEffect.getId()).apply();
        post(EffectChangedEvent.of(currentEffect, true, true, position));
        refreshNotification();
        refreshWidgets();
    }

    /** Adds the effect as the user's own, under a new id, and makes it current. */
    public void addEffect(Effect effect) {
        // Mutates the caller's object: with nextEffectId at 100, the effect gets id 100 and the
        // counter moves to 101, which saveEffects below persists.
        effect.setId(nextEffectId++);
        effect.setType(Effect.TYPE_USER);
        effects.add(effect);
        currentEffect = effect;
        // Its gains are taken as given, at the current layout's frequencies.
        applyBandLevels();
        saveEffects();
        post(new EffectListEvent(getEffects()));
        post(EffectChangedEvent.of(effect, true, true, effects.indexOf(effect)));
        refreshNotification();
        refreshWidgets();
    }

    /** Replaces the effect of the same id (a rename). */
    public void updateEffect(Effect effect) {
        // Matched by Effect.equals; an entry not in the list is ignored, so this method never adds
        // effects.
        int position = effects.indexOf(effect);
        if (position < 0) {
            return;
        }
        effects.set(position, effect);
        if (effect.equals(currentEffect)) {
            currentEffect = effect;
            // refreshRequired is false: the event announces the replacement without asking
            // listeners to re-read their sliders.
            post(EffectChangedEvent.of(effect, true, false, position));
            refreshNotification();
        }
        saveEffects();
        post(new EffectListEvent(getEffects()));
        refreshWidgets();
    }

    /** Removes one of the user's effects; the current one falls back to the first effect. */
    public void deleteEffect(Effect effect) {
        // remove uses Effect.equals; if nothing matched, the stored list is left untouched and no
        // events are posted.
        if (!effects.remove(effect)) {
            return;
        }
        if (effect.equals(currentEffect)) {
            // Falls back to index 0, applies its curve, and reports it at position 0.
            currentEffect = effects.get(0);
            applyBandLevels();
            post(EffectChangedEvent.of(currentEffect, true, true, 0));
            refreshNotification();
        }
        saveEffects();
        post(new EffectListEvent(getEffects()));
        refreshWidgets();
    }

    /**
     * Case-sensitive exact match over every entry, built-ins included. name must not be null,
     * because equals is called on it.
     */
    public boolean isNameExist(String name) {
        for (Effect effect : effects) {
            if (name.equals(effect.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Stores the order of the list, which holds every effect but the first. */
    public void saveEffectOrder(List<Effect> order) {
        List<Effect> list = new ArrayList<>();
        // Index 0 stays first whatever the given order holds.
        list.add(effects.get(0));
        for (Effect effect : order) {
            int position = effects.indexOf(effect);
            // position > 0 skips index 0 and effects not in the list; entries left out of order
            // are dropped from the list.
            if (position > 0) {
                list.add(effects.get(position));
            }
        }
        effects.clear();
        effects.addAll(list);
        saveEffects();
        post(new EffectListEvent(getEffects()));
        refreshWidgets();
    }

    /**
     * Sets one band's gain (dB). A change to any effect but Custom first copies that effect into
     * Custom and makes Custom current.
     */
    public void setBandLevel(int band, float gain) {
        // Index 0 is treated as Custom whatever its id.
        Effect custom = effects.get(0);
        boolean switched = !custom.equals(currentEffect);
        if (switched) {
            // Example: with Rock current and band 2 set to 6 dB, Custom first takes Rock's whole
            // curve and then band 2 becomes 6, so the other bands keep Rock's shape.
            custom.setGains(currentEffect.getGains());
            currentEffect = custom;
        }
        custom.setGain(band, gain);
        applyBandLevels();
        saveEffects();
        // effectChanged tells listeners whether Custom just became current. refreshRequired is
        // false, so listeners keep their sliders as they are.
        post(EffectChangedEvent.of(custom, switched, false, 0));
        if (switched) {
            // The widgets show the effect's name, not its gains: only the switch to Custom shows.
            refreshWidgets();
        }
    }

    // ---------------------------------------------------------------- bands

    /** 0: 10 bands; 1: the device's own bands. Without 10-band support always 1. */
    public int getBandMode() {
        // Example: a 5-band device honours the stored mode, while a device reporting
        // Effect.MAX_BANDS bands returns 1 even when 0 is stored.
        return getNativeFrequencies().length < Effect.MAX_BANDS ? bandMode : 1;
    }

    /** Centre frequencies (Hz) of the bands of the current mode. */
    public int[] getBandFrequencies() {
        return getBandMode() == 0 ? EqualizerUtils.TEN_BAND_FREQUENCIES : getNativeFrequencies();
    }

    public int getBandCount() {
        return getBandFrequencies().length;
    }

    /** Switches the band layout; every effect's gains are re-read at the new bands. */
    public void setBandMode(int mode) {
        // from must be read before bandMode changes, since getBandFrequencies depends on it.
        int[] from = getBandFrequencies();
        bandMode = mode;
        int[] to = getBandFrequencies();
        for (Effect effect : effects) {
            // Built-in presets are rebuilt from PRESET_GAINS rather than resampled from their
            // current gains; the id bound keeps id - 1 a valid row.
            if (effect.getType() == Effect.TYPE_PRESET && effect.getId() <= PRESET_GAINS.length) {
                // Presets are exact at every layout: read from their own 10-band curve.
                effect.setGains(EqualizerUtils.resample(EqualizerUtils.TEN_BAND_FREQUENCIES,
                        PRESET_GAINS[(int) effect.getId() - 1], to));
            } else {
                // User and Custom curves are resampled from the old layout to the new one. When
                // getBandMode forces 1, both layouts are the same array.
                effect.setGains(EqualizerUtils.resample(from, effect.getGains(), to));
            }
        }
        // The requested mode is stored and posted even when getBandMode reports 1 instead.
        prefs.edit().putInt("band_mode", mode).apply();
        saveEffects();
        applyBandLevels();
        post(new EqualizerTypeEvent(mode));
    }

    // ---------------------------------------------------------------- bass and virtualizer

    public float getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(float value, boolean save) {
        bassBoost = value;
        // Applied to the live effect first, so with save false the sound changes but the stored
        // value stays until a later call with save true.
        applyStrength(bassBoostEffect, value);
        if (save) {
            prefs.edit().putFloat("bass_boost", value).apply();
        }
        post(BassChangedEvent.of(value));
        refreshWidgets();
    }

    public float getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(float value, boolean save) {
        virtualizer = value;
        applyStrength(virtualizerEffect, value);
        if (save) {
            prefs.edit().putFloat("virtualizer", value).apply();
        }
        post(VirtualizerChangedEvent.of(value));
        refreshWidgets();
    }

    // ---------------------------------------------------------------- volume and boost

    private AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Music-stream volume, 0..1. */
    public float getVolume() {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of the stream index to its maximum: index 7 of 15 gives about 0.467, and a maximum
        // of 0 gives 0.
        return max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 0f;
    }

    public void setVolume(float volume, int source) {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounded to the nearest index, so 0.5 of 15 gives 8; flags 0 show no system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
        // The event re-reads the volume, so it reports the index actually set rather than the
        // requested value.
        post(VolumeChangeEvent.create(getVolume(), boost, source));
    }

    /** Steps the music stream up or down, as the volume keys do. */
    public void adjustVolume(boolean up, int steps) {
        AudioManager audioManager = getAudioManager();
        // One adjust call per step; steps of 0 or less change nothing but still post the event and
        // refresh the widgets.
        for (int i = 0; i < steps; i++) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        }
        // The source is fixed at 1 here.
        post(VolumeChangeEvent.create(getVolume(), boost, 1));
        refreshWidgets();
    }

    /** Loudness boost above full volume, 0..1. */
    public float getBoost() {
        return boost;
    }

    public void setBoost(float value, boolean save, int source) {
        boost = value;
        // Applied immediately; setBoost refreshes neither the widgets nor the notification, which
        // applyChanges does.
        applyBoost();
        if (save) {
            prefs.edit().putFloat("boost", value).apply();
        }
        post(VolumeChangeEvent.create(getVolume(), value, source));
    }

    /** The volume kept by the mute icon, restored by the next tap. */
    public float getSavedVolume() {
        return savedVolume;
    }

    public void setSavedVolume(float volume) {
        savedVolume = volume;
    }

    public float getSavedBoost() {
        return savedBoost;
    }

    public void setSavedBoost(float value) {
        savedBoost = value;
    }

    public void muteVolume(float current, int source) {
        // The level to restore is kept in memory only, until applyChanges persists it.
        savedVolume = current;
        setVolume(0f, source);
    }

    public void muteBoost(float current, int source) {
        savedBoost = current;
        // Unlike muteVolume, the zero boost is saved at once.
        setBoost(0f, true, source);
    }

    // ---------------------------------------------------------------- visualizer

    public boolean isVisualizerEnabled() {
        return visualizerEnabled;
    }

    public void setVisualizerEnabled(boolean enabled, boolean save) {
        visualizerEnabled = enabled;
        if (save) {
            prefs.edit().putBoolean("visualizer_enabled", enabled).apply();
        }
        // Capture starts or stops to match the new flag before the event goes out.
        updateCapture();
        post(VisualizerStateEvent.create(enabled));
    }

    public void registerListener(VisualizerDataListener listener) {
        // A listener added twice is kept once, so one unregister removes it.
        if (!visualizerListeners.contains(listener)) {
            visualizerListeners.add(listener);
        }
        updateCapture();
    }

    public void unregisterListener(VisualizerDataListener listener) {
        visualizerListeners.remove(listener);
        updateCapture();
    }

    /** Captures only while the visualizer is on and someone listens. */
    private void updateCapture() {
        boolean wanted = visualizerEnabled && !visualizerListeners.isEmpty();
        // A running capture is left alone while still wanted; otherwise it is released.
        if (wanted && visualizer == null) {
            startCapture();
        } else if (!wanted) {
            stopCapture();
        }
    }

    private void startCapture() {
        try {
            // Session 0 captures the global output mix, which Android allows only with the
            // RECORD_AUDIO permission.
            Visualizer capture = new Visualizer(0);
            int[] range = Visualizer.getCaptureSizeRange();
            // Robolectric reports no range: 1024 samples, the usual maximum (513 magnitudes).
            capture.setCaptureSize(range != null ? range[1] : 1024);
            // Only FFT data is requested, at half the maximum rate the platform allows, so the
            // waveform callback stays empty.
            capture.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    deliver(toMagnitudes(fft));
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            capture.setEnabled(true);
            // Stored only after enabling succeeds, so a failed start leaves the field null and the
            // next updateCapture tries again.
            visualizer = capture;
        } catch (RuntimeException e) {
            // No RECORD_AUDIO permission yet, or the device refuses a capture on session 0.
            Log.e(TAG, "visualizer capture unavailable", e);
        }
    }

    private void stopCapture() {
        if (visualizer != null) {
            // Disabled before release, then nulled so updateCapture can start a new capture.
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * FFT bytes (real DC, real Nyquist, then re/im pairs) to 513 magnitudes in 0..1, DC first.
     */
    private static float[] toMagnitudes(byte[] fft) {
        // Fixed at 513 slots, the bin count of a 1024-sample capture; shorter captures leave the
        // upper slots at 0.
        float[] magnitudes = new float[513];
        // half is the Nyquist bin: a 1024-byte FFT gives 512, so bins 0..512 fill all 513 slots.
        int half = fft.length / 2;
        if (half == 0) {
            return magnitudes;
        }
        // DC and Nyquist are single signed bytes, so their value is at most 128 / 128 = 1.
        magnitudes[0] = Math.abs(fft[0]) / 128f;
        // A capture larger than 1024 would place Nyquist past the array, so it is skipped in that
        // case.
        if (half < magnitudes.length) {
            magnitudes[half] = Math.abs(fft[1]) / 128f;
        }
        for (int k = 1; k < half && k < magnitudes.length; k++) {
            // Each pair is combined as a vector length and can exceed 1: hypot(127, 127) / 128 is
            // about 1.40, which is clamped to 1.
            float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]) / 128f;
            magnitudes[k] = Math.min(1f, magnitude);
        }
        return magnitudes;
    }

    /**
     * Listeners always run on the main thread: inline when already there, otherwise posted through
     * MainHandler.
     */
    private void deliver(final float[] magnitudes) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (VisualizerDataListener listener : visualizerListeners) {
                    // Each listener gets its own VisualizerData, all wrapping the same magnitudes
                    // array.
                    listener.onVisualizerData(new VisualizerData(magnitudes));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MainHandler.getInstance().post(task);
        }
    }

    // ---------------------------------------------------------------- track

    public TrackInfo getCurrentTrack() {
        return currentTrack;
    }

    public void updateTrackInfo(TrackInfo track) {
        // track must not be null, because getSource is called on it after it is stored.
        currentTrack = track;
        // The last source is remembered only when the track names one.
        if (track.getSource() != null) {
            EqualizerPreference.getInstance().setLastSourceMusicPlay(track.getSource());
        }
        post(new MusicInfoEvent(track));
    }
}
