/*
 * Drag-start and drag-end hooks that ItemTouchCallback calls on holders.
 */
package com.zenlelor.library.view.recycler;

/**
 * A holder told when its drag starts and ends.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
