/*
 * Wraps the androidx ViewPager so callers use this package's listener, transformer and adapter
 * types. Each of them is adapted by an anonymous androidx implementation that forwards every call.
 * The page listener gains a fromUser flag worked out from settingItem: setCurrentItem raises the
 * flag around its super call, so selections dispatched during that call report false while swipes
 * report true.
 */
package com.zenlelor.library.view.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * androidx ViewPager driven by this package's PagerAdapter, page listener and transformer.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * Mirrors the androidx listener, except that onPageSelected also says whether the change came
     * from the user.
     */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {

        void transformPage(View page, float position);
    }

    private boolean settingItem; // true while setCurrentItem runs, so its page change is not from the user

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call registers a new wrapper, so adding the same listener twice gives two callbacks.
     */
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Read at the moment of dispatch: inside setCurrentItem the flag is true, which
                // gives fromUser false.
                listener.onPageSelected(position, !settingItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * reverseDrawingOrder is passed through unchanged; only the transformer is wrapped.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, new androidx.viewpager.widget.ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transformer.transformPage(page, position);
            }
        });
    }

    /**
     * The bridge asks the given adapter for count, pages and state on every call, so the pager
     * always sees the adapter's current answers.
     */
    public void setAdapter(final PagerAdapter adapter) {
        final androidx.viewpager.widget.PagerAdapter bridge = new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public void startUpdate(ViewGroup container) {
                adapter.startUpdate(container);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                adapter.setPrimaryItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public float getPageWidth(int position) {
                return adapter.getPageWidth(position);
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                adapter.restoreState(state, loader);
            }

            @Override
            public Parcelable saveState() {
                return adapter.saveState();
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.getItemPosition(object);
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                adapter.finishUpdate(container);
            }
        };
        setAdapter(bridge);
    }

    @Override
    public void setCurrentItem(int item) {
        // The flag is true only for the length of the super call, so only listeners called from
        // inside it see fromUser as false.
        settingItem = true;
        super.setCurrentItem(item);
        settingItem = false;
    }
}
