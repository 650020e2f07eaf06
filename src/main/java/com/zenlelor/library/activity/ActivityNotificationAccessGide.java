/*
 * Presents a dialog-sized guide that asks for notification access, closing when its button is
 * pressed. A static showing flag is set in start() before launch and again in onResume, and
 * cleared in onDestroy, so isShowing() reports whether a guide is open or starting. The window is
 * sized to 90% of the screen width with an 80% dim behind it. Tapping outside does not dismiss it.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.equalizer.UiUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.AndroidUtil;
import com.lb.library.DebugConfig;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;

import music.equalizer.volume.sound.booster.R;

public class ActivityNotificationAccessGide extends BaseActivity {
    /**
     * Static, so it is shared by every instance and readable without one.
     */
    private static boolean showing;

    public static boolean isShowing() {
        return showing;
    }

    public static void start(Context context) {
        // Set before launching, so isShowing() is already true while the activity is still
        // starting.
        showing = true;
        AndroidUtil.start(context, ActivityNotificationAccessGide.class);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        try {
            setTitle("");
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // 90% of the screen width; the height wraps the content.
            attributes.width = ScreenUtil.getScreenWidth(this, 0.9f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
            getWindow().setDimAmount(0.8f);
            // The sizing is wrapped in try; any exception leaves the default window size and is
            // logged only in debug builds.
            setFinishOnTouchOutside(false);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e("dev", e.getMessage());
            }
        }
        ((TextView) view.findViewById(R.id.gide_title)).setText(getString(R.string.notification_gide_title, getString(R.string.app_name)));
        TextView textView = view.findViewById(R.id.gide_button);
        textView.setOnClickListener(v -> onBackPressed());
        BaseColorTheme currentTheme = ThemeViewApplier.getInstance().getCurrentTheme();
        // The button background is a rounded selector built from two colours: the theme colour at
        // 90% alpha and the same colour at half brightness. The corner radius is 100dp converted
        // to pixels.
        ViewUtil.setBackground(textView, DrawableUtil.createRoundSelector(UiUtils.withAlpha(currentTheme.getThemeColor(), 0.9f), UiUtils.withBrightness(currentTheme.getThemeColor(), 0.5f), DensityUtil.dp2px(this, 100.0f)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_access_gide;
    }

    @Override
    protected boolean hasEdgeLighting() {
        // Opts this guide out of the base class's edge lighting.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only portrait on ordinary phones resizes the window again;
        // otherwise it keeps its current size.
        if (!UiUtils.isArcDevice(this) && !UiUtils.isLargeScreen(this) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = ScreenUtil.getScreenWidth(this, 0.9f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so a later start() can show the guide again.
        showing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }
}
