/*
 * Settings screen with two tabs, the theme list and the play bar, held in a ViewPager under a
 * custom title bar that carries the tab strip and a back button. It handles the result of the
 * notification access request by refreshing the play bar page. It also tints the back arrow with
 * the theme colour on each ThemeChangeEvent and passes the playing state from each PlayStateEvent
 * to updateEdgeLighting.
 */
package com.zenlelor.library.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.activity.fragment.PlayBarFragment;
import com.zenlelor.library.activity.fragment.ThemesFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import app.ui.core.adapter.MainPagerAdapter;
import app.equalizer.core.model.event.ThemeChangeEvent;
import com.zenlelor.library.model.color.BaseColorTheme;
import app.equalizer.UiUtils;
import app.equalizer.StatusBarHelper;
import app.audio.engine.event.PlayStateEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initViews(final View rootView, Bundle savedInstanceState) {
        StatusBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Inflated with no parent, so its layout params come from the Toolbar.LayoutParams passed
        // to addView below.
        View titleLayout = getLayoutInflater().inflate(R.layout.layout_title_theme, null);
        Toolbar.LayoutParams layoutPs = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        layoutPs.gravity = Gravity.CENTER_HORIZONTAL;
        toolbar.addView(titleLayout, layoutPs);
        // Zero insets let the title layout span the whole toolbar width instead of starting after
        // the default start inset.
        toolbar.setContentInsetsAbsolute(0, 0);

        backButton = titleLayout.findViewById(R.id.theme_black);
        backButton.setOnClickListener(this);

        SlidingTabLayout tabLayout = titleLayout.findViewById(R.id.tab_layout);
        // Page order must match the titles array: index 0 is ThemesFragment and index 1 is
        // PlayBarFragment.
        List<BaseFragment> pages = new ArrayList<>(2);
        pages.add(new ThemesFragment());
        pages.add(new PlayBarFragment());

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pages, null);
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        String[] titles = new String[]{getString(R.string.setting_themes), getString(R.string.play_bar)};
        tabLayout.setViewPager(viewPager, titles);
    }

    public Fragment getCurrentFragment(){
        try {
            // Looks up the live page by the tag the adapter builds from the pager id and the
            // current index. Any exception is printed and null is returned.
            return getSupportFragmentManager().findFragmentByTag(
                    pagerAdapter.makeFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the notification access request is handled here. The cast below needs the current
        // page to be PlayBarFragment, which is index 1.
        if (requestCode == PlayBarFragment.REQUEST_NOTIFICATION_ACCESS) {
            if (UiUtils.isNotificationListenerEnabled(this)) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    ((PlayBarFragment) fragment).refreshPermission(1);
                }
            } else {
                // Access is still off after returning, so the user gets an error toast and the
                // page is not refreshed.
                ToastUtil.show(this, R.string.play_bar_permission_error);
            }
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent themeChangeEvent) {
        super.onThemeChange(themeChangeEvent);
        BaseColorTheme theme = themeChangeEvent.getTheme();
        // Base handling runs first, then the back arrow is reloaded and tinted with the new theme
        // colour. Wrapping lets DrawableCompat apply the tint list on older API levels as well.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.vector_menu_back);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getThemeColor()));
            backButton.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button pops a fragment back stack entry when there is one, and otherwise ends
        // the screen through AndroidUtil.end.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Delivered through EventBus like onThemeChange; only the playing flag is passed on.
        updateEdgeLighting(event.isPlaying());
    }

}
