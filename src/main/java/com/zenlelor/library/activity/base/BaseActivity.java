/*
 * Base activity that sends the user to the welcome screen until the app has been launched, and
 * otherwise builds the content view, themes it and keeps an optional edge-lighting overlay in
 * step. onCreate takes one of three paths: redirect to ActivityWelcome, let interceptCreate take
 * over, or run full setup. Only full setup registers with EdgeColorProvider and AppEventBus.
 * handled records that one of the first two paths ran, so onDestroy skips the bus unregister.
 * Subclasses supply getLayoutId and initViews and can tune hooks such as hasEdgeLighting,
 * isEdgeLightingAllowed and getStatusBarColor. Volume keys are consumed to drive EffectManager and
 * the volume dialog.
 */
package com.zenlelor.library.activity.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import org.greenrobot.eventbus.Subscribe;
import app.audio.engine.manager.EffectManager;
import app.audio.engine.manager.PlayerLauncher;
import app.common.event.AppEventBus;
import app.common.window.LanguageManager;
import core.equalizer.base.model.edge.EdgeColorProvider;
import core.equalizer.base.model.edge.EdgeLightingListener;
import app.equalizer.core.model.event.ThemeChangeEvent;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.ActivityNotificationAccessGide;
import com.zenlelor.library.activity.ActivitySetting;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.lb.library.AppLifecycle;
import com.lb.library.DebugConfig;
import com.lb.library.ScreenUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.VersionUtil;
import com.lb.library.permission.PermissionHelper;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements EdgeLightingListener, PermissionHelper.PermissionCallbacks {
   /**
    * Set by finish() and onDestroy(), cleared in onCreate, and read by isDestroyed() only below
    * API 17.
    */
   private boolean destroyed;
   /**
    * Inflated from getLayoutId() on the full-setup path only, and stays null after a welcome
    * redirect or an intercepted create; both initViews and onThemeChange use it.
    */
   protected View contentView;
   /**
    * Overlay stacked above contentView; null when hasEdgeLighting() is false or full setup did not
    * run, which is why every edge callback checks for null.
    */
   protected EdgeLightingView edgeLightingView;
   /**
    * True when onCreate redirected to the welcome screen or interceptCreate returned true; on
    * those paths the event-bus registration never happened.
    */
   protected boolean handled;

   static {
      // Runs once when the class loads, before any activity is created, so AppCompat can inflate
      // vector drawables from resources.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
   }

   @SuppressLint({"SourceLockedOrientationActivity"})
   private void applyOrientation() {
      try {
         // Arc and large-screen devices follow the sensor. Other devices are locked to
         // portrait, except on API 26 or while the volume dialog or notification-access guide
         // is showing, where no orientation is requested.
         if (UiUtils.isArcDevice(this) || UiUtils.isLargeScreen(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            return;
         }

         if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && !ActivityVolumeDialog.isDialogVisible() && !ActivityNotificationAccessGide.isShowing()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
         }
      } catch (Exception e) {
         if (DebugConfig.debug) {
            Log.e("mira", e.getMessage());
         }

         return;
      }

   }

   /**
    * GONE rather than INVISIBLE takes the overlay out of layout entirely; a null overlay is
    * ignored.
    */
   private void setEdgeLightingVisible(boolean visible) {
      EdgeLightingView view = this.edgeLightingView;
      if (view != null) {
         int visibility;
         if (visible) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         view.setVisibility(visibility);
      }

   }

   /**
    * Called once from onCreate's full path with the inflated contentView, after setContentView and
    * before the first theme is applied, so views created here get themed.
    */
   protected abstract void initViews(View view, Bundle savedInstanceState);

   public View getContentView() {
      return this.contentView;
   }

   /**
    * Inflated with a null parent, so the layout's root is not attached to any container at inflate
    * time.
    */
   protected abstract int getLayoutId();

   public EdgeLightingView getEdgeLightingView() {
      return this.edgeLightingView;
   }

   /**
    * Colour handed to StatusBarHelper.setNavigationBarStyle on every theme change; subclasses
    * override it to follow the theme.
    */
   protected int getStatusBarColor(BaseColorTheme theme) {
      return 16777216;
   }

   /**
    * Reached only after the welcome check passes. Returning true skips all view setup and sets
    * handled. An override that doesn't call super loses the orientation request, because
    * applyOrientation is private.
    */
   protected boolean interceptCreate(Bundle savedInstanceState) {
      this.applyOrientation();
      return false;
   }

   /**
    * Returning true lets this activity open before AppLifecycle reports the app as launched,
    * skipping the welcome redirect.
    */
   protected boolean shouldSkipWelcome() {
      return false;
   }

   /**
    * When true, onEdgeLightingEnabledChanged shows the overlay exactly as enabled; the default
    * false also requires playback.
    */
   protected boolean isEdgeLightingAllowed() {
      return false;
   }

   /**
    * When false, onCreate sets contentView directly as the window content and edgeLightingView
    * stays null.
    */
   protected boolean hasEdgeLighting() {
      return true;
   }

   protected boolean shouldSetStatusBar() {
      return true;
   }

   public void updateEdgeLighting(boolean visible) {
      EqualizerPreference preference = EqualizerPreference.getInstance();
      // Both the preference and the caller's flag must be true. Example: preference off, visible
      // true → false → overlay GONE.
      visible = preference.isLightingEnabled() && visible;
      this.setEdgeLightingVisible(visible);
   }

   protected void attachBaseContext(Context context) {
      // Every resource this activity resolves comes from the context LanguageManager returns.
      super.attachBaseContext(LanguageManager.attachContext(context));
   }

   public void onPermissionsGranted(int requestCode, List<String> permissions) {
   }

   /**
    * Example: enabled true, not allowed, nothing playing → enabled becomes false → overlay GONE.
    */
   public void onEdgeLightingEnabledChanged(boolean enabled) {
      // Subclasses that allow edge lighting pass the flag through. The rest show it only when it
      // is enabled and PlayerLauncher reports music playing.
      if (!this.isEdgeLightingAllowed()) {
         if (enabled) {
            enabled = PlayerLauncher.isPlaying();
         } else {
            enabled = false;
         }
      }

      this.setEdgeLightingVisible(enabled);
   }

   public void finish() {
      // Marked before super.finish() so isDestroyed() on old platforms reports true as soon as
      // finishing starts.
      this.destroyed = true;
      super.finish();
   }

   public void onEdgeLightingUpdated() {
   }

   public void onPermissionsDenied(int requestCode, List<String> permissions) {
   }

   // Before API 17 the framework has no isDestroyed(), so the flag set in finish()/onDestroy() is used.
   public boolean isDestroyed() {
      return VersionUtil.isAtLeast(17) ? super.isDestroyed() : this.destroyed;
   }

   /**
    * Colours from EdgeColorProvider go straight to the overlay and are dropped when there is none.
    */
   public void onEdgeColorsChanged(int[] colors) {
      EdgeLightingView view = this.edgeLightingView;
      if (view != null) {
         view.setColors(colors);
      }

   }

   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      LanguageManager.onActivityConfigurationChanged(this, configuration);
   }

   @SuppressLint({"NewApi"})
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // LanguageManager gets this activity and its saved state right after super.onCreate, before
      // any branch below runs.
      LanguageManager.onActivityCreate(this, savedInstanceState);
      this.destroyed = false;
      // Until the app has been launched, redirect to the welcome screen.
      if (!this.shouldSkipWelcome() && !AppLifecycle.getInstance().isLaunched()) {
         // Set before finish() so the later onDestroy skips unregistering a bus subscriber that
         // was never registered.
         this.handled = true;
         Intent intent = new Intent(this, ActivityWelcome.class);
         // The action, data and type of the incoming intent are passed on to the welcome screen.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         if (this.getIntent() != null) {
            intent.setAction(this.getIntent().getAction());
            intent.setDataAndType(this.getIntent().getData(), this.getIntent().getType());
         }

         this.startActivity(intent);
         // Finishing at once keeps this activity off the back stack beneath the welcome screen.
         this.finish();
      } else if (this.interceptCreate(savedInstanceState)) {
         this.handled = true;
      } else {
         if (this.shouldSetStatusBar()) {
            StatusBarUtil.setImmersive(this, false);
         }

         AppLifecycle.getInstance().init(this.getApplication());
         // Both registrations are paired with removal in onDestroy.
         EdgeColorProvider.getInstance().addListener(this);
         AppEventBus.getInstance().register(this);
         ScreenUtil.isLandscape(this.getResources().getConfiguration());
         this.contentView = this.getLayoutInflater().inflate(this.getLayoutId(), null);
         View rootView;
         if (this.hasEdgeLighting()) {
            // Starts GONE; its real visibility is decided by onEdgeLightingEnabledChanged at the
            // end of onCreate.
            this.edgeLightingView = new EdgeLightingView(this);
            this.edgeLightingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.edgeLightingView.setVisibility(View.GONE);
            this.edgeLightingView.applyThemeSettings();
            FrameLayout layout = new FrameLayout(this);
            layout.addView(this.contentView);
            // Added after contentView, so the overlay draws on top of the content.
            layout.addView(this.edgeLightingView);
            rootView = layout;
         } else {
            rootView = this.contentView;
         }

         this.setContentView(rootView);
         this.initViews(this.contentView, savedInstanceState);
         // The current theme is applied directly here; the bus subscription only delivers theme
         // changes posted later.
         this.onThemeChange(new ThemeChangeEvent(ThemeViewApplier.getInstance().getCurrentTheme()));
         this.onEdgeLightingEnabledChanged(EqualizerPreference.getInstance().isLightingEnabled());
      }
   }

   protected void onDestroy() {
      this.destroyed = true;
      LanguageManager.onActivityDestroy(this);
      // Runs on every path, including ones where addListener was never called.
      EdgeColorProvider.getInstance().removeListener(this);
      if (!this.handled) {
         AppEventBus.getInstance().unregister(this);
      }

      super.onDestroy();
   }

   // Volume keys open the volume dialog and change the volume by one step.
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Keys other than volume, and any key on the welcome screen, get default handling.
      if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
         return super.onKeyDown(keyCode, event);
      } else if (this instanceof ActivityWelcome) {
         return super.onKeyDown(keyCode, event);
      } else {
         // The dialog opens only if not already visible, so repeated presses adjust the volume
         // without reopening it.
         if (!ActivityVolumeDialog.isDialogVisible()) {
            ActivityVolumeDialog.show(this);
         }

         // Volume up raises the volume and volume down lowers it, one step per press. Returning true
         // consumes the key.
         EffectManager.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
         return true;
      }
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Results go to PermissionHelper with this activity as its callbacks object, so subclasses
      // react by overriding onPermissionsGranted or onPermissionsDenied.
      PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
   }

   protected void onResume() {
      super.onResume();
      LanguageManager.onActivityResume(this);
   }

   @Subscribe
   public void onThemeChange(ThemeChangeEvent event) {
      BaseColorTheme theme = event.getTheme();
      boolean darkStatusBar;
      if (!(this instanceof ActivitySetting) && theme.isDark()) {
         darkStatusBar = true;
      } else {
         darkStatusBar = false;
      }

      StatusBarUtil.setDarkMode(this, darkStatusBar);
      StatusBarHelper.setNavigationBarStyle(this, this.getStatusBarColor(theme), theme.isDark());
      ThemeViewApplier.getInstance().applyThemeRecursive(this.contentView, theme, null);
   }

   public void onEdgeStyleChanged() {
      EdgeLightingView view = this.edgeLightingView;
      if (view != null) {
         // Re-reads edge style into the overlay; ignored when there is none.
         view.applyThemeSettings();
      }

   }
}
