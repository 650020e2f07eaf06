/*
 * Base dialog fragment that sizes, positions and styles its dialog window through overridable
 * hooks. onAttach records the host activity and orientation. onStart writes gravity, size, dim,
 * animation, soft-input mode and background into the window. onConfigurationChanged rewrites only
 * width and height, and only when the orientation flips. isBottomSheet switches gravity, animation
 * style and background together between a bottom-anchored sheet and a centred dialog.
 */
package com.zenlelor.library.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.lb.library.ScreenUtil;

import music.equalizer.volume.sound.booster.R;

public abstract class BaseDialogFragment extends DialogFragment {
   /**
    * Set in onAttach; onStart, getWidth and getBackgroundDrawable all read it, so they depend on
    * attach having run.
    */
   protected Activity activity;
   /**
    * Orientation last applied to the window, compared in onConfigurationChanged to detect a flip.
    */
   protected boolean isLandscape;
   private DialogInterface.OnDismissListener dismissListener;

   protected int getThemeResId() {
      int styleId;
      if (this.isBottomSheet()) {
         // Bottom sheets slide in; other dialogs use the scale animation.
         styleId = R.style.dialog_anim_translate_style;
      } else {
         styleId = R.style.dialog_anim_scale_style;
      }

      return styleId;
   }

   protected boolean isBottomSheet() {
      return false;
   }

   protected boolean isCancelableOnTouchOutside() {
      return true;
   }

   public void onAttach(Activity activity) {
      this.activity = activity;
      super.onAttach(activity);
      // Computed after super.onAttach from the host's current configuration.
      this.isLandscape = ScreenUtil.isLandscape(this.activity.getResources().getConfiguration());
   }

   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      boolean landscape = ScreenUtil.isLandscape(configuration);
      // Other configuration changes leave the window untouched; on a flip, getWidth and getHeight
      // receive the new configuration.
      if (this.isLandscape != landscape) {
         this.isLandscape = landscape;
         Window window = this.getDialog().getWindow();
         if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
               attributes.width = this.getWidth(configuration);
               attributes.height = this.getHeight(configuration);
               window.setAttributes(attributes);
            }
         }
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // No title and a Holo light dialog theme; size and position are still overridden in onStart.
      this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
      this.setShowsDialog(true);
      this.setCancelable(true);
   }

   public void onDismiss(DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);
      DialogInterface.OnDismissListener listener = this.dismissListener;
      if (listener != null) {
         listener.onDismiss(dialogInterface);
      }

   }

   public void onStart() {
      // Runs on every start, so the attributes are reapplied each time the dialog becomes visible
      // again.
      super.onStart();
      Dialog dialog = this.getDialog();
      Window window = dialog.getWindow();
      if (window != null) {
         Configuration configuration = this.activity.getResources().getConfiguration();
         WindowManager.LayoutParams attributes = window.getAttributes();
         attributes.gravity = this.getGravity();
         attributes.width = this.getWidth(configuration);
         attributes.height = this.getHeight(configuration);
         // Clearing the horizontal margin leaves placement to gravity and width alone.
         attributes.horizontalMargin = 0.0F;
         attributes.dimAmount = this.getDimAmount();
         attributes.windowAnimations = this.getThemeResId();
         // -1 means keep the window's existing soft-input mode; only other values are written.
         int softInputMode = this.getSoftInputMode();
         if (softInputMode != -1) {
            attributes.softInputMode = softInputMode;
         }

         window.setAttributes(attributes);
         window.setBackgroundDrawable(this.getBackgroundDrawable());
      }

      // Applied to the dialog itself, after the window attributes.
      dialog.setCanceledOnTouchOutside(this.isCancelableOnTouchOutside());
   }

   protected Drawable getBackgroundDrawable() {
      Drawable background;
      if (this.isBottomSheet()) {
         // Bottom sheets get a flat colour; centred dialogs use the dialog_bg_black drawable.
         background = new ColorDrawable(-1579033);
      } else {
         background = this.activity.getResources().getDrawable(R.drawable.dialog_bg_black);
      }

      return background;
   }

   /**
    * Dims whatever is behind the dialog to half.
    */
   protected float getDimAmount() {
      return 0.5F;
   }

   protected int getGravity() {
      int gravity;
      if (this.isBottomSheet()) {
         gravity = Gravity.BOTTOM;
      } else {
         gravity = Gravity.CENTER;
      }

      return gravity;
   }

   protected int getHeight(Configuration configuration) {
      return WindowManager.LayoutParams.WRAP_CONTENT;
   }

   protected int getSoftInputMode() {
      return -1;
   }

   /**
    * ScreenUtil is asked for the screen width scaled by 0.9, so centred dialogs don't span the
    * full width.
    */
   protected int getWidth(Configuration configuration) {
      return ScreenUtil.getScreenWidth(this.activity, 0.9F);
   }
}
