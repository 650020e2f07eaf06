/*
 * Subclasses create holders and bind them by position. The pager calls instantiateItem and
 * destroyItem, which move holders between the attached list and a recycle pool, so a page's view
 * is reused rather than built again.
 */
package com.zenlelor.library.view.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter over view holders: pages that leave the pager are kept and bound again for the
 * next page instead of being inflated anew.
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {

    /**
     * Holders whose views are in the container now, in the order they were added.
     */
    private final List<ViewHolder> attachedHolders = new ArrayList<>();
    /**
     * Holders removed from the container, reused last in, first out.
     */
    private final List<ViewHolder> recycledHolders = new ArrayList<>();

    public abstract ViewHolder onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(ViewHolder holder);

    /**
     * Returns the live list, not a copy; callers can rebind visible pages through it but should
     * not change it.
     */
    public List<ViewHolder> getAttachedViewHolders() {
        return attachedHolders;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only view type 0 is ever requested, so every page must share one holder type.
        ViewHolder holder = recycledHolders.isEmpty() ? onCreateViewHolder(0) : recycledHolders.remove(recycledHolders.size() - 1);
        // The position is set before binding so that onBindViewHolder can read it through
        // getPosition.
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        attachedHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        attachedHolders.remove(holder);
        recycledHolders.add(holder);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Null means no state is saved, so restoreState has nothing to read.
        return null;
    }

    /**
     * POSITION_UNCHANGED keeps every page where it is.
     */
    @Override
    public int getItemPosition(Object object) {
        // Because every page reports unchanged, a data refresh never destroys or recreates pages;
        // showing new data means rebinding the attached holders.
        return androidx.viewpager.widget.PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    /** The pages never change their data, so nothing is told. */
    @Override
    void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    public static class ViewHolder {

        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }
}
