/*
 * Application that sets up shared services at startup and tracks foreground and background through
 * AppLifecycle's activity count. onCreate sets up exception handling and AppLifecycle, with itself
 * as count listener, then startup helpers, AppSetup and the LanguageManager callback.
 * onActivityCountChanged tells FloatWindowController whether the app is in the background. When
 * the count rises again after reaching zero, it flags the resume and schedules an edge-service
 * stop 500 ms later. Configuration changes go to LanguageManager and refresh EffectManager's
 * notification.
 */
package com.zenlelor.library.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

import androidx.multidex.MultiDex;

import app.audio.engine.manager.EffectManager;
import app.common.window.LanguageManager;
import core.equalizer.base.model.edge.FloatWindowController;
import app.equalizer.core.util.AppSetup;
import app.equalizer.EqualizerPreference;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.lb.library.AndroidUtil;
import com.lb.library.AppLifecycle;
import com.lb.library.DebugConfig;
import com.lb.library.ExceptionHandler;
import com.lb.library.thread.DelayedTaskHandler;
import com.lb.library.util.StartupHelper;

public class MyApplication extends EqualizerApplication implements AppLifecycle.ActivityCountListener {
   public static boolean sNotificationListenerEnabled = false;
   /**
    * True once the activity count has reached zero, cleared on the first rise after that.
    */
   private boolean mWasStopped = false;

   private void killIfResourcesMissing() {
      // Kills its own process when resources are null, before any setup below runs.
      if (this.getResources() == null) {
         Process.killProcess(Process.myPid());
      }

   }

   // Remembers when the activity count drops to zero and reacts once it rises again.
   public void onActivityCountChanged(int count) {
      // Example: count 1→0 marks background and sets mWasStopped; a later 0→1 clears background
      // and, because mWasStopped is set, schedules the task below.
      FloatWindowController.getInstance().setAppInBackground(count == 0);
      if (count == 0) {
         this.mWasStopped = true;
      }

      if (count > 0 && this.mWasStopped) {
         this.mWasStopped = false;
         FloatWindowController.getInstance().setResumedFromBackground(true);
         // Scheduled under the key "updateNotification" with a 500 ms delay; it sends
         // "action_edge_stop" to EqualizerEdgeService with no extra data.
         DelayedTaskHandler.scheduleDelayed("updateNotification", new Runnable() {
            public void run() {
               EqualizerEdgeService.sendAction(MyApplication.this.getApplicationContext(), "action_edge_stop", null);
            }
         }, 500L);
      }

   }

   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // MultiDex must be installed right after the base context is attached, before other classes
      // load.
      MultiDex.install(this);
   }

   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      LanguageManager.onAppConfigurationChanged(this, configuration);
      EffectManager.getInstance().refreshNotification();
   }

   public void onCreate() {
      super.onCreate();
      this.killIfResourcesMissing();
      // Debug is switched off before anything reads it; setDebug below receives this value.
      DebugConfig.debug = false;
      ExceptionHandler.getInstance().init(this.getApplicationContext(), false);

      AppLifecycle.getInstance().init(this);
      AppLifecycle.getInstance().setDebug(DebugConfig.debug);
      // Added right after init, so activity-count changes reach onActivityCountChanged.
      AppLifecycle.getInstance().addListener(this);
      StartupHelper.init();
      AndroidUtil.checkSignature(this, -1192748785);
      AppSetup.init(this);
      // The callback decides whether LanguageManager applies its language, based on the English
      // preference.
      LanguageManager.setCallback(new LanguageManager.Callback() {
         public boolean shouldApply() {
            // The English language applies only while its preference is on.
            return EqualizerPreference.getInstance().isUseEnglishEnabled();
         }
      });
   }
}
