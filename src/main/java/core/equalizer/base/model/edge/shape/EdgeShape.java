/*
 * Immutable geometry of the edge band in pixels, compared by value so that a drawer given an equal
 * shape skips its rebuild.
 */
package core.equalizer.base.model.edge.shape;

/**
 * The band's geometry in px: its width and the corner radii of the outer edge (the screen's) and
 * of the inner edge, top and bottom apart. A value object: the view rebuilds its drawer only when
 * the shape is not equal.
 */
public class EdgeShape {

    /**
     * Band thickness; EdgeLightingDrawer insets the inner rect by it and derives the icon size
     * from it.
     */
    private final int edgeWidth;
    private final int outTopRadius;
    private final int outBottomRadius;
    /**
     * The inner radii apply to the rect inset by edgeWidth; nothing ties them to the outer radii.
     */
    private final int inTopRadius;
    private final int inBottomRadius;

    /**
     * Values are stored as given, with no checks on sign or range.
     */
    public EdgeShape(int edgeWidth, int outTopRadius, int outBottomRadius, int inTopRadius, int inBottomRadius) {
        this.edgeWidth = edgeWidth;
        this.outTopRadius = outTopRadius;
        this.outBottomRadius = outBottomRadius;
        this.inTopRadius = inTopRadius;
        this.inBottomRadius = inBottomRadius;
    }

    public int getEdgeWidth() {
        return edgeWidth;
    }

    public int getOutTopRadius() {
        return outTopRadius;
    }

    public int getOutBottomRadius() {
        return outBottomRadius;
    }

    public int getInTopRadius() {
        return inTopRadius;
    }

    public int getInBottomRadius() {
        return inBottomRadius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EdgeShape)) {
            return false;
        }
        EdgeShape s = (EdgeShape) o;
        // All five fields must match. Since the test uses instanceof, a subclass instance with
        // equal fields also counts as equal.
        return edgeWidth == s.edgeWidth && outTopRadius == s.outTopRadius && outBottomRadius == s.outBottomRadius
                && inTopRadius == s.inTopRadius && inBottomRadius == s.inBottomRadius;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier of 31 over the same five fields as equals, so equal shapes
        // always hash alike.
        int result = edgeWidth;
        result = 31 * result + outTopRadius;
        result = 31 * result + outBottomRadius;
        result = 31 * result + inTopRadius;
        result = 31 * result + inBottomRadius;
        return result;
    }
}
