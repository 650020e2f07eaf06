/*
 * Drives the bass tab. It shows a preset effect list or a single effect name row, a horizontal row
 * of band sliders, and two rotary knobs for bass boost and virtualizer. initView and each
 * orientation switch inflate a portrait or landscape layout into one container, and bindViews
 * rewires every view field to the new views and seeds them with the current EffectManager state.
 * It does the seeding by calling the same subscriber methods that EventBus events reach. User
 * input goes out to the EffectManager singleton, while incoming events only update views. The
 * subscriber methods dereference the view fields without null checks, so they rely on bindViews
 * having run.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.engine.event.BassChangedEvent;
import app.audio.engine.event.EffectChangedEvent;
import app.audio.engine.event.EqualizerTypeEvent;
import app.audio.engine.event.PlayerStateEvent;
import app.audio.engine.event.VirtualizerChangedEvent;
import app.audio.engine.manager.EffectManager;
import app.audio.engine.manager.PlaybackSettings;
import app.audio.engine.util.EqualizerUtils;
import org.greenrobot.eventbus.Subscribe;
import equalizer.ui.adapters.EffectAdapter;
import app.dialog.SaveEffectDialog;
import app.ui.core.dialog.TipsPopup;
import app.ui.core.notify.event.EnableTipsListener;
import app.equalizer.core.model.event.ThemeChangeEvent;
import app.equalizer.EqualizerPreference;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.adapter.BassEffectAdapter;
import com.zenlelor.library.activity.base.BaseFragment;
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.CustomEnabledLinearLayout;
import com.zenlelor.library.view.seekbar.SeekBar;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.SmoothLinearLayoutManager;
import com.zenlelor.library.view.rotate.OnRotateChangedListener;
import com.zenlelor.library.view.rotate.RotateView;
import com.lb.library.ClickUtil;
import com.lb.library.DensityUtil;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import music.equalizer.volume.sound.booster.R;

public class BassFragment extends BaseFragment
    implements SelectBox.OnSelectChangedListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnRotateChangedListener,
        EnableTipsListener {

  private RecyclerView effectRecycler;
  private BassEffectAdapter effectAdapter;
  /**
   * Cached effect style from EqualizerPreference: 0 shows the effect list, 1 shows the single name
   * row; onEnableTipsRequested reads it to choose which switch to shake.
   */
  private int effectType;

  // equalizer
  private View equalizerView;
  private EffectAdapter equalizerAdapter;
  private RecyclerView equalizerRecycler;
  /**
   * Kept so onEqualizerTypeChanged can smooth-scroll the bands back to the first one.
   */
  private SmoothLinearLayoutManager layoutManager;

  // bass and virtual
  private RotateView bassBoost, virtualizer;

  // 特效名称
  private View effectRoot;
  private TextView effectName, bassBoostText, virtualizerText;
  /**
   * Holds a selected save icon for the custom effect, otherwise the effect's own icon; onClick
   * branches on that selected state.
   */
  private ImageView effectIcon;
  /**
   * Anchor for the tips popup, and widened on arc devices.
   */
  private View effectBg;
  private SelectBox toggleSwitch;

  // layout
  private FrameLayout rootLayout;

  /**
   * firstResume skips the redraw on the first onResume; needRefresh is set by a theme change and
   * consumed by the next later resume; landscape is the orientation currently inflated, so
   * configuration changes reload only on a real switch.
   */
  private boolean firstResume = true, needRefresh, landscape;

  /**
   * Last popup shown, kept so it can be dismissed on configuration changes and refreshed on effect
   * changes.
   */
  private TipsPopup tipsPopup;
  /**
   * Shared by all band sliders; notification refreshes happen only when the slider's bucket
   * differs from this.
   */
  private int lastProgressBucket;

  /**
   * Must run after the layout is attached to rootLayout. effectBg is looked up from the fragment's
   * root view rather than the new layout, which works because reloadLayout adds the layout first.
   */
  private void bindViews(View view, LayoutInflater inflater, boolean landscape) {
    equalizerView = view.findViewById(R.id.equalizer_view);

    // find views
    effectRecycler = view.findViewById(R.id.bass_effect_recycler);
    effectAdapter = new BassEffectAdapter(activity, effectRecycler, this);
    effectRoot = view.findViewById(R.id.equalizer_effect_root);
    effectBg = rootView.findViewById(R.id.toggle_effect_bg);
    toggleSwitch = view.findViewById(R.id.toggle_switch);
    toggleSwitch.setOnSelectChangedListener(this);
    effectIcon = view.findViewById(R.id.toggle_effect_icon);
    effectIcon.setOnClickListener(this);
    effectName = view.findViewById(R.id.toggle_effect_name);
    effectName.setOnClickListener(this);

    // equalizer
    equalizerRecycler = view.findViewById(R.id.bass_equalizer_recycler);
    layoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    equalizerRecycler.setLayoutManager(layoutManager);
    equalizerAdapter = new EffectAdapter(activity, inflater, this);
    equalizerAdapter.setSeekListener(this);
    equalizerRecycler.setAdapter(equalizerAdapter);

    // bass and virtual
    bassBoost = view.findViewById(R.id.bass_boost);
    bassBoost.setOnRotateChangedListener(this);
    virtualizer = view.findViewById(R.id.bass_virtual);
    virtualizer.setOnRotateChangedListener(this);
    bassBoostText = view.findViewById(R.id.bass_boost_text);
    virtualizerText = view.findViewById(R.id.bass_virtual_text);

    // Arc devices widen the effect background to 212dp in landscape or 180dp in portrait; portrait
    // also enlarges both knobs to 140dp squares and pulls their labels up with 14sp text.
    if (UiUtils.isArcDevice(activity)) {
      LinearLayout.LayoutParams layoutParams =
          (LinearLayout.LayoutParams) effectBg.getLayoutParams();
      layoutParams.width = DensityUtil.dp2px(activity, landscape ? 212 : 180);
      effectBg.setLayoutParams(layoutParams);

      if (!landscape) { // zoom bass && virtualizer
        int size = DensityUtil.dp2px(activity, 140);
        ConstraintLayout.LayoutParams lp;
        lp = (ConstraintLayout.LayoutParams) bassBoost.getLayoutParams();
        lp.width = lp.height = size;
        bassBoost.setLayoutParams(lp);

        lp = (ConstraintLayout.LayoutParams) virtualizer.getLayoutParams();
        lp.width = lp.height = size;
        virtualizer.setLayoutParams(lp);

        lp = (ConstraintLayout.LayoutParams) bassBoostText.getLayoutParams();
        lp.topMargin = 0;
        bassBoostText.setLayoutParams(lp);
        bassBoostText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lp = (ConstraintLayout.LayoutParams) virtualizerText.getLayoutParams();
        lp.topMargin = 0;
        virtualizerText.setLayoutParams(lp);
        virtualizerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      }
    }
    // A 360dp-wide screen under 6 inches shrinks the knobs to 116dp; this runs after the arc
    // block, so on a device matching both, 116dp wins.
    if (ScreenUtil.getScreenWidthDp(activity) == 360 && ScreenUtil.getScreenInches(activity) < 6) {
      int size = DensityUtil.dp2px(activity, 116);
      ConstraintLayout.LayoutParams lp;
      lp = (ConstraintLayout.LayoutParams) bassBoost.getLayoutParams();
      lp.width = lp.height = size;
      bassBoost.setLayoutParams(lp);

      lp = (ConstraintLayout.LayoutParams) virtualizer.getLayoutParams();
      lp.width = lp.height = size;
      virtualizer.setLayoutParams(lp);
    }

    // update data
    onEqualizerTypeChanged(new EqualizerTypeEvent(EqualizerUtils.getBandMode()));
    onEqualizerStateChanged(
        PlayerStateEvent.of(EffectManager.getInstance().isEqualizerEnabled()));
    onEqualizerEffectChanged(
        EffectChangedEvent.of(
            EffectManager.getInstance().getCurrentEffect(),
            true,
            true,
            0));
    onBassChanged(BassChangedEvent.of(EffectManager.getInstance().getBassBoost()));
    onVirtualizerChanged(
        VirtualizerChangedEvent.of(EffectManager.getInstance().getVirtualizer()));
    updateEffectType();

    ((CustomEnabledLinearLayout) view.findViewById(R.id.toggle_effect_bg))
        .setShowEnableTips(this);

    // Also repeated in onThemeChange after the knobs are restyled.
    bindRotateTips();
  }

  /**
   * A no-op until initView has set rootLayout. Old children are removed, the new layout is
   * inflated with the application context and no parent, then rebound and given the current theme,
   * because freshly inflated views carry no theme styling.
   */
  private void reloadLayout(boolean landscape) {
    if (rootLayout != null) {
      LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
      View layout = inflater.inflate(getLayoutRes(landscape), null);
      rootLayout.removeAllViews();
      rootLayout.addView(layout);
      bindViews(layout, inflater, landscape);
      onThemeChange(new ThemeChangeEvent(ThemeViewApplier.getInstance().getCurrentTheme()));
    }
  }

  private int getLayoutRes(boolean landscape) {
    return landscape ? R.layout.fragment_bass_landscape : R.layout.fragment_bass_portrait;
  }

  private void bindRotateTips() {
    bassBoost.setIsShowEnableTips(true);
    bassBoost.setShowEnableTips(this);
    virtualizer.setIsShowEnableTips(true);
    virtualizer.setShowEnableTips(this);
  }

  /**
   * Builds a new popup on every call; the field keeps only the latest one.
   */
  private void showTips() {
    if (effectBg != null) {
      tipsPopup = new TipsPopup(activity);
      tipsPopup.showOn(effectBg);
    }
  }

  /**
   * Public so LibraryFragment.refreshBassPage can re-apply a changed style. Style values other
   * than 0 and 1 leave both views' visibility as it was.
   */
  public void updateEffectType() {
    effectType = EqualizerPreference.getInstance().getEffectStyle();
    if (effectType == 0) {
      effectRoot.setVisibility(View.GONE);
      effectRecycler.setVisibility(View.VISIBLE);
      // Posted so the adapter relayouts after the recycler's switch to VISIBLE has been processed.
      effectRecycler.post(
          new Runnable() {
            @Override
            public void run() {
              if (effectAdapter != null) {
                effectAdapter.refreshLayout();
              }
            }
          });
    } else if (effectType == 1) {
      effectRoot.setVisibility(View.VISIBLE);
      effectRecycler.setVisibility(View.GONE);
    }
  }

  // 停止拖动，开启父页面拦截
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    equalizerRecycler.requestDisallowInterceptTouchEvent(false);
    BaseFragment fragment = (BaseFragment) getParentFragment();
    if (fragment instanceof LibraryFragment) {
      ((LibraryFragment) fragment).setInterceptDisallowed(false);
    }
  }

  @Override
  public void onEnableTipsRequested() {
    // With style 0 the bass page hides its own effect row and LibraryFragment shows its title-bar
    // toggle (page 0, style 0), so the shake goes to that toggle; otherwise this page's switch
    // shakes.
    ToastUtil.show(activity, R.string.equalizer_open_tips);

    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
    if (effectType == 0) {
      Fragment fragment = getParentFragment();
      if (fragment instanceof LibraryFragment) ((LibraryFragment) fragment).startToggleAnimation(animation);
    } else {
      toggleSwitch.startAnimation(animation);
    }
  }

  // 开始拖动，关闭父页面的拦截
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    equalizerRecycler.requestDisallowInterceptTouchEvent(true);
    BaseFragment fragment = (BaseFragment) getParentFragment();
    if (fragment instanceof LibraryFragment) {
      ((LibraryFragment) fragment).setInterceptDisallowed(true);
    }
  }

  @Override
  public void onSelectChanged(SelectBox selectBox, boolean isUser, boolean isSelected) {
    // Only user taps are forwarded, so setSelected calls from onEqualizerStateChanged do not feed
    // back into EffectManager.
    if (isUser) {
      EffectManager.getInstance().setEqualizerEnabled(isSelected, true);
    }
  }

  @Override
  public void onRotateChanged(RotateView rotateView, int value) {
    // Knob values are scaled down by 100, for example 75 becomes 0.75; onBassChanged and
    // onVirtualizerChanged scale back up.
    float floatValue = ((float) value / 100);
    if (rotateView.getId() == R.id.bass_boost) {
      EffectManager.getInstance().setBassBoost(floatValue, true);
    } else if (rotateView.getId() == R.id.bass_virtual) {
      EffectManager.getInstance().setVirtualizer(floatValue, true);
    } else {
      // Any other view returns before the notification refresh.
      return;
    }

    EffectManager.getInstance().refreshNotification();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // Example: 50 gives 1500 / 100 = 15, 51 gives 1530 / 100 = 15, 54 gives 1620 / 100 = 16, so
      // only the step from 51 to 54 refreshes the notification.
      int bucket = (progress * 30) / 100;
      if (lastProgressBucket != bucket) {
        lastProgressBucket = bucket;
        EffectManager.getInstance().refreshNotification();
      }

      // The gain is worked out from a fraction of the slider's own maximum, for example 30 of 60
      // gives 0.5, which progressToGain converts; the slider's mark index selects the band.
      float level = (float) progress / seekBar.getMaxProgress();
      EffectManager.getInstance()
          .setBandLevel(seekBar.getMarkIndex(), EqualizerUtils.progressToGain(level));
    }
  }

  @Subscribe
  public void onBassChanged(BassChangedEvent event) {
    // Truncates toward zero: 0.756 becomes 75.
    bassBoost.setProgress((int) (event.getValue() * 100));
  }

  @Override
  public void onClick(View v) {
    // 保存均衡器
    if (v.getId() == R.id.toggle_effect_icon) {
      // Only the icon path checks ClickUtil; the name path goes straight to the popup.
      if (!ClickUtil.isClickValid()) {
        return;
      }
      // The icon is selected only for the custom effect, set in onEqualizerEffectChanged.
      // Otherwise tapping it shows the tips popup, as the name does.
      if (v.isSelected()) { // save
        SaveEffectDialog.newInstanceWithTarget(0)
            .show(activity.getSupportFragmentManager(), null);
        return;
      }
    } else if (v.getId() != R.id.toggle_effect_name) {
      return;
    }
    // show popup
    showTips();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Dismissed on every configuration change, before a reload can replace its anchor view.
    if (tipsPopup != null && tipsPopup.isShowing()) {
      tipsPopup.dismiss();
    }
    boolean currentIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    if (landscape != currentIsLandscape) {
      // The field is assigned inside the call, so later comparisons use the orientation now on
      // screen.
      reloadLayout(landscape = currentIsLandscape);
    }
  }

  @Subscribe
  public void onEqualizerEffectChanged(EffectChangedEvent event) {
    if (event.isEffectChanged()) {
      if (effectAdapter != null) {
        effectAdapter.selectPosition(event.getPosition());
      }
      effectName.setText(event.getEffect().getName(activity));

      // The custom effect shows a save icon and marks it selected; onClick reads that to open the
      // save dialog.
      if (event.getEffect().getType() == Effect.TYPE_CUSTOM) {
        effectIcon.setImageResource(R.drawable.vector_save);
        effectIcon.setSelected(true);
      } else {
        effectIcon.setImageResource(event.getEffect().getIconRes());
        effectIcon.setSelected(false);
      }
    }
    // A popup that is already open is refreshed in place rather than rebuilt.
    if (event.isRefreshRequired()) {
      if (equalizerAdapter != null) {
        equalizerAdapter.updateAnimationState(equalizerRecycler);
      }
      if (tipsPopup != null && tipsPopup.isShowing()) {
        tipsPopup.refresh();
      }
    }
  }

  @Subscribe
  public void onEqualizerStateChanged(PlayerStateEvent event) {
    // The filter singles out toggle_switch by id, whose state is set on the next line.
    ViewUtil.setEnabled(equalizerView, event.isEnabled(), view -> view.getId() == R.id.toggle_switch);
    toggleSwitch.setSelected(event.isEnabled());

    // When PlaybackSettings reports always-enabled, the knobs and labels stay usable whatever the
    // equalizer state.
    if (!PlaybackSettings.isAlwaysEnabled()) {
      bassBoost.setEnabled(event.isEnabled());
      virtualizer.setEnabled(event.isEnabled());
      bassBoostText.setEnabled(event.isEnabled());
      virtualizerText.setEnabled(event.isEnabled());
    } else {
      bassBoost.setEnabled(true);
      virtualizer.setEnabled(true);
      bassBoostText.setEnabled(true);
      virtualizerText.setEnabled(true);
    }

    if (effectAdapter != null) {
      // -1 clears the list selection.
      effectAdapter.selectPosition(-1);
    }
    if (equalizerAdapter != null) {
      equalizerAdapter.notifyDataSetChanged();
    }
  }

  @Subscribe
  public void onEqualizerTypeChanged(EqualizerTypeEvent event) {
    // Before bindViews the adapter is null, so layoutManager is never touched uninitialized.
    if (equalizerAdapter != null) {
      equalizerAdapter.setItemCount(EqualizerUtils.getBandCount());
      layoutManager.smoothScrollToStart(equalizerRecycler);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume is skipped because bindViews has just populated the views. A later resume
    // after a theme change redraws the bands once, 200ms later; the flag is cleared before posting
    // so repeated resumes do not stack redraws.
    if (firstResume) {
      firstResume = false;
    } else if (equalizerAdapter != null && needRefresh) {
      needRefresh = false;
      MainHandler.getInstance()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  equalizerAdapter.notifyDataSetChanged();
                }
              },
              200);
    }
  }

  @Subscribe
  @Override
  public void onThemeChange(ThemeChangeEvent event) {
    // Restyles the knobs, then pushes the stored bass and virtualizer values into them again. The
    // band adapter redraws now and is flagged to redraw again on the next resume.
    super.onThemeChange(event);
    bassBoost.setStyleType(event.getTheme());
    virtualizer.setStyleType(event.getTheme());

    // refresh bass & virtual progress
    onBassChanged(BassChangedEvent.of(EffectManager.getInstance().getBassBoost()));
    onVirtualizerChanged(
        VirtualizerChangedEvent.of(EffectManager.getInstance().getVirtualizer()));

    needRefresh = true;
    if (equalizerAdapter != null) {
      equalizerAdapter.notifyDataSetChanged();
    }

    bindRotateTips();
  }

  @Subscribe
  public void onVirtualizerChanged(VirtualizerChangedEvent event) {
    virtualizer.setProgress((int) (event.getValue() * 100));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_bass_root;
  }

  /**
   * Records the starting orientation before the first layout load, so onConfigurationChanged only
   * reloads when it differs.
   */
  @Override
  protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    rootLayout = rootView.findViewById(R.id.equalizer_bass_root);
    reloadLayout(landscape = ScreenUtil.isLandscape(activity));
  }
}
