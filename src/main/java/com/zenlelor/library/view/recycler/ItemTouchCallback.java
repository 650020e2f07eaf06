/*
 * ItemTouchHelper calls this while an item is dragged. onMove reorders the data and then notifies
 * the RecyclerView's adapter, and the start and end of each drag are passed to holders that
 * implement ItemTouchViewHolder.
 */
package com.zenlelor.library.view.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag to reorder, no swipe. With a null adapter the RecyclerView's own adapter is
 * used, which must be an ItemMoveAdapter.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveAdapter adapter;
    private boolean longPressDragEnabled = true;

    public ItemTouchCallback(ItemMoveAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * With false, a drag starts only when code calls ItemTouchHelper.startDrag.
     */
    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        ItemMoveAdapter moveAdapter = adapter != null ? adapter : (ItemMoveAdapter) recyclerView.getAdapter();
        moveAdapter.onItemMove(from, to);
        // The notification always goes to the RecyclerView's own adapter, even when a separate
        // ItemMoveAdapter moved the data.
        recyclerView.getAdapter().notifyItemMoved(from, to);
        // True tells the helper the move happened, so it keeps dragging the holder at its new
        // place.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state other than idle means a drag began. When the state returns to idle the helper
        // passes no holder, so the end is signalled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
