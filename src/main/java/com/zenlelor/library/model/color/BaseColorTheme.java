/*
 * Supplies the colours, drawable resource ids and built drawables for one colour theme, all
 * derived from a single packed int, themeColor. For switches, volume buttons, desktop bars and
 * equalizer items, ColorThemes.indexOfColor(themeColor) picks one of sixteen prebuilt images of
 * each kind. Thumb and rotate indicators are instead built at run time by tinting an overlay and
 * stacking it over a shared off image. Only themeColor is parcelled, compared in equals and
 * hashed, so setThemeColor changes the identity those methods see. The remaining getters return
 * fixed values or resource ids that do not depend on the colour.
 */
package com.zenlelor.library.model.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.content.res.AppCompatResources;

import app.equalizer.UiUtils;

import com.lb.library.DensityUtil;
import com.lb.library.SelectorUtils;

import music.equalizer.volume.sound.booster.R;

public class BaseColorTheme implements Parcelable {

  /**
   * Always builds a BaseColorTheme, so a parcelled subclass instance comes back as the base type,
   * carrying only its colour.
   */
  public static final Creator<BaseColorTheme> CREATOR = new Creator<BaseColorTheme>() {

    @Override
    public BaseColorTheme[] newArray(int size) {
      return new BaseColorTheme[size];
    }

    @Override
    public BaseColorTheme createFromParcel(Parcel in) {
      return new BaseColorTheme(in);
    }
  };
  /**
   * Each of these four arrays holds sixteen resources in the same slot order, so
   * ColorThemes.indexOfColor must yield 0 to 15 for the current colour, or the lookups below throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] switchOnIcons = new int[]{R.drawable.switch_on_01, R.drawable.switch_on_02, R.drawable.switch_on_03, R.drawable.switch_on_04, R.drawable.switch_on_05, R.drawable.switch_on_06, R.drawable.switch_on_07, R.drawable.switch_on_08, R.drawable.switch_on_09, R.drawable.switch_on_10, R.drawable.switch_on_11, R.drawable.switch_on_12, R.drawable.switch_on_13, R.drawable.switch_on_14, R.drawable.switch_on_15, R.drawable.switch_on_16};
  private static final int[] volumeButtonPressedIcons = new int[]{R.drawable.volume_btn_pressed_01, R.drawable.volume_btn_pressed_02, R.drawable.volume_btn_pressed_03, R.drawable.volume_btn_pressed_04, R.drawable.volume_btn_pressed_05, R.drawable.volume_btn_pressed_06, R.drawable.volume_btn_pressed_07, R.drawable.volume_btn_pressed_08, R.drawable.volume_btn_pressed_09, R.drawable.volume_btn_pressed_10, R.drawable.volume_btn_pressed_11, R.drawable.volume_btn_pressed_12, R.drawable.volume_btn_pressed_13, R.drawable.volume_btn_pressed_14, R.drawable.volume_btn_pressed_15, R.drawable.volume_btn_pressed_16};
  private static final int[] desktopBarOnIcons = new int[]{R.drawable.desktop_bar_on_01, R.drawable.desktop_bar_on_02, R.drawable.desktop_bar_on_03, R.drawable.desktop_bar_on_04, R.drawable.desktop_bar_on_05, R.drawable.desktop_bar_on_06, R.drawable.desktop_bar_on_07, R.drawable.desktop_bar_on_08, R.drawable.desktop_bar_on_09, R.drawable.desktop_bar_on_10, R.drawable.desktop_bar_on_11, R.drawable.desktop_bar_on_12, R.drawable.desktop_bar_on_13, R.drawable.desktop_bar_on_14, R.drawable.desktop_bar_on_15, R.drawable.desktop_bar_on_16};
  private static final int[] equalizerItemBgSelectIcons = new int[]{R.drawable.widget_equalizer_item_bg_select_01, R.drawable.widget_equalizer_item_bg_select_02, R.drawable.widget_equalizer_item_bg_select_03, R.drawable.widget_equalizer_item_bg_select_04, R.drawable.widget_equalizer_item_bg_select_05, R.drawable.widget_equalizer_item_bg_select_06, R.drawable.widget_equalizer_item_bg_select_07, R.drawable.widget_equalizer_item_bg_select_08, R.drawable.widget_equalizer_item_bg_select_09, R.drawable.widget_equalizer_item_bg_select_10, R.drawable.widget_equalizer_item_bg_select_11, R.drawable.widget_equalizer_item_bg_select_12, R.drawable.widget_equalizer_item_bg_select_13, R.drawable.widget_equalizer_item_bg_select_14, R.drawable.widget_equalizer_item_bg_select_15, R.drawable.widget_equalizer_item_bg_select_16};
  /**
   * Packed ARGB colour that the whole theme derives from; it stays 0 until setThemeColor or the
   * parcel constructor sets it.
   */
  private int themeColor;

  public BaseColorTheme() {
  }

  /**
   * Reads the colour from the same position writeToParcel wrote it to; any field added later must
   * be written and read in matching order.
   */
  protected BaseColorTheme(Parcel in) {
    this.themeColor = in.readInt();
  }

  /**
   * Redraws the source bitmap into a new ARGB_8888 bitmap through a SRC_IN filter, which keeps
   * each source pixel's alpha but replaces its colour with tintColor, so a shape mask becomes a
   * solid tinted shape.
   */
  private BitmapDrawable tintBitmap(Bitmap bitmap, int tintColor) {
    Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mutableBitmap);
    Paint paint = new Paint();
    paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);

    return new BitmapDrawable(mutableBitmap);
  }

  /**
   * Stacks foreground over background with the foreground tinted by color; the two branches reach
   * the same layering by different means.
   */
  private LayerDrawable createLayerDrawable(Drawable background, Drawable foreground, int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // LightingColorFilter multiplies each RGB channel by color's matching channel over 255 and
      // then adds 1, so a white pixel under color 0xff3366cc becomes about 0x3467cd. The filter is
      // set on the passed drawable itself.
      foreground.setColorFilter(new LightingColorFilter(color, 1));
      return new LayerDrawable(new Drawable[]{background, foreground});
    } else {
      // Older versions get a tinted copy of the bitmap instead, which needs foreground to be a
      // BitmapDrawable or the cast throws ClassCastException.
      return new LayerDrawable(new Drawable[]{background, tintBitmap(((BitmapDrawable) foreground).getBitmap(), color)});
    }
  }

  public Drawable getSwitchDrawable(Context context) {
    return SelectorUtils.createDrawableSelector(context, getSwitchIcons());
  }

  /**
   * Returns the shared off image first and the colour-specific on image second; getSwitchDrawable
   * hands this pair to SelectorUtils in that order.
   */
  public int[] getSwitchIcons() {
    return new int[]{R.drawable.switch_off, switchOnIcons[ColorThemes.indexOfColor(themeColor)]};
  }

  public int[] getSwatchColors() {
    return new int[]{0xff6cf19e, 0xff0ae1ff, 0xffa3e982, 0xffffd508, 0xffff4945};
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public Drawable getVolumeButtonDrawable(Context context) {
    return SelectorUtils.createDrawableSelector(context, getVolumeButtonIcons());
  }

  public int[] getVolumeButtonIcons() {
    return new int[]{R.drawable.volume_btn_normal, volumeButtonPressedIcons[ColorThemes.indexOfColor(themeColor)]};
  }

  public int getVolumeTextColor() {
    return Color.WHITE;
  }

  public int getWidgetBackground() {
    return R.drawable.widget_bg;
  }

  public int getEqualizerItemBackground() {
    return equalizerItemBgSelectIcons[ColorThemes.indexOfColor(themeColor)];
  }

  public int getDarkTextColor() {
    return 0xff000000;
  }

  public int getTitleBackground() {
    return R.drawable.widget_equalizer_title_white;
  }

  public int getUnselectedItemBackground() {
    return R.drawable.widget_equalizer_item_bg_unselected;
  }

  public int getLightTextColor() {
    return 0xffffffff;
  }

  public boolean isDark() {
    return false;
  }

  public void setThemeColor(int color) {
    themeColor = color;
  }

  public int getTitleSmallBackground() {
    return R.drawable.widget_equalizer_title_white_small;
  }

  /**
   * Unlike the switch and volume pairs, the colour-specific image comes first here and the shared
   * off image second.
   */
  public int[] getDesktopBarIcons() {
    return new int[]{desktopBarOnIcons[ColorThemes.indexOfColor(themeColor)], R.drawable.desktop_bar_off};
  }

  public int[] getDesktopWidgetIcons() {
    return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
  }

  public int getMainBackgroundColor() {
    return 0xff23232a;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires an exact class match, so a subclass instance never equals a base instance even when
    // the colours match; hashCode uses only the colour, which stays consistent with this.
    if (o == null || BaseColorTheme.class != o.getClass()) {
      return false;
    }

    BaseColorTheme that = (BaseColorTheme) o;

    return this.themeColor == that.themeColor;
  }

  @Override
  public int hashCode() {
    return this.themeColor;
  }

  public int getOnThemeColor() {
    return 0xffffffff;
  }

  public int getDividerColor() {
    return 0x14000000;
  }

  public int getEffectShadowColor() {
    return 0x1a000000;
  }

  public int getSelectedAlphaColor() {
    return 0x0dffffff;
  }

  public int getPressedAlphaColor() {
    return 0x0d000000;
  }

  public int getEffectPressColor() {
    return 0x1a000000;
  }

  public int getSelectItemColor() {
    return 0x14ffffff;
  }

  /**
   * Both stops are the same colour, so anything drawing these as a gradient gets the plain theme
   * colour; getThemeColorPair returns the same pair.
   */
  public int[] getThemeColors() {
    return new int[]{getThemeColor(), getThemeColor()};
  }

  public Drawable getEffectItemBackground(Context context) {
    return SelectorUtils.createDrawableSelector(context, new int[]{R.drawable.effect_item_bg_default, R.drawable.effect_item_bg_selected});
  }

  /**
   * On Arc devices or large screens the height is a fixed 12dp converted to pixels and the
   * dimension resource is ignored; otherwise the resource gives the pixel size directly.
   */
  public int getVolumeSeekBarHeight(Context context) {
    boolean arcSpecial = UiUtils.isArcDevice(context);
    if (arcSpecial || UiUtils.isLargeScreen(context)) {
      return DensityUtil.dp2px(context, 12f);
    } else {
      return context.getResources().getDimensionPixelSize(R.dimen.volume_seek_bar_height);
    }
  }

  /**
   * Uses the same device test as the height: 3.6 on Arc devices or large screens, otherwise the
   * resource dimension as a float with its unit conversion applied.
   */
  public float getVolumeSeekBarThumbScale(Context context) {
    boolean arcSpecial = UiUtils.isArcDevice(context);
    if (arcSpecial || UiUtils.isLargeScreen(context)) {
      return 3.6f;
    } else {
      return context.getResources().getDimension(R.dimen.volume_seek_bar_thumb_scale);
    }
  }

  public int getLightBackgroundColor() {
    return 0x08ffffff;
  }

  public int getMusicBgAlphaColor() {
    return 0x4d000000;
  }

  public int getDialogBackground() {
    return R.drawable.dialog_bg_black;
  }

  public int getDialogTextColor() {
    return Color.WHITE;
  }

  public int[] getThemeColorPair() {
    return new int[]{getThemeColor(), getThemeColor()};
  }

  /**
   * Off is used alone while disabled and, in every other state, as the bottom layer under the
   * theme-tinted on image. If getDrawable returns null for the on image, the call fails inside
   * createLayerDrawable.
   */
  public Drawable getRotateIndicatorDrawable(Context context) {
    Drawable off = AppCompatResources.getDrawable(context, R.drawable.rotate_indicator_off);
    Drawable on = AppCompatResources.getDrawable(context, R.drawable.rotate_indicator_on);

    Drawable colorfulDrawable = createLayerDrawable(off, on, getThemeColor());

    StateListDrawable drawable = new StateListDrawable();
    // The disabled entry is added first because StateListDrawable takes the first entry whose
    // state set matches.
    drawable.addState(SelectorUtils.STATE_DISABLED, off);
    drawable.addState(SelectorUtils.STATE_DEFAULT, colorfulDrawable);
    // Sets an initial state so the coloured layer shows before any view assigns its own state.
    drawable.setState(SelectorUtils.STATE_DEFAULT);
    return drawable;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.themeColor);
  }

  public int getDarkBackgroundColor() {
    return 0xff101113;
  }

  public int getThemeColor() {
    return this.themeColor;
  }

  /**
   * Built the same way as the rotate indicator, but from the thumb images.
   */
  public Drawable getThumbDrawable(Context context) {
    Drawable off = AppCompatResources.getDrawable(context, R.drawable.thumb_off);
    Drawable on = AppCompatResources.getDrawable(context, R.drawable.thumb_on);

    Drawable colorfulDrawable = createLayerDrawable(off, on, getThemeColor());

    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(SelectorUtils.STATE_DISABLED, off);
    drawable.addState(SelectorUtils.STATE_DEFAULT, colorfulDrawable);
    drawable.setState(SelectorUtils.STATE_DEFAULT);
    return drawable;
  }

  /** The grey used for disabled states, as ThemeViewApplier draws them. */
  public int getDisabledColor() {
    return 0xff808080;
  }

  /** Width of the vertical band slider's track in dp; the volume bar's height. */
  public float getSeekBarWidth(Context context) {
    // Converts the pixel height back to dp by dividing by density. For example, on a density-2.0
    // screen where dp2px turns 12dp into 24px, this returns 12.0. The int is promoted to float, so
    // the division does not truncate.
    return getVolumeSeekBarHeight(context) / context.getResources().getDisplayMetrics().density;
  }

  /** The unfilled part of the band slider's track. */
  public int getSeekBarColor() {
    return 0x14ffffff;
  }

  /** A theme is only a colour, so its title is that colour in hex. */
  public String getTitle() {
    // Masks off alpha before formatting so only six hex digits appear; themeColor 0xff12ab34 gives
    // "#12AB34".
    return String.format("#%06X", 0xffffff & themeColor);
  }
}
