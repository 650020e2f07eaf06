/*
 * Hosts a two-page ViewPager, bass page then volume page, with icon tabs in a custom toolbar
 * title, a title-bar equalizer toggle, a gift view and a ControlFragment container. Each page
 * change stores the tab index, shows the toggle only on page 0 with effect style 0 (the gift view
 * otherwise), and tells the volume page whether to listen to the player. Child pages call back
 * through setInterceptDisallowed and startToggleAnimation, and refreshBassPage pushes a style
 * change down to the bass page. Page fragments are found by the tag FragmentPagerAdapter gives
 * them.
 */
package com.zenlelor.library.activity.fragment;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.audio.engine.event.PlayerStateEvent;
import app.audio.engine.manager.EffectManager;
import org.greenrobot.eventbus.Subscribe;
import app.ui.core.adapter.MainPagerAdapter;
import app.equalizer.core.model.event.ThemeChangeEvent;
import app.equalizer.EqualizerPreference;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.AppWallView;
import com.zenlelor.library.view.SelectBox;
import com.google.android.material.tabs.TabLayout;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class LibraryFragment extends BaseFragment
    implements SelectBox.OnSelectChangedListener,
        ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener {

  private ViewPager viewPager;
  private SelectBox toggle;
  private AppWallView giftView;
  private TabLayout tabLayout;

  /**
   * Volume page listening is switched on only while page 1 is current; if that page is not created
   * yet, instanceof fails and nothing happens.
   */
  private void onPageChosen(int page) {
    updateToggleVisibility(page);

    BaseFragment fragment = getPageFragment(1);
    if (fragment instanceof VolumeFragment) {
      ((VolumeFragment) fragment).registerPlayerListener(page == 1);
    }
  }

  /**
   * The selected tab is tinted with the theme color, the others with the on-theme color.
   */
  private void tintTabIcon(TabLayout.Tab tab, BaseColorTheme theme) {
    Drawable drawable = tab.getIcon();
    if (drawable != null) {
      int vectorColor = theme.getOnThemeColor();
      drawable = DrawableCompat.wrap(drawable);
      int color = tab.isSelected() ? theme.getThemeColor() : vectorColor;
      drawable.setColorFilter(new LightingColorFilter(color, 1));
    }
  }

  /**
   * Example: page 0 with style 0 shows the toggle and hides the gift view; page 1 or style 1 does
   * the reverse, and in style 1 the bass page shows its own switch.
   */
  private void updateToggleVisibility(int page) {
    int type = EqualizerPreference.getInstance().getEffectStyle();
    boolean visible = page == 0 && type == 0;
    ViewUtil.setGone(toggle, !visible);
    ViewUtil.setGone(giftView, visible);
  }

  /**
   * Called by BassFragment while a band slider is dragged, so the pager does not take horizontal
   * drags; a no-op before initView.
   */
  public void setInterceptDisallowed(boolean disallowed) {
    if (viewPager != null) {
      viewPager.requestDisallowInterceptTouchEvent(disallowed);
    }
  }

  /**
   * Rebuilds the "android:switcher:<pager id>:<item id>" tag FragmentPagerAdapter assigns. Returns
   * null when detached, when there is no pager or the adapter is another type, or when the page
   * has not been created yet.
   */
  public BaseFragment getPageFragment(int index) {
    if (getHost() != null && viewPager != null && viewPager.getAdapter() instanceof FragmentPagerAdapter) {
      String tag =
          "android:switcher:"
              + viewPager.getId()
              + ":"
              + ((FragmentPagerAdapter) viewPager.getAdapter()).getItemId(index);
      return (BaseFragment) getChildFragmentManager().findFragmentByTag(tag);
    }
    return null;
  }

  /**
   * Needs initView to have run, since toggle is not null-checked.
   */
  public void startToggleAnimation(Animation animation) {
    toggle.startAnimation(animation);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_library;
  }

  @Override
  public void onSelectChanged(SelectBox selectBox, boolean isUser, boolean isSelected) {
    // Only user taps are forwarded, so setSelected from onEqualizerStateChanged does not loop
    // back.
    if (isUser) {
      EffectManager.getInstance().setEqualizerEnabled(isSelected, true);
    }
  }

  @Override
  public void onDestroyView() {
    if (viewPager != null) {
      // Removed before super so no page events reach a fragment whose views are being torn down.
      viewPager.removeOnPageChangeListener(this);
    }
    super.onDestroyView();
  }

  @Subscribe
  public void onEqualizerStateChanged(PlayerStateEvent event) {
    if (toggle != null) {
      toggle.setSelected(event.isEnabled());
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    // The index is stored first so it survives the next initView, which restores it.
    EqualizerPreference.getInstance().setTabIndex(position);
    onPageChosen(position);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (viewPager != null) {
      outState.putInt("current_index", viewPager.getCurrentItem());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {}

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    tintTabIcon(tab, ThemeViewApplier.getInstance().getCurrentTheme());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    tintTabIcon(tab, ThemeViewApplier.getInstance().getCurrentTheme());
  }

  @Subscribe
  @Override
  public void onThemeChange(ThemeChangeEvent event) {
    // Each theme change reloads every tab icon from resources, index 0 bass and the rest volume,
    // then tints it, so tinting always starts from a fresh drawable.
    super.onThemeChange(event);
    if (toggle != null) {
      toggle.setImageDrawable(event.getTheme().getSwitchDrawable(activity));
    }

    BaseColorTheme theme = event.getTheme();
    if (tabLayout != null) {
      tabLayout.setSelectedTabIndicatorColor(theme.getThemeColor());
      for (int i = 0; i < tabLayout.getTabCount(); ++i) {
        TabLayout.Tab tab = tabLayout.getTabAt(i);
        if (tab != null) {
          // Text is cleared so the tabs show icons only.
          tab.setText("");
          tab.setIcon(
              AppCompatResources.getDrawable(
                  activity, i == 0 ? R.drawable.vector_tab_bass : R.drawable.vector_tab_volume));
          tintTabIcon(tab, theme);
        }
      }
    }
  }

  @Override
  protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    // title view
    final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    // Inflated without a parent and added with full-width params; the zeroed content insets let it
    // span the whole toolbar.
    View titleView = inflater.inflate(R.layout.layout_title_view, null);
    Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
    toolbar.addView(titleView, layoutParams);
    toolbar.setContentInsetsRelative(0, 0);
    toolbar.setContentInsetStartWithNavigation(0);

    // title
    giftView = titleView.findViewById(R.id.title_gift);
    toggle = titleView.findViewById(R.id.title_toggle);
    toggle.setOnSelectChangedListener(this);

    titleView
        .findViewById(R.id.title_left)
        .setOnClickListener(v -> ((EqualizerActivity) activity).openMenu());

    // tab
    tabLayout = titleView.findViewById(R.id.tab_layout_big);
    if (UiUtils.isLargeScreen(activity)) {
      // Large screens use wrap-width, horizontally centered, scrollable tabs. Other screens fill
      // the width with fixed tabs.
      FrameLayout.LayoutParams tabLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
      tabLayout.setLayoutParams(tabLayoutLp);
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    } else {
      FrameLayout.LayoutParams tabLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL_HORIZONTAL);
      tabLayout.setLayoutParams(tabLayoutLp);
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
    // Applied after the mode choice, in both branches.
    UiUtils.setTabPadding(tabLayout, getResources().getDimensionPixelOffset(R.dimen.tab_spacing));

    // pager
    List<BaseFragment> pageList = new ArrayList<>(2);
    // Order fixes the indexes: 0 is BassFragment and 1 is VolumeFragment, relied on by
    // getPageFragment, onPageChosen and the tab icons.
    pageList.add(new BassFragment());
    pageList.add(new VolumeFragment());
    viewPager = rootView.findViewById(R.id.main_pager);
    viewPager.addOnPageChangeListener(this);
    viewPager.setAdapter(
        new MainPagerAdapter(getChildFragmentManager(), pageList, null));
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(this);

    // Only on a fresh start; after a restore the child fragment manager brings the existing
    // ControlFragment back, so adding it again would duplicate it.
    if (getHost() != null && savedInstanceState == null) {
      FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      ft.replace(
          R.id.main_control_container,
          new ControlFragment(),
          ControlFragment.class.getSimpleName());
      ft.commit();
    }

    // Runs after layout. If the stored index differs, setCurrentItem leads to onPageSelected and
    // onPageChosen; if it matches, no page event fires, so onPageChosen is called directly to set
    // toggle visibility and the volume listener.
    ViewUtil.runOnLayout(
        viewPager,
        () -> {
          int index = EqualizerPreference.getInstance().getTabIndex();
          if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index, false);
          } else {
            onPageChosen(index);
          }
        });

    // Seeds the toggle from current EffectManager state.
    onEqualizerStateChanged(PlayerStateEvent.of(EffectManager.getInstance().isEqualizerEnabled()));
  }

  // 刷新低音页的特效
  public void refreshBassPage() {
    // Re-checks toggle visibility for the current page, then has the bass page re-read the effect
    // style; the bass page step is skipped when that page is not created yet.
    updateToggleVisibility(viewPager.getCurrentItem());
    BaseFragment fragment = getPageFragment(0);
    if (fragment instanceof BassFragment) {
      ((BassFragment) fragment).updateEffectType();
    }
  }
}
