/*
 * Declares, with no behavior of its own, what a paged container needs from its page source: the
 * page count, creating, destroying and matching page objects to views, per-page widths, positions
 * after data changes, saved state, and update brackets around changes.
 */
package com.zenlelor.library.view.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract void startUpdate(ViewGroup container);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract float getPageWidth(int position);

    public abstract void restoreState(Parcelable parcelable, ClassLoader loader);

    public abstract Parcelable saveState();

    public abstract int getItemPosition(Object object);

    public abstract void finishUpdate(ViewGroup container);

    /**
     * Package-private, so only this package can register observers.
     */
    abstract void registerDataSetObserver(DataSetObserver dataSetObserver);
}
