/*
 * Builds the settings screen. initViews wires each preference row to this activity's click or
 * change listener. onResume re-reads permission, update-reminder, listener-access and
 * battery-optimization state into those rows each time the screen returns. onSaveInstanceState and
 * initViews together keep the scroll position across recreation. Notification permission, battery
 * optimization and notification-listener access are requested through dialogs or system settings
 * screens, and the outcome is read back on return, in onResume or in onActivityResult for request
 * code 123. The batteryOptimizationPending flag links a settings launch to the success toast shown
 * on the next resume.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import app.audio.engine.event.PlayStateEvent;
import app.audio.engine.manager.EffectManager;
import app.audio.update.UpdateManager;
import app.common.window.LanguageManager;
import app.dialog.MaxVolumeDialog;
import app.ui.core.model.permission.Permission;
import app.ui.core.model.permission.PermissionManager;
import app.equalizer.AppFlowHelper;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivitySettingIpad;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.PreferenceItemView;
import com.prisario.equalizer.service.EqualizerService;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyConfig;
import com.lb.library.AndroidUtil;
import com.lb.library.DebugConfig;
import com.lb.library.LogUtil;
import com.lb.library.RomUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.dialog.BaseDialog;

import org.greenrobot.eventbus.Subscribe;

import music.equalizer.volume.sound.booster.R;

public class ActivitySetting extends BaseActivity implements View.OnClickListener,
        PreferenceItemView.OnPreferenceChangedListener {
    /**
     * The notification-use row and this divider are hidden together once the notification
     * permission is granted, and refreshPreferences reads the row's visibility as the previous
     * grant state.
     */
    private View notificationUseDivider;
    private PreferenceItemView notificationUsePref;
    /**
     * The access row and this divider are hidden in onResume while notification-listener access is
     * enabled, and shown otherwise.
     */
    private View notificationAccessDivider;
    private PreferenceItemView notificationAccessPref;
    private PermissionManager permissionManager;
    private PreferenceItemView notificationStylePref;
    private PreferenceItemView eqSwitchPref;
    private PreferenceItemView englishLanguagePref;
    private PreferenceItemView updateReminderPref;
    private ScrollView scrollView;
    /**
     * Set when a battery-optimization screen is about to be launched on API 23+ and cleared on the
     * next onResume, which toasts success only if the exemption is now held.
     */
    private boolean batteryOptimizationPending;

    /**
     * Reads the row's current visibility as the last known grant state before updating it, so the
     * notification refresh at the end fires only on the change from not granted to granted, not on
     * every resume.
     */
    private void refreshPreferences() {
        boolean wasEnabled = ViewUtil.isGone(notificationUsePref);
        boolean isEnabled = permissionManager.check(this, Permission.TYPE_NOTIFICATION).getStatus() == Permission.STATUS_GRANTED;
        ViewUtil.setGone(notificationUsePref, isEnabled);
        ViewUtil.setGone(notificationUseDivider, isEnabled);
        if (isEnabled) {
            // Stored style 0 shows the normal label, and any other style shows the volume label.
            notificationStylePref.setSummery((EqualizerPreference.getInstance().getNotifyStyle() == 0) ? R.string.volume_item_normal : R.string.volume);
        } else {
            notificationStylePref.setSummeryVisible(false);
        }
        // Example: the row was visible before (wasEnabled false) and the permission is now granted
        // (isEnabled true), so the notification is refreshed once. On the next resume the row is
        // already gone, wasEnabled is true, and the refresh is skipped.
        if (!wasEnabled && isEnabled) {
            EffectManager.getInstance().refreshNotification();
            if (DebugConfig.debug) {
                Log.e("devlog", "ActivitySetting ---> \u53d1\u9001\u901a\u77e5");
            }
        }
    }

    @SuppressLint({"BatteryLife"})
    private boolean requestIgnoreBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Set before any launch is tried, so it stays true even when every attempt fails;
            // onResume clears it either way.
            batteryOptimizationPending = true;
            if (RomUtil.isMiui()) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                    intent.putExtra("package_name", context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception exception) {
                    LogUtil.logError(getClass().getSimpleName(), exception);
                }
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package: URI limits the system prompt to this app.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception exception2) {
                LogUtil.logError(getClass().getSimpleName(), exception2);

                // Last fallback: the system list of apps, with no package preselected.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception exception3) {
                    LogUtil.logError(getClass().getSimpleName(), exception3);
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * The positive button closes all dialogs first and then runs the launch chain; a false result
     * is reported as a toast.
     */
    private void showBatteryOptimizationDialog() {
        CommonDialog.Params builder = UiUtils.buildDialogStyle(this);
        builder.title = getString(R.string.avoid_stop_title);
        builder.message = getString(R.string.avoid_stop_content);
        builder.positiveText = getString(R.string.grant_permission);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            BaseDialog.dismissAll();
            if (!requestIgnoreBatteryOptimization(ActivitySetting.this)) {
                ToastUtil.show(ActivitySetting.this, R.string.open_permission_failed);
            }
        };
        CommonDialog.show(this, builder);
    }

    /**
     * The message embeds the permission's label. Confirming hands the request to
     * PermissionManager, and refreshPreferences reads the outcome on the next resume.
     */
    private void showNotificationPermissionDialog(Permission permissionItem) {
        CommonDialog.Params builder = UiUtils.buildDialogStyle(this);
        builder.title = getString(R.string.float_window_permission_title);
        builder.message = getString(R.string.notification_permission_tip, permissionItem.getLabel());
        builder.positiveText = getString(R.string.permission_open);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            permissionManager.request(ActivitySetting.this, permissionItem);
            BaseDialog.dismissAll();
        };
        CommonDialog.show(this, builder);
    }

    /**
     * Pad-sized screens get ActivitySettingIpad instead of this class.
     */
    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivitySettingIpad.class : ActivitySetting.class);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // On devices UiUtils.isArcDevice reports, the status bar spacer is removed; elsewhere it
        // is sized to the status bar height.
        if (UiUtils.isArcDevice(this)) {
            ViewUtil.setGone(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ThemeViewApplier.getInstance().applyToolbarTheme(toolbar, ThemeViewApplier.getInstance().getCurrentTheme());
        permissionManager = PermissionManager.getInstance();
        ScrollView scrollView = rootView.findViewById(R.id.setting_scrollview);
        this.scrollView = scrollView;
        // Restoring is posted because the scroll view and its child have no height until layout
        // has run. The saved value is the fraction of the content reached by the viewport's bottom
        // edge, so scroll = childHeight * percent - viewport height. With child 2000, viewport 800
        // and percent 0.6 the view scrolls to 400; if the child grows to 2500 it scrolls to 700,
        // keeping the same bottom fraction.
        if (savedInstanceState != null) {
            float percent = savedInstanceState.getFloat("scrollPercent", 0f);
            scrollView.post(() -> {
                int scrollViewHeight = scrollView.getHeight();
                int childHeight = scrollView.getChildAt(0).getHeight();
                int scrollValue = (int) (childHeight * percent - scrollViewHeight);
                scrollView.scrollTo(0, scrollValue);
            });
        }
        rootView.findViewById(R.id.pref_tips).setOnClickListener(this);
        rootView.findViewById(R.id.pref_privacy_policy).setOnClickListener(this);
        PreferenceItemView eqSwitchControl = rootView.findViewById(R.id.pref_eq_switch_control);
        eqSwitchPref = eqSwitchControl;
        eqSwitchControl.setOnPreferenceChangedListener(this);
        PreferenceItemView englishLanguage = rootView.findViewById(R.id.pref_english_language);
        englishLanguagePref = englishLanguage;
        englishLanguage.setOnPreferenceChangedListener(this);
        PreferenceItemView updateReminder = rootView.findViewById(R.id.pref_update_reminder);
        updateReminderPref = updateReminder;
        updateReminder.setOnClickListener(this);
        rootView.findViewById(R.id.pref_check_update).setOnClickListener(this);
        PreferenceItemView notifyAccess = rootView.findViewById(R.id.pref_notification_access);
        notificationAccessPref = notifyAccess;
        notifyAccess.setOnClickListener(this);
        notificationAccessDivider = rootView.findViewById(R.id.notification_access_divider);
        PreferenceItemView notifyUse = rootView.findViewById(R.id.setting_notification_use);
        notificationUsePref = notifyUse;
        notifyUse.setOnClickListener(this);
        notificationUseDivider = rootView.findViewById(R.id.setting_notification_use_divider);
        PreferenceItemView notifyStyle = rootView.findViewById(R.id.pref_notification_style);
        notificationStylePref = notifyStyle;
        notifyStyle.setOnClickListener(this);
        View alwaysRun = rootView.findViewById(R.id.pref_always_run);
        View alwaysRunDivider = rootView.findViewById(R.id.pref_always_run_divider);
        // The always-run row and its divider appear only on API 23 and later, matching the guard
        // in requestIgnoreBatteryOptimization.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alwaysRun.setVisibility(View.VISIBLE);
            alwaysRunDivider.setVisibility(View.VISIBLE);
            alwaysRun.setOnClickListener(this);
        } else {
            alwaysRun.setVisibility(View.GONE);
            alwaysRunDivider.setVisibility(View.GONE);
        }
        // Asynchronous update query; the new tag is shown only when the result reports an update.
        UpdateManager.getInstance().queryUpdate(this, updateInfo -> {
            boolean hasUpdate = updateInfo.hasUpdate();
            View newTag = rootView.findViewById(R.id.check_update_new);
            ViewUtil.setGone(newTag, !hasUpdate);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean value) {
        // The equalizer-switch row passes EffectManager's current enabled flag back to
        // setEqualizerEnabled, with false as the second argument, and then calls apply(). Neither
        // branch reads the value argument.
        if (preferenceItemView.getId() == R.id.pref_eq_switch_control) {
            EffectManager.getInstance().setEqualizerEnabled(EffectManager.getInstance().isEqualizerEnabled(), false);
            EffectManager.getInstance().apply();
        } else if (preferenceItemView.getId() == R.id.pref_english_language) {
            // A language change reloads the locale through LanguageManager and rebuilds the
            // notification only while EqualizerService is running.
            LanguageManager.refresh(this);
            if (EqualizerService.isRunning()) {
                EffectManager.getInstance().refreshNotification();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code passed to openNotificationListenerSettings in onClick. Only the
        // row is hidden here; onResume later also handles its divider.
        if (requestCode == 123) {
            if (UiUtils.isNotificationListenerEnabled(this)) {
                notificationAccessPref.setVisibility(View.GONE);
            } else {
                ToastUtil.show(this, R.string.play_bar_permission_error);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pref_tips) {
            // Help is shown as a MaxVolumeDialog fragment created with argument 1.
            MaxVolumeDialog.newInstance(1).show(getSupportFragmentManager(), "DialogHelp");
        } else if (view.getId() == R.id.pref_privacy_policy) {
            PrivacyPolicyConfig config = new PrivacyPolicyConfig();
            config.setTitle(getString(R.string.privacy_policy_title));
            config.setCnUrl("https://policy.example/equalizer/AppPrivacy_cn.html");
            config.setUrl("https://policy.example/equalizer/AppPrivacy.html");
            PrivacyPolicyActivity.start(this, config);
        } else if (view.getId() == R.id.setting_notification_use) {
            showNotificationPermissionDialog(Permission.fromType(Permission.TYPE_NOTIFICATION));
        } else if (view.getId() == R.id.pref_notification_access) {
            // The listener settings are opened for result with code 123, and the guide activity is
            // started right after.
            UiUtils.openNotificationListenerSettings(this, 123);
            ActivityNotificationAccessGide.start(this);
        } else if (view.getId() == R.id.pref_always_run) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the app is already exempt, a success toast appears at once; otherwise the
                // explanation dialog leads to requestIgnoreBatteryOptimization.
                if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
                    ToastUtil.show(this, R.string.avoid_success);
                } else {
                    showBatteryOptimizationDialog();
                }
            }
        } else if (view.getId() == R.id.pref_notification_style) {
            // The style screen is opened from a Runnable handed to AppFlowHelper.showBeforeAction
            // rather than started directly.
            AppFlowHelper.showBeforeAction(this, new Runnable() {
                @Override
                public void run() {
                    ActivityNotificationStyle.start(ActivitySetting.this);
                }
            });
        } else if (view.getId() == R.id.pref_update_reminder) {
            // Flips the stored reminder flag and mirrors the new value in the row's selected
            // state; onResume re-reads it from UpdateManager.
            boolean isOpen = UpdateManager.getInstance().isReminderEnabled();
            UpdateManager.getInstance().setReminderEnabled(!isOpen);
            updateReminderPref.setSelected(!isOpen);
        } else if (view.getId() == R.id.pref_check_update) {
            UpdateManager.getInstance().checkUpdate(this);
        }
    }

    /**
     * EventBus handler that forwards the play state to the inherited updateEdgeLighting.
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updateEdgeLighting(event.isPlaying());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-reads state that may have changed in system settings or other screens
        // while this one was hidden.
        updateReminderPref.setSelected(UpdateManager.getInstance().isReminderEnabled());
        eqSwitchPref.refreshState();
        englishLanguagePref.refreshState();
        refreshPreferences();
        // When listener access is missing, the row is shown unselected together with its divider.
        if (UiUtils.isNotificationListenerEnabled(this)) {
            notificationAccessPref.setVisibility(View.GONE);
            notificationAccessDivider.setVisibility(View.GONE);
        } else {
            notificationAccessPref.setVisibility(View.VISIBLE);
            notificationAccessPref.setSelected(false);
            notificationAccessDivider.setVisibility(View.VISIBLE);
        }
        // The flag is used once. The toast appears only if the exemption is now held, and nothing
        // is shown if it was refused.
        if (batteryOptimizationPending) {
            batteryOptimizationPending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
                ToastUtil.show(this, R.string.avoid_success);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when the content has zero height, which avoids dividing by zero; the
        // restore in initViews then reads 0f as its default.
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int scrollViewHeight = scrollView.getHeight();
            int childHeight = scrollView.getChildAt(0).getHeight();
            if (childHeight > 0) {
                // Example: scrollY 400, viewport 800 and content 2000 give (400 + 800) / 2000 =
                // 0.6.
                float percent = (float) (scrollY + scrollViewHeight) / (float) childHeight;
                outState.putFloat("scrollPercent", percent);
            }
        }
    }
}
