/*
 * Holds fixed tables of preset edge gradients and resolves a stored index into one colour array;
 * anything out of range falls back to the first preset. It also supplies evenly spaced gradient
 * stops for any colour count. applyPresetColor asks EdgeColorProvider to recompute from the stored
 * index. Arrays are returned straight from the table, without a copy.
 */
package lighting;

import core.equalizer.base.model.edge.EdgeColorProvider;

/**
 * The preset edge colours: 4 groups (one per tab of EdgeColorGroup) of 8 gradients. The stored
 * preset index is 8 * group + slot.
 */
public class EdgeColorPresets {

    /**
     * Slots per group, the multiplier in the stored index.
     */
    private static final int GROUP_SIZE = 8;

    private static EdgeColorPresets instance;

    /**
     * Each row holds two to six colours, the gradient's stops in order.
     */
    private final int[][][] groups = {
            // Rainbow and multi-colour
            {
                    {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff},
                    {0xffff3d00, 0xffffea00, 0xff00e676, 0xff2979ff, 0xffd500f9},
                    {0xfff44336, 0xffff9800, 0xffffeb3b, 0xff4caf50, 0xff2196f3, 0xff9c27b0},
                    {0xffff4081, 0xff7c4dff, 0xff18ffff, 0xff69f0ae},
                    {0xff6a59f3, 0xfffa4054, 0xffffc107},
                    {0xff00c6ff, 0xff0072ff, 0xffff00cc, 0xff333399},
                    {0xfffc466b, 0xff3f5efb, 0xff00f260},
                    {0xffff6a00, 0xffee0979, 0xff8e2de2, 0xff4a00e0},
            },
            // Warm
            {
                    {0xffff0000, 0xffff8a00},
                    {0xffff512f, 0xffdd2476},
                    {0xfff12711, 0xfff5af19},
                    {0xffff9966, 0xffff5e62},
                    {0xffffe000, 0xffff7b00},
                    {0xffee0979, 0xffff6a00},
                    {0xffcb2d3e, 0xffef473a, 0xffffc371},
                    {0xfffdc830, 0xfff37335},
            },
            // Cool
            {
                    {0xff00c6ff, 0xff0072ff},
                    {0xff11998e, 0xff38ef7d},
                    {0xff2193b0, 0xff6dd5ed},
                    {0xff00b09b, 0xff96c93d},
                    {0xff4776e6, 0xff8e54e9},
                    {0xff1cb5e0, 0xff000851},
                    {0xff00f260, 0xff0575e6},
                    {0xff43cea2, 0xff185a9d},
            },
            // Pastel and duo
            {
                    {0xffffafbd, 0xffffc3a0},
                    {0xffa1c4fd, 0xffc2e9fb},
                    {0xffd4fc79, 0xff96e6a1},
                    {0xfffbc2eb, 0xffa6c1ee},
                    {0xffffffff, 0xff8e9eab},
                    {0xffe0c3fc, 0xff8ec5fc},
                    {0xfff6d365, 0xfffda085},
                    {0xff84fab0, 0xff8fd3f4},
            },
    };

    public static synchronized EdgeColorPresets getInstance() {
        if (instance == null) {
            instance = new EdgeColorPresets();
        }
        return instance;
    }

    /** Evenly spaced stops from 0 to 1, one per colour. */
    public static float[] getGradientPositions(int count) {
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            // Example: 3 colours give 0, 0.5, 1; a single colour gets 0; a count of 0 gives an
            // empty array.
            positions[i] = count > 1 ? i / (float) (count - 1) : 0f;
        }
        return positions;
    }

    public int[][] getColorGroup(int group) {
        // The group number is clamped: -1 gives group 0, and 9 gives the last group.
        return groups[Math.max(0, Math.min(group, groups.length - 1))];
    }

    /** The preset at 8 * group + slot; an index out of range gives the first preset. */
    public int[] getPresetColors(int index) {
        // Example: index 19 is group 2, slot 3, the fourth cool gradient.
        int group = index / GROUP_SIZE;
        int slot = index % GROUP_SIZE;
        // The index < 0 test is needed because Java division rounds toward zero: -1 would give
        // group 0 and slot -1.
        if (index < 0 || group >= groups.length || slot >= groups[group].length) {
            return groups[0][0];
        }
        return groups[group][slot];
    }

    /** Makes the stored preset index current and tells the listeners. */
    public void applyPresetColor() {
        // The index is read from the preference inside EdgeColorProvider.load; this class stores
        // nothing.
        EdgeColorProvider.getInstance().refresh();
    }
}
