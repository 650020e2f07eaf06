/*
 * Walks a view tree and restyles each view whose tag is one of a fixed set of strings, using
 * colours and drawables from a BaseColorTheme. A process-wide singleton holds the current theme;
 * it loads the theme lazily from ColorThemes, and setTheme saves it and posts a ThemeChangeEvent
 * when it changes. applyTheme starts a recursive walk in which tagged views are styled by
 * applyThemeToView and the "ignore" tag prunes a whole subtree. Tags this class does not recognise
 * go to an optional ThemeViewCallback. Toolbars get a separate pass that also turns their untagged
 * icons and text white.
 */
package com.zenlelor.library.model.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import app.equalizer.UiUtils;
import app.equalizer.core.model.event.ThemeChangeEvent;

import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.seekbar.SeekBar;
import com.google.android.material.tabs.TabLayout;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.SelectorUtils;
import com.lb.library.ViewUtil;

import app.common.event.AppEventBus;

import music.equalizer.volume.sound.booster.R;

/**
 * 主题视图应用器
 * 用于统一管理全局主题颜色的应用到所有视图
 */
public class ThemeViewApplier {

  /**
   * Created lazily by getInstance under a class lock; the outer null check skips the lock once the
   * instance exists.
   */
  private static ThemeViewApplier instance;
  /**
   * Null until the first getCurrentTheme call, which loads the saved theme; after that only
   * setTheme replaces it.
   */
  private BaseColorTheme currentTheme;

  // 获取单例实例
  public static ThemeViewApplier getInstance() {
    if (instance == null) {
      synchronized (ThemeViewApplier.class) {
        if (instance == null) {
          instance = new ThemeViewApplier();
        }
      }
    }
    return instance;
  }

  public static int getThemeColorOf(BaseColorTheme theme) {
    return theme.getThemeColor();
  }

  /**
   * The selected state shows a rounded gradient of colors, and any other state shows a rounded
   * solid shadowColor. The selected entry is added first because StateListDrawable uses the first
   * matching entry.
   */
  public static Drawable createSelectDrawable(Context context, int shadowColor, int[] colors) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(SelectorUtils.STATE_SELECTED, createGradientRoundedDrawable(context, colors));
    drawable.addState(SelectorUtils.STATE_DEFAULT, createRoundedDrawable(context, shadowColor));
    drawable.setState(SelectorUtils.STATE_DEFAULT);
    return drawable;
  }

  /**
   * Enabled views show selectedColor and disabled views show unselectedColor, each as a flat
   * ColorDrawable without rounded corners.
   */
  private static Drawable createColorStateDrawable(int selectedColor, int unselectedColor) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(SelectorUtils.STATE_DISABLED, new ColorDrawable(unselectedColor));
    drawable.addState(SelectorUtils.STATE_ENABLED, new ColorDrawable(selectedColor));
    drawable.setState(SelectorUtils.STATE_ENABLED);
    return drawable;
  }

  // 纯色圆角背景
  private static Drawable createRoundedDrawable(Context context, int color) {
    // With a single solid colour the orientation has no visible effect; the corner radius is 8dp
    // converted to pixels.
    GradientDrawable drawable = new GradientDrawable();
    drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
    drawable.setColor(color);
    drawable.setCornerRadius(DensityUtil.dp2px(context, 8f));
    return drawable;
  }

  private static Drawable createGradientRoundedDrawable(Context context, int[] colors) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
    // Colours run from top-left to bottom-right in array order.
    gradientDrawable.setColors(colors);
    gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 8f));
    return gradientDrawable;
  }

  /**
   * 应用主题到指定视图组的所有颜色
   *
   * @param view 根视图
   */
  public void applyTheme(View view) {
    // With no callback, views whose tags fall through every case in applyThemeToView are left
    // unchanged.
    applyThemeRecursive(view, getCurrentTheme(), null);
  }

  /**
   * 应用当前主题到指定视图，未识别的tag交给回调处理
   *
   * @param view     根视图
   * @param callback 主题应用回调
   */
  public void applyTheme(View view, ThemeViewCallback callback) {
    applyThemeRecursive(view, getCurrentTheme(), callback);
  }

  /**
   * 递归遍历视图层级，应用主题到所有支持的视图
   *
   * @param view     当前视图
   * @param theme    主题对象
   * @param callback 主题应用回调，用于处理自定义颜色应用逻辑
   */
  public void applyThemeRecursive(View view, BaseColorTheme theme, ThemeViewCallback callback) {
    if (view == null) {
      return;
    }
    final Object tag = view.getTag();
    // An "ignore" tag returns before the child loop, so neither this view nor any of its
    // descendants is restyled.
    if ("ignore".equals(tag)) {
      return;
    }
    // 优先处理当前视图
    if (tag != null) {
      // Only tagged views are styled; untagged views are skipped, but their children are still
      // visited.
      applyThemeToView(view, theme, callback, tag);
    }

    // Children are walked even after a toolbar pass, so a tagged view inside a toolbar is styled
    // once by applyToolbarTheme and again here, this time with the callback.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      // 递归处理子视图
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        applyThemeRecursive(viewGroup.getChildAt(i), theme, callback);
      }
    }
  }

  /**
   * 处理各种类型视图应用主题颜色
   *
   * @param view     目标视图
   * @param theme    主题对象
   * @param callback 主题应用回调
   */
  private void applyThemeToView(View view, BaseColorTheme theme, ThemeViewCallback callback, Object tag) {
    // 根据tag标识处理不同类型的视图
    if ("mainBackground".equals(tag) || "edgeBackground".equals(tag)) {
      view.setBackgroundColor(theme.getMainBackgroundColor());
    } else if ("toolbar".equals(tag)) {
      // The "toolbar" tag must sit on a ViewGroup, or this cast throws ClassCastException.
      applyToolbarTheme((ViewGroup) view, theme);
    } else if ("themeColor".equals(tag)) {
      // Text uses the theme colour while enabled and a fixed colour while disabled. The background
      // depends on isDark, which the base theme reports as false.
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(SelectorUtils
            .createDisabledColorList(theme.getThemeColor(), 0xff808080));
      }
      view.setBackgroundColor(theme.isDark() ? 0xfff4f4f4 : 0x08ffffff);
    } else if ("edgeThemeColor".equals(tag)) {
      // Unlike "themeColor", the text here gets one colour with no separate disabled colour.
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(theme.getThemeColor());
      }
      view.setBackgroundColor(theme.isDark() ? 0xfff4f4f4 : 0x08ffffff);
    } else if ("tabLayout".equals(tag)) {
      // Unselected tab text uses getOnThemeColor, while the selected tab's text and the indicator
      // use the theme colour.
      if (view instanceof TabLayout) {
        ((TabLayout) view).setTabTextColors(theme.getOnThemeColor(), theme.getThemeColor());
        ((TabLayout) view).setSelectedTabIndicatorColor(theme.getThemeColor());
      }
    } else if ("switchCompat".equals(tag)) {
      if (view instanceof SwitchCompat) {
        UiUtils.tintSwitch((SwitchCompat) view, getThemeColorOf(theme), 0xffd0d0d0);
      }
    } else if ("selectBox".equals(tag)) {
      // Views with this tag that are not checkboxes are left unchanged. The tint list is built
      // from the on-theme colour, the theme colour and a fixed colour.
      if (!(view instanceof AppCompatCheckBox)) {
        return;
      }
      AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
      int defaultColor = theme.getOnThemeColor();
      ColorStateList colorStateList = SelectorUtils.createCheckedColorList(defaultColor, theme.getThemeColor(), 0xff808080);
      CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
    } else if ("equalizerText".equals(tag)) {
      if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createDisabledColorList(theme
            .getOnThemeColor(), 0xff808080));
      } else if (view instanceof TextView) {
        ((TextView) view).setTextColor(SelectorUtils.createDisabledColorList(theme
            .getOnThemeColor(), 0xff808080));
      }
    } else if ("effectItem".equals(tag)) {
      ViewUtil.setBackground(view, theme.getEffectItemBackground(view.getContext()));
    } else if ("effectItemChild".equals(tag)) {
      // Text and icons change colour only through their selected state, turning to the theme
      // colour when selected.
      int colorSelected = theme.getThemeColor();
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(SelectorUtils
            .createSelectedColorList(0xffffffff, colorSelected));
      } else if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils
            .createSelectedColorList(0xffffffff, colorSelected));
      }
    } else if ("SelectItem".equals(tag) || "SelectItemBg".equals(tag)) {
      int shadowColor = theme.getSelectItemColor();
      // The selected gradient uses a fixed colour pair rather than the theme colour; only the
      // unselected fill comes from the theme.
      int[] colors = {0xff6a59f3, 0xfffa4054};
      if (view instanceof ShapeSelectItemView) {
        ShapeSelectItemView shapeSelectItemView = (ShapeSelectItemView) view;
        Drawable drawable = createSelectDrawable(view.getContext(), shadowColor, colors);
        shapeSelectItemView.setIconBackground(drawable);
        // Unselected text is the on-theme colour with its alpha forced to 0x80, about half
        // opacity, so 0xffffffff becomes 0x80ffffff.
        shapeSelectItemView.setTextColor(SelectorUtils.createSelectedColorList(
            ColorUtils.setAlphaComponent(theme.getOnThemeColor(), 0x80),
            theme.getOnThemeColor()));
      } else if (view instanceof ShapeTuneItemView) {
        ShapeTuneItemView shapeTuneItemView = (ShapeTuneItemView) view;
        Drawable drawable = createRoundedDrawable(view.getContext(), shadowColor);
        shapeTuneItemView.setIconBackground(drawable);
      } else if (view instanceof ImageView) {
        Drawable drawable = createRoundedDrawable(view.getContext(), shadowColor);
        ViewUtil.setBackground(view, drawable);
      }
      // This runs after the branches above, so for an ImageView tagged "SelectItemBg" the colour
      // background replaces the rounded drawable just set.
      if ("SelectItemBg".equals(tag)) {
        view.setBackgroundColor(theme.isDark() ? 0xfff4f4f4 : 0x08ffffff);
      }
    } else if ("borderStyle".equals(tag)) {
      if (!(view instanceof ImageView)) {
        return;
      }
      int shadowColor = theme.getSelectItemColor();
      int[] colors = {0xff6a59f3, 0xfffa4054};
      Drawable drawable = createSelectDrawable(view.getContext(), shadowColor, colors);
      ViewUtil.setBackground(view, drawable);
    } else if ("edgeChecked".equals(tag)) {
      // On dark themes the unchecked colour is a fixed translucent value; otherwise it is the
      // on-theme colour.
      int trackColor = theme.isDark() ? 0x66000000 : theme.getOnThemeColor();
      if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createDisabledColorList(trackColor, 0xff808080));
      } else if (view instanceof AppCompatCheckBox) {
        AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
        ColorStateList colorStateList = SelectorUtils.createCheckedColorList(trackColor, theme.getThemeColor(), 0xff808080);
        CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
      }
    } else if ("equalizerSelectBox".equals(tag)) {
      // Replaces the image with the theme's own switch selector, so the icon follows the resource
      // chosen for the current colour.
      if (view instanceof ImageView) {
        ((ImageView) view).setImageDrawable(theme.getSwitchDrawable(view.getContext()));
      }
    } else if ("spinnerIcon".equals(tag)) {
      if (!(view instanceof ImageView)) {
        return;
      }
      ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createPressedColorList(theme.getOnThemeColor(),
          theme.getThemeColor(), 0xff808080));
    } else if ("spinnerText".equals(tag)) {
      if (view instanceof TextView) {
        TextView textView = (TextView) view;
        textView.setTextColor(SelectorUtils.createDisabledColorList(theme.getOnThemeColor(), 0xff808080));
        // The arrow goes on the right side. setCompoundDrawables does not size the drawable, so
        // bounds are set from its minimum size first. DrawableCompat.wrap lets the tint list take
        // effect on older API levels.
        Drawable compoundLeft = AppCompatResources.getDrawable(view.getContext(), R.drawable.vector_arrow_down);
        if (compoundLeft != null) {
          Drawable drawable = DrawableCompat.wrap(compoundLeft);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          DrawableCompat.setTintList(drawable, SelectorUtils.createDisabledColorList(theme
              .getOnThemeColor(), 0xff808080));
          textView.setCompoundDrawables(null, null, drawable, null);
        }
      } else if (!(view instanceof ImageView)) {
        // Views that are neither text nor image views get a flat background that changes with the
        // enabled state.
        Drawable drawable = createColorStateDrawable(theme.getOnThemeColor(), 0xff808080);
        ViewUtil.setBackground(view, drawable);
      } else {
        ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils
            .createDisabledColorList(theme.getOnThemeColor(), 0xff808080));
      }
    } else if ("equalizerSeekBar".equals(tag)) {
      if (view instanceof SeekBar) {
        ((SeekBar) view).setColorTheme(theme);
      }
    } else if ("volumeIcon".equals(tag)) {
      if (!(view instanceof ImageView)) {
        return;
      }
      ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
    } else if ("volumeItem".equals(tag)) {
      // The background is the theme's per-colour volume button selector; text views also get the
      // theme's volume text colour.
      ViewUtil.setBackground(view, theme.getVolumeButtonDrawable(view.getContext()));
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(theme.getVolumeTextColor());
      }
    } else if ("divider".equals(tag)) {
      view.setBackgroundColor(theme.getDividerColor());
    } else if ("musicBgAlphaColor".equals(tag)) {
      view.setBackgroundColor(theme.getMusicBgAlphaColor());
    } else if ("gift_image".equals(tag)) {
      if (view instanceof ImageView) {
        // If the vector resource cannot be loaded, the image is left as it was.
        Drawable drawable = AppCompatResources.getDrawable(view.getContext(), R.drawable.vector_gift);
        if (drawable != null) {
          Drawable originDrawable = DrawableCompat.wrap(drawable);
          DrawableCompat.setTintList(originDrawable, ColorStateList.valueOf(theme.getOnThemeColor()));
          ((ImageView) view).setImageDrawable(originDrawable);
        }
      }
    } else if ("gift_count".equals(tag)) {
      if (view instanceof AppWallCountView) {
        AppWallCountView countView = (AppWallCountView) view;
        int textColor = theme.isDark() ? 0xffffffff : 0xff000000;
        countView.setTextColor(textColor);

        // Requires the count view's background to be a GradientDrawable, or the cast throws
        // ClassCastException. That same instance is recoloured and set back.
        Drawable background = countView.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        gradientDrawable.setColor(theme.getOnThemeColor());
        ViewUtil.setBackground(countView, gradientDrawable);
      }
    } else if ("volumeDialogIcon".equals(tag)) {
      view.setBackground(DrawableUtil.createSelectorDrawable(0x00000000, 0x1affffff));
    } else if (callback != null) {
      // Reached only when no tag above matched; with a null callback the view is left as it is.
      callback.onApplyCustomTheme(theme, tag, view);
    }
  }

  /**
   * 递归处理Toolbar或其子视图的颜色
   */
  public void applyToolbarTheme(ViewGroup parent, BaseColorTheme theme) {
    // The child count is read once; children are restyled in place, and none are added or removed.
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      View view = parent.getChildAt(i);
      // Tagged children go through the usual tag handling with no callback, so custom tags inside
      // a toolbar are not forwarded from here, and this method does not descend into them.
      if (view.getTag() != null) {
        applyThemeToView(view, theme, null, view.getTag());
      } else {
        // ImageButton is checked before ImageView, and ActionMenuItemView before TextView, because
        // each is a subclass of the later type. LightingColorFilter(0, white) zeroes every channel
        // and then adds white, so every visible pixel turns white while its alpha is kept.
        if (view instanceof ImageButton) {
          ViewUtil.setBackground(view, DrawableUtil.createSelectorDrawable(0x00000000, 0x33ffffff));
          ((ImageButton) view).setColorFilter(new LightingColorFilter(0, Color.WHITE));
        } else if (view instanceof ImageView) {
          ViewUtil.setBackground(view, DrawableUtil.createSelectorDrawable(0x00000000, 0x33ffffff));
          ((ImageView) view).setColorFilter(new LightingColorFilter(0, Color.WHITE));
        } else if (view instanceof ActionMenuItemView) {
          ViewUtil.setBackground(view, DrawableUtil.createSelectorDrawable(0x00000000, 0x33ffffff));
          ActionMenuItemView itemView = (ActionMenuItemView) view;
          itemView.setTextColor(Color.WHITE);

          // Index 0 of getCompoundDrawables is the left drawable; it is filtered the same way and
          // set back on its own, with the other three sides left empty.
          Drawable left = itemView.getCompoundDrawables()[0];
          if (left != null) {
            left.setColorFilter(new LightingColorFilter(0, Color.WHITE));
            itemView.setCompoundDrawables(left, null, null, null);
          }
        } else if (view instanceof TextView) {
          ViewUtil.setBackground(view, DrawableUtil.createSelectorDrawable(0x00000000, 0x33ffffff));
          ((TextView) view).setTextColor(Color.WHITE);
        }
        // Untagged containers are walked so that nested toolbar items are also turned white.
        if (view instanceof ViewGroup) {
          applyToolbarTheme((ViewGroup) view, theme);
        }
      }
    }
  }

  /**
   * 获取当前主题
   *
   * @return 当前主题对象
   */
  public BaseColorTheme getCurrentTheme() {
    // The first call reads the saved theme through ColorThemes; later calls return the cached
    // object.
    if (currentTheme == null) {
      currentTheme = ColorThemes.loadSavedTheme();
    }
    return currentTheme;
  }

  /**
   * 设置并保存当前主题
   *
   * @param theme 主题对象
   */
  public void setTheme(BaseColorTheme theme) {
    // Because equals compares class and colour, setting an equal theme does nothing, with no save
    // and no event. Otherwise the cache, the saved copy and the ThemeChangeEvent listeners are
    // updated, in that order.
    if (!theme.equals(getCurrentTheme())) {
      currentTheme = theme;
      ColorThemes.saveTheme(theme);
      AppEventBus.getInstance().post(new ThemeChangeEvent(currentTheme));
    }
  }

  // 主题应用回调接口，用于处理自定义颜色应用逻辑
  public interface ThemeViewCallback {

    /**
     * Receives the theme, the unmatched tag and the view; it is called once for each such view
     * reached during a walk that has a callback.
     */
    void onApplyCustomTheme(BaseColorTheme theme, Object tag, View view);
  }
}
