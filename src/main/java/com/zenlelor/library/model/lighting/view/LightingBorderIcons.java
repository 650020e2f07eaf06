/*
 * Maps a border style number to one of seventy-two drawable resources by its position in a fixed
 * array. EdgeLightingView looks up its decoration here by passing its non-zero border style as the
 * index. The whole table is also handed out for callers that list every icon.
 */
package com.zenlelor.library.model.lighting.view;

import music.equalizer.volume.sound.booster.R;

public class LightingBorderIcons {
    /**
     * Position n holds icon n+1: index 0 is lighting_border_icon_01 and index 71 is
     * lighting_border_icon_72. Because EdgeLightingView passes non-zero styles straight in, style
     * 1 selects icon_02, and the first entry cannot be reached that way.
     */
    private static final int[] borderIconIds = new int[]{
            R.drawable.lighting_border_icon_01, R.drawable.lighting_border_icon_02, R.drawable.lighting_border_icon_03, R.drawable.lighting_border_icon_04, R.drawable.lighting_border_icon_05, R.drawable.lighting_border_icon_06, R.drawable.lighting_border_icon_07, R.drawable.lighting_border_icon_08, R.drawable.lighting_border_icon_09, R.drawable.lighting_border_icon_10,

            R.drawable.lighting_border_icon_11, R.drawable.lighting_border_icon_12, R.drawable.lighting_border_icon_13, R.drawable.lighting_border_icon_14, R.drawable.lighting_border_icon_15, R.drawable.lighting_border_icon_16, R.drawable.lighting_border_icon_17, R.drawable.lighting_border_icon_18, R.drawable.lighting_border_icon_19, R.drawable.lighting_border_icon_20,

            R.drawable.lighting_border_icon_21, R.drawable.lighting_border_icon_22, R.drawable.lighting_border_icon_23, R.drawable.lighting_border_icon_24, R.drawable.lighting_border_icon_25, R.drawable.lighting_border_icon_26, R.drawable.lighting_border_icon_27, R.drawable.lighting_border_icon_28, R.drawable.lighting_border_icon_29, R.drawable.lighting_border_icon_30,

            R.drawable.lighting_border_icon_31, R.drawable.lighting_border_icon_32, R.drawable.lighting_border_icon_33, R.drawable.lighting_border_icon_34, R.drawable.lighting_border_icon_35, R.drawable.lighting_border_icon_36, R.drawable.lighting_border_icon_37, R.drawable.lighting_border_icon_38, R.drawable.lighting_border_icon_39, R.drawable.lighting_border_icon_40,

            R.drawable.lighting_border_icon_41, R.drawable.lighting_border_icon_42, R.drawable.lighting_border_icon_43, R.drawable.lighting_border_icon_44, R.drawable.lighting_border_icon_45, R.drawable.lighting_border_icon_46, R.drawable.lighting_border_icon_47, R.drawable.lighting_border_icon_48, R.drawable.lighting_border_icon_49, R.drawable.lighting_border_icon_50,

            R.drawable.lighting_border_icon_51, R.drawable.lighting_border_icon_52, R.drawable.lighting_border_icon_53, R.drawable.lighting_border_icon_54, R.drawable.lighting_border_icon_55, R.drawable.lighting_border_icon_56, R.drawable.lighting_border_icon_57, R.drawable.lighting_border_icon_58, R.drawable.lighting_border_icon_59, R.drawable.lighting_border_icon_60,

            R.drawable.lighting_border_icon_61, R.drawable.lighting_border_icon_62, R.drawable.lighting_border_icon_63, R.drawable.lighting_border_icon_64, R.drawable.lighting_border_icon_65, R.drawable.lighting_border_icon_66, R.drawable.lighting_border_icon_67, R.drawable.lighting_border_icon_68, R.drawable.lighting_border_icon_69, R.drawable.lighting_border_icon_70,

            R.drawable.lighting_border_icon_71, R.drawable.lighting_border_icon_72
    };

    /**
     * Returns the backing array itself. A caller that writes into it changes what getBorderIconId
     * returns for everyone afterwards.
     */
    public static int[] getBorderIconIds() {
        return borderIconIds;
    }

    /**
     * There is no range check: an index outside 0..71 throws ArrayIndexOutOfBoundsException.
     */
    public static int getBorderIconId(int index) {
        return borderIconIds[index];
    }
}
