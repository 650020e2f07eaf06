/*
 * The one entry point for creating an edge drawer. A null shape is accepted; that drawer paints
 * nothing until it gets a shape.
 */
package core.equalizer.base.model.edge.drawer;

import core.equalizer.base.model.edge.shape.EdgeShape;

public class EdgeLightingDrawerFactory {

    /**
     * Every shape is a rounded-rect band, so one drawer kind serves them all. Never returns null.
     */
    public static EdgeLightingDrawer create(EdgeShape shape) {
        return new EdgeLightingDrawer(shape);
    }
}
