/*
 * A mutable selection flag beside a fixed id and image. The two-argument constructor starts it
 * unselected, and callers flip selected to move the choice.
 */
package com.zenlelor.library.entity;

/**
 * One choice on a style screen (notification style, equalizer style): its id, which is also the
 * stored value, its preview image and whether it is the chosen one.
 */
public class StyleItem {
    public final int id;
    public final int iconRes;
    public boolean selected;

    public StyleItem(int id, int iconRes) {
        this(id, iconRes, false);
    }

    public StyleItem(int id, int iconRes, boolean selected) {
        this.id = id;
        this.iconRes = iconRes;
        this.selected = selected;
    }
}
