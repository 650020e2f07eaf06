/*
 * Shows the preset colour themes as a paged banner and a horizontal list that stay in step, and
 * recolours the screen for whichever page is selected. Both adapters get the same themes list, so
 * a banner page index and a list position name the same theme. A page change runs onPageSelected,
 * whether it comes from a swipe or from tapping a list item. That method scrolls and marks the
 * list, then sets the background, title and button colours. Start stores the shown theme with
 * ThemeViewApplier and then leaves through onBackPressed, as Skip and the back key do. Banner
 * autoplay runs between onResume and onPause and also stops when a list item is tapped.
 */
package com.zenlelor.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import module.equalizer.core.adapter.ThemeBannerAdapter;
import module.equalizer.core.adapter.ThemeListAdapter;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.model.color.ColorThemes;

import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class ActivityThemeGuide extends BaseActivity implements OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private Banner<BaseColorTheme, ThemeBannerAdapter> bannerView;
    private ThemeListAdapter themeAdapter;
    private TextView titleView;
    private Animation titleAnimation;
    private TextView skipView;
    private TextView startView;
    /**
     * Shared by both adapters and indexed by banner position in onPageSelected and onClick, so its
     * order must not change after initViews.
     */
    private List<BaseColorTheme> themes;

    @Override
    protected void initViews(final View rootView, final Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.theme_title);
        // Loaded once and replayed on the title at every page change.
        titleAnimation = AnimationUtils.loadAnimation(this, R.anim.theme_title_translate);

        skipView = rootView.findViewById(R.id.theme_skip);
        skipView.setOnClickListener(this);
        startView = rootView.findViewById(R.id.theme_start);
        startView.setOnClickListener(this);

        themes = ColorThemes.getPresetThemes();
        bannerView = rootView.findViewById(R.id.theme_view_pager);
        bannerView.setAdapter(new ThemeBannerAdapter(themes));
        bannerView.addOnPageChangeListener(this);

        recyclerView = rootView.findViewById(R.id.theme_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeAdapter = new ThemeListAdapter(this, themes);
        themeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(themeAdapter);
        // Applies the first theme before any page event arrives. It must stay after recyclerView
        // and themeAdapter are assigned, because onPageSelected uses both.
        onPageSelected(0);
    }

    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_guide;
    }

    @Override
    public void onBackPressed() {
        // The back key, Skip and Start all end here: the result is set to RESULT_OK, the equalizer
        // screen is started, and then this screen is ended through AndroidUtil.end.
        setResult(Activity.RESULT_OK);
        AndroidUtil.start(this, EqualizerActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        BaseColorTheme entity = themes.get(position);
        recyclerView.smoothScrollToPosition(position);
        themeAdapter.setSelectedPosition(position);
        contentView.setBackgroundColor(entity.getMainBackgroundColor());

        titleView.setText(entity.getTitle());
        // Clearing first makes the title animation start over for the new text, even when a page
        // change arrives while it is still running.
        titleView.clearAnimation();
        titleView.startAnimation(titleAnimation);
        titleView.setTextColor(entity.isDark() ? 0xff333333 : 0xffffffff);

        // The Skip and Start backgrounds share a 100dp corner radius and use 0x1a and 0x33 alpha,
        // in black on a dark theme and in white otherwise.
        int radius = DensityUtil.dp2px(this, 100);
        int colorStart = entity.isDark() ? 0x1a000000 : 0x1affffff;
        int colorEnd = entity.isDark() ? 0x33000000 : 0x33ffffff;
        ViewUtil.setBackground(skipView, DrawableUtil.createRoundSelector(colorStart, colorEnd, radius));
        ViewUtil.setBackground(startView, DrawableUtil.createRoundSelector(colorStart, colorEnd, radius));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moving the banner fires onPageSelected through the listener added in initViews, so the
        // list and colours update from there. Stopping keeps autoplay from moving off the tapped
        // theme until the next onResume.
        bannerView.setCurrentItem(position);
        bannerView.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_start:
                // No break follows: after the shown theme is applied, control falls into the skip
                // case and leaves the screen.
                BaseColorTheme currentTheme = themes.get(bannerView.getCurrentItem());
                ThemeViewApplier.getInstance().setTheme(currentTheme);
            case R.id.theme_skip:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If bannerView has not been assigned yet, the call is skipped.
        if (bannerView != null) {
            bannerView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stop();
        }
    }
}
