package app.equalizer.common.support.pager;

import android.view.View;

import com.zenlelor.library.view.viewpager.ViewPager;

/**
 * Card carousel: the centre card is full size, the cards beside it are smaller and faded.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
