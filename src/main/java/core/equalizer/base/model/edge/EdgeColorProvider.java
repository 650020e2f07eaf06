/*
 * Keeps the current edge colours and the list of own colours in one process-wide instance, and
 * broadcasts changes to registered listeners. Writes go to LightingManager on the IO executor,
 * then postRefresh moves to the main handler, where refresh calls load and tells every listener
 * onEdgeLightingUpdated, then onEdgeColorsChanged. load takes the colours from the stored preset
 * in preset mode, from the own colours when at least two exist, and from the first preset
 * otherwise.
 */
package core.equalizer.base.model.edge;

import app.equalizer.EqualizerPreference;
import app.main.core.data.database.LightingManager;

import com.lb.library.MainHandler;
import com.lb.library.thread.ThreadPools;
import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import lighting.EdgeColorPresets;

/**
 * The current edge colours, cached: the chosen preset's in preset mode, else the own colours
 * stored by LightingManager. Listeners are told on the main thread when anything changes.
 */
public class EdgeColorProvider {

    private static EdgeColorProvider instance;

    /**
     * Kept free of duplicates by addListener.
     */
    private final List<EdgeLightingListener> listeners = new ArrayList<>();
    /**
     * Replaced as a whole on each load; getEntities hands out a copy.
     */
    private List<EdgeEntity> entities = new ArrayList<>();
    /**
     * Null until load first runs. getColors returns this array itself, which may be the array held
     * in EdgeColorPresets' table.
     */
    private int[] colors;

    public static synchronized EdgeColorProvider getInstance() {
        if (instance == null) {
            instance = new EdgeColorProvider();
        }
        return instance;
    }

    public int[] getColors() {
        return colors;
    }

    public List<EdgeEntity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addListener(EdgeLightingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EdgeLightingListener listener) {
        listeners.remove(listener);
    }

    /** Stores a new own colour and leaves preset mode, so the own colours show. */
    public void addEntity(final EdgeEntity entity) {
        // The preference is switched before the write, so the refresh that follows builds the
        // colours from the own colours.
        EqualizerPreference.getInstance().setEdgePresetColorEnabled(false);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LightingManager.getInstance().insert(entity);
                // The refresh is posted rather than run here, so load and the listener calls
                // happen on the main thread.
                postRefresh();
            }
        });
    }

    public void updateEntity(final EdgeEntity entity) {
        EqualizerPreference.getInstance().setEdgePresetColorEnabled(false);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LightingManager.getInstance().update(entity);
                postRefresh();
            }
        });
    }

    private void postRefresh() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /** Reloads the own colours, recomputes the current colours and tells the listeners. */
    public void refresh() {
        load();
        // Loops over a copy, so a listener may add or remove itself during its callback.
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onEdgeLightingUpdated();
            listener.onEdgeColorsChanged(colors);
        }
    }

    void load() {
        entities = LightingManager.getInstance().getAll();
        EqualizerPreference preference = EqualizerPreference.getInstance();
        // In preset mode the own colours are still loaded into entities, but they do not affect
        // colors.
        if (preference.isEdgePresetColorEnabled()) {
            colors = EdgeColorPresets.getInstance().getPresetColors(preference.getEdgePresetColorIndex());
        } else if (entities.size() >= 2) {
            colors = new int[entities.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = entities.get(i).getColor();
            }
        } else {
            // Too few own colours for a gradient: the first preset stands in.
            colors = EdgeColorPresets.getInstance().getPresetColors(0);
        }
    }

    /**
     * Unlike refresh, this and notifyStyleChanged reload nothing; they only pass the change on.
     */
    public void notifyLightingEnabledChanged(boolean enabled) {
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onEdgeLightingEnabledChanged(enabled);
        }
    }

    public void notifyStyleChanged() {
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onEdgeStyleChanged();
        }
    }
}
