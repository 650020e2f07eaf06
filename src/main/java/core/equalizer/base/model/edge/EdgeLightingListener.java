/*
 * The callbacks for edge-lighting changes. refresh calls onEdgeLightingUpdated, then
 * onEdgeColorsChanged; the other two come from separate notify methods.
 */
package core.equalizer.base.model.edge;

/**
 * Told by EdgeColorProvider when the edge lighting changes. Every BaseActivity listens for its
 * lifetime.
 */
public interface EdgeLightingListener {

    void onEdgeLightingEnabledChanged(boolean enabled);

    /** The own colours (entities) were reloaded. */
    void onEdgeLightingUpdated();

    void onEdgeColorsChanged(int[] colors);

    /** Speed or border style changed: re-read the settings. */
    void onEdgeStyleChanged();
}
