/*
 * The data half of a drag move; ItemTouchCallback notifies the view afterwards.
 */
package com.zenlelor.library.view.recycler;

/**
 * An adapter whose items can be dragged to a new place; it moves its data only.
 */
public interface ItemMoveAdapter {

    void onItemMove(int from, int to);
}
