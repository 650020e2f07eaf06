/*
 * Shows two effect-style cards in a horizontally paged carousel and saves the chosen card's id as
 * the stored effect style. initViews builds the cards with ids 0 and 1, marks the one matching the
 * stored style as selected, and pages to it. Selection lives in each StyleItem's selected flag,
 * shared by the adapter's list and the holders bound to it. A swipe (onPageSelected) and a card
 * tap both go through selectEffect. The start button stores getSelectedIndex() and closes with
 * RESULT_OK.
 */
package com.zenlelor.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.audio.engine.event.PlayStateEvent;
import app.equalizer.common.support.image.ImageLoader;
import app.equalizer.common.support.pager.CardPageTransformer;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityEffectGuideIpad;
import com.zenlelor.library.entity.StyleItem;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.viewpager.RecyclePagerAdapter;
import com.zenlelor.library.view.viewpager.ViewPager;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import music.equalizer.volume.sound.booster.R;

public class ActivityEffectGuide extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Created in initViews; the inner classes reach its effects list through the outer instance.
     */
    private EffectAdapter adapter;
    private ViewPager pager;

    /**
     * Pager adapter over the style cards; each card's position equals its StyleItem id.
     */
    private class EffectAdapter extends RecyclePagerAdapter {
        /**
         * Inflates card views without a parent, so layout params come from the pager when the view
         * is attached.
         */
        LayoutInflater inflater;
        List<StyleItem> effects;

        public EffectAdapter(LayoutInflater layoutInflater, List<StyleItem> list) {
            this.inflater = layoutInflater;
            this.effects = list;
        }

        /**
         * The holder's position indexes straight into effects, because cards are added in id
         * order.
         */
        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            ((EffectViewHolder) holder).bind(this.effects.get(holder.getPosition()));
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(int viewType) {
            return new EffectViewHolder(this.inflater.inflate(R.layout.activity_effect_guide_item, null));
        }

        @Override
        public int getCount() {
            List<StyleItem> list = this.effects;
            return list != null ? list.size() : 0;
        }

        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE for every page.
            return androidx.viewpager.widget.PagerAdapter.POSITION_NONE;
        }

        /**
         * Returns the id of the first item whose flag is set, or 0 when none is set. For example,
         * with card 1 selected this returns 1.
         */
        public int getSelectedIndex() {
            for (StyleItem next : ActivityEffectGuide.this.adapter.effects) {
                if (next.selected) {
                    return next.id;
                }
            }
            return 0;
        }

        /**
         * Does nothing when the item is already selected. Otherwise it clears every other flag in
         * the list, then repaints only the attached holders. Holders bound later pick up the state
         * from the flags in bind().
         */
        public void selectEffect(StyleItem effectItem) {
            boolean selected;
            if (!effectItem.selected) {
                for (StyleItem item : ActivityEffectGuide.this.adapter.effects) {
                    item.selected = item.equals(effectItem);
                }
                // The holders' effect fields point at the same StyleItem objects as the list, so
                // the flag written here matches the one set in the loop above.
                for (RecyclePagerAdapter.ViewHolder holder : getAttachedViewHolders()) {
                    EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
                    if (effectViewHolder.effect.equals(effectItem)) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                    effectViewHolder.effect.selected = selected;
                    effectViewHolder.imageView.setSelected(selected);
                    // The select marker is hidden on every card except the chosen one.
                    ViewUtil.setGone(effectViewHolder.selectView, !selected);
                }
            }
        }
    }

    /**
     * Each holder keeps the StyleItem it was last bound to, so a click knows which card to select.
     */
    private class EffectViewHolder extends RecyclePagerAdapter.ViewHolder implements View.OnClickListener {
        StyleItem effect;
        ImageView imageView;
        View selectView;

        public EffectViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.effect_guide_item_icon);
            this.selectView = view.findViewById(R.id.effect_guide_item_select);
            // Only the icon is clickable, not the whole card view.
            this.imageView.setOnClickListener(this);
        }

        public void bind(StyleItem effectItem) {
            this.effect = effectItem;
            // The icon is loaded through ImageLoader with a 9dp value converted to pixels for this
            // screen.
            ImageLoader.loadIcon(this.imageView, effectItem.iconRes, DensityUtil.dp2px(ActivityEffectGuide.this, 9.0f));
            this.imageView.setSelected(this.effect.selected);
            ViewUtil.setGone(this.selectView, !this.effect.selected);
        }

        @Override
        public void onClick(View view) {
            ActivityEffectGuide.this.adapter.selectEffect(this.effect);
        }
    }

    /**
     * Sets the pager to two thirds of the screen width in portrait, or of the screen height in
     * landscape. The division is integer: 1080 px gives 720, and 1000 px gives 666.
     */
    private void updatePagerWidth(boolean landscape) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pager.getLayoutParams();
        layoutParams.width = ((landscape ? ScreenUtil.getScreenHeight(this) : ScreenUtil.getScreenWidth(this)) * 2) / 3;
        this.pager.setLayoutParams(layoutParams);
    }

    /**
     * Pads open the ActivityEffectGuideIpad variant. Either way, the result comes back to the
     * caller under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(ScreenUtil.isPad(activity) ? new Intent(activity, ActivityEffectGuideIpad.class) : new Intent(activity, ActivityEffectGuide.class), requestCode);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        // On arc devices the status bar spacer is removed; elsewhere it is sized to the status bar
        // height.
        if (UiUtils.isArcDevice(this)) {
            ViewUtil.setGone(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer_style);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ThemeViewApplier.getInstance().applyToolbarTheme(toolbar, ThemeViewApplier.getInstance().getCurrentTheme());
        int effectStyle = EqualizerPreference.getInstance().getEffectStyle();
        // The list holds two cards whose ids match their positions, which lets
        // setCurrentItem(effectStyle) and onPageSelected use ids and indexes interchangeably.
        ArrayList styles = new ArrayList(2);
        styles.add(new StyleItem(0, R.drawable.effect_guide_default_icon_02, effectStyle == 0));
        styles.add(new StyleItem(1, R.drawable.effect_guide_default_icon_01, 1 == effectStyle));
        this.adapter = new EffectAdapter(getLayoutInflater(), styles);
        this.pager = view.findViewById(R.id.effect_guide_pager);
        updatePagerWidth(ScreenUtil.isLandscape(this));
        this.pager.addOnPageChangeListener(this);
        this.pager.setPageTransformer(false, new CardPageTransformer());
        // The adapter is set before setCurrentItem, so the pager has pages to move to.
        this.pager.setAdapter(this.adapter);
        this.pager.setCurrentItem(effectStyle);
        // Touches outside the pager still scroll it
        view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ActivityEffectGuide.this.pager != null) {
                    return ActivityEffectGuide.this.pager.onTouchEvent(motionEvent);
                }
                return false;
            }
        });
        view.findViewById(R.id.effect_guide_start).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_guide;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is sent for both the back button and the start button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the start button is handled; other views registered for clicks are ignored.
        if (view.getId() == R.id.effect_guide_start) {
            int currentItem = this.pager.getCurrentItem();
            int selectedIndex = this.adapter.getSelectedIndex();
            if (currentItem != selectedIndex) {
                currentItem = selectedIndex;
            }
            // The value stored is the selected card's style id: a swipe selects the card it shows,
            // and a tap on a neighbouring card selects that card while the page stays.
            EqualizerPreference.getInstance().setEffectStyle(currentItem);
            onBackPressed();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i, boolean z) {
        // The selected page index is used directly as the list index. A swipe therefore also
        // selects the card that comes into view.
        this.adapter.selectEffect(this.adapter.effects.get(i));
    }

    /**
     * EventBus subscriber: edge lighting follows whether playback is running.
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        updateEdgeLighting(playStateEvent.isPlaying());
    }
}
