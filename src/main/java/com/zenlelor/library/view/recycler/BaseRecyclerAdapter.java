/*
 * Forwards RecyclerView's three adapter calls to abstract methods: the item count to getDataCount,
 * holder creation to onCreateItemHolder and binding to onBindItemHolder. Subclass holders must
 * extend BaseViewHolder, the one holder type the adapter is declared with.
 */
package com.zenlelor.library.view.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose subclasses give the data count, create item holders and bind them.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    public abstract int getDataCount();

    public abstract void onBindItemHolder(BaseViewHolder holder, int position);

    public abstract BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    /**
     * Adds nothing to ViewHolder; it serves as the shared type for the holders of every subclass.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
