/*
 * Builds the default band shape from the system display density and caches it for later calls.
 */
package core.equalizer.base.model.edge.shape;

import android.content.res.Resources;

public class EdgeShapes {

    private static EdgeShape defaultShape;

    /**
     * A 5dp band under screen corners of 24dp, its inner corners 20dp. Built once, in px of the
     * device density.
     */
    public static EdgeShape getDefaultShape() {
        if (defaultShape == null) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            defaultShape = new EdgeShape(dp(5, density), dp(24, density), dp(24, density), dp(20, density), dp(20, density));
        }
        return defaultShape;
    }

    private static int dp(float dp, float density) {
        // Rounds to the nearest px: at density 2.75, 5 dp gives 13.75, plus 0.5 is 14.25, which
        // truncates to 14.
        return (int) (dp * density + 0.5f);
    }
}
