/*
 * Runs the launch splash. It fades the content in and shows the privacy-policy prompt when
 * PrivacyPolicyHelper requires one. Only after agreement, or when no prompt is required, does it
 * initialize analytics and AppFlowHelper and post a delayed message. That message leads through
 * AppFlowHelper.showOnLaunch to starting EqualizerActivity and finishing the splash.
 * interceptCreate closes the splash at once when it is started for a provider or laid over an
 * already launched task.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.equalizer.AppFlowHelper;
import app.equalizer.CutoutHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.privacy.PrivacyPolicyCallback;
import com.prisario.privacy.PrivacyPolicyConfig;
import com.prisario.privacy.PrivacyPolicyHelper;
import com.lb.library.AndroidUtil;
import com.lb.library.AppLifecycle;

import music.equalizer.volume.sound.booster.R;

public class ActivityWelcome extends BaseActivity {
    /**
     * Bound to the creating thread's looper. Message 0 is the only one handled, and it triggers
     * the hand-off.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                proceedToMain();
            }
        }
    };

    /**
     * SDK setup runs only the first time, guarded by the launched flag. The 1.5 s delay is applied
     * on every call.
     */
    private void initAndProceed() {
        if (!AppLifecycle.getInstance().isLaunched()) {
            FirebaseAnalytics.getInstance(this);
            AppFlowHelper.init(getApplicationContext());
            AppFlowHelper.preload(getApplicationContext());
            AppLifecycle.getInstance().setLaunched(true);
        }
        handler.sendEmptyMessageDelayed(0, 1500L);
    }

    private void showPrivacyPolicy() {
        // Nothing continues until the user agrees, because in this branch initAndProceed is called
        // only from onAgree.
        if (PrivacyPolicyHelper.isPolicyRequired(this)) {
            PrivacyPolicyHelper.show(
                this,
                findViewById(R.id.privacy_policy_container),
                false,
                -13566111,
                new PrivacyPolicyCallback() {
                    @Override
                    public PrivacyPolicyConfig getConfig() {
                        PrivacyPolicyConfig config = new PrivacyPolicyConfig();
                        config.setTitle(getString(R.string.privacy_policy_title));
                        config.setCnUrl("https://policy.example/equalizer/AppPrivacy_cn.html");
                        config.setUrl("https://policy.example/equalizer/AppPrivacy.html");
                        return config;
                    }

                    @Override
                    public void onAgree() {
                        initAndProceed();
                    }
                }
            );
        } else {
            initAndProceed();
        }
    }

    private void proceedToMain() {
        // The main screen is opened from the Runnable handed to AppFlowHelper.showOnLaunch, not
        // directly.
        AppFlowHelper.showOnLaunch(this, new Runnable() {
            @Override
            public void run() {
                launchMainAndFinish();
            }
        });
    }

    private void launchMainAndFinish() {
        // Each initAndProceed call queues its own message, so clearing the queue here stops a
        // second pending message from opening the main screen again.
        handler.removeCallbacksAndMessages(null);
        EqualizerActivity.start(this);
        overridePendingTransition(R.anim.zoom_in, 0);
        AndroidUtil.end(this);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        AppFlowHelper.handleIntent(getIntent());
        CutoutHelper.applyCutoutMode(this);
        // Fades from 0.2 to full opacity over 1.2 s, finishing before the 1.5 s hand-off when no
        // policy prompt is shown.
        Animation fadeAnimation = new AlphaAnimation(0.2f, 1.0f);
        fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimation.setDuration(1200L);
        getContentView().startAnimation(fadeAnimation);
        showPrivacyPolicy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onDestroy() {
        // A splash left before the 1.5 s hand-off must not open the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // When started with the start_for_provider extra, the splash ends at once, and returning
        // true stops normal creation.
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            return true;
        }
        // When the splash is laid over an existing task after the app has already launched, it
        // closes, so no second main screen is started on top.
        if (!isTaskRoot() && AppLifecycle.getInstance().isLaunched()) {
            AndroidUtil.end(this);
            return true;
        }
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldSkipWelcome() {
        return true;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }
}
