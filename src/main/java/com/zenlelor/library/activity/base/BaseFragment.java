/*
 * Base fragment that inflates its layout, keeps it themed and restores its hidden state. The final
 * onCreateView inflates getLayoutId, hands the view to initView, applies the current theme, then
 * registers with AppEventBus for later ThemeChangeEvents; onDestroyView unregisters. Hidden state
 * is saved under KEY_HIDDEN and reapplied with a hide transaction on restore. The host is cast to
 * BaseActivity, so any other host throws ClassCastException.
 */
package com.zenlelor.library.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.Subscribe;
import app.common.event.AppEventBus;
import app.equalizer.core.model.event.ThemeChangeEvent;

import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.StatusBarUtil;

public abstract class BaseFragment extends Fragment {
   protected BaseActivity activity;
   protected View rootView;

   private View inflateRootView(LayoutInflater inflater) {
      // Inflated with a null parent; the returned view becomes rootView.
      return inflater.inflate(this.getLayoutId(), null);
   }

   public void onAttach(Activity activity) {
      this.activity = (BaseActivity)activity;
      super.onAttach(activity);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Falls back to getActivity() if onAttach(Activity) has not set the host yet.
      if (this.activity == null) {
         this.activity = (BaseActivity)this.getActivity();
      }

   }

   /**
    * Final so every subclass gets the same inflate, theme and register order; customisation goes
    * through initView.
    */
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (this.activity == null) {
         this.activity = (BaseActivity)this.getActivity();
      }

      View view = this.inflateRootView(inflater);
      this.rootView = view;
      this.initView(view, inflater, savedInstanceState);
      // Theme applied directly first, then registration, so only later changes arrive by event.
      this.onThemeChange(new ThemeChangeEvent(ThemeViewApplier.getInstance().getCurrentTheme()));
      // One registration per created view, paired with the unregister in onDestroyView.
      AppEventBus.getInstance().register(this);
      return this.rootView;
   }

   public void onDestroyView() {
      AppEventBus.getInstance().unregister(this);
      super.onDestroyView();
   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Read back in onViewStateRestored.
      outState.putBoolean("KEY_HIDDEN", this.isHidden());
   }

   @Subscribe
   public void onThemeChange(ThemeChangeEvent event) {
      // Unlike BaseActivity, this always follows the theme's isDark, with no exception for any
      // host.
      StatusBarUtil.setDarkMode(this.activity, event.getTheme().isDark());
      ThemeViewApplier.getInstance().applyThemeRecursive(this.rootView, event.getTheme(), null);
   }

   // Hide the fragment again if it was hidden when its state was saved.
   public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      if (savedInstanceState != null) {
         if (savedInstanceState.getBoolean("KEY_HIDDEN", false)) {
            // Uses the host's support FragmentManager via getActivityFragmentManager.
            FragmentTransaction transaction = this.getActivityFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.commit();
         }

      }
   }

   protected FragmentManager getActivityFragmentManager() {
      return this.activity.getSupportFragmentManager();
   }

   protected abstract int getLayoutId();

   protected abstract void initView(View view, LayoutInflater inflater, Bundle savedInstanceState);
}
