/*
 * Main screen: it hosts the library content and a sliding menu in a DrawerLayout, and ties the
 * record-audio permission to the equalizer effect. interceptCreate prepares EffectManager;
 * initViews then sets up the drawer and, on a fresh start, both fragments. After that it either
 * asks for the permission on the first run or restores the effect state. Permission callbacks and
 * results for request codes 12580, 103 and 12590 feed back into EffectManager, the library
 * fragment or the player. onResume re-checks the permission and notification-listener access and
 * starts the remote service, which onDestroy stops. The drawer's open state survives recreation
 * under the "show_menu" key.
 */
package com.zenlelor.library.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.equalizer.AppFlowHelper;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;
import app.equalizer.core.model.event.ThemeChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.activity.fragment.LibraryFragment;
import com.zenlelor.library.activity.fragment.SlidingMenuFragment;
import com.zenlelor.library.activity.ipad.EqualizerActivityIpad;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.equalizer.service.EqualizerRemoteService;
import com.prisario.equalizer.service.EqualizerService;
import com.lb.library.AndroidUtil;
import com.lb.library.ClassUtil;
import com.lb.library.DensityUtil;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import java.util.List;

import app.audio.engine.manager.EffectManager;
import module.audio.control.NotificationSettings;
import app.audio.engine.manager.PlayerLauncher;
import app.audio.engine.event.PlayStateEvent;
import music.equalizer.volume.sound.booster.R;

public class EqualizerActivity extends BaseActivity {
    /**
     * The single permission the equalizer depends on; it is used both for checks and for requests.
     */
    private static final String[] recordPermissions = {"android.permission.RECORD_AUDIO"};
    private DrawerLayout drawerLayout;

    /**
     * Sets the flag through EffectManager and then calls apply, so the change takes effect
     * immediately.
     */
    private void setEqualizerEnabled(boolean enabled) {
        EffectManager.getInstance().setEqualizerEnabled(enabled, true);
        EffectManager.getInstance().apply();
    }

    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? EqualizerActivityIpad.class : EqualizerActivity.class);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        if (UiUtils.isArcDevice(this)) {
            ViewUtil.setGone(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        }

        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation(DensityUtil.dp2px(this, 4));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        View menuContainer = findViewById(R.id.main_menu_container);
        // The menu is 80% of the screen width and full height, anchored at the start edge. For
        // example, a 1080px-wide screen gives an 864px menu.
        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(this) * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.START;
        menuContainer.setLayoutParams(layoutParams);

        // Reopens the drawer without animation if it was open before recreation;
        // onRestoreInstanceState repeats the same check.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("show_menu")) {
                drawerLayout.openDrawer(GravityCompat.START, false);
            }
        }
        // Consume touches so they don't reach the content behind the menu
        findViewById(R.id.main_menu_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Only on a fresh start. After recreation the fragment manager restores both fragments
        // itself, and replacing them again would build new instances.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_container, new LibraryFragment(), LibraryFragment.class.getSimpleName());
            fragmentTransaction.replace(R.id.main_menu_container, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }

        // The first-run flag is cleared before asking, so the automatic prompt appears once. Later
        // launches restore the effect state only when the permission is already held; without it,
        // neither happens.
        if (EqualizerPreference.getInstance().isFirstPermissions()) {
            EqualizerPreference.getInstance().setFirstPermissions(false);
            requestRecordPermission();
        } else if (hasRecordPermission()) {
            EffectManager.getInstance().restoreState();
        }

        AppFlowHelper.onMainCreate(this, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    protected int getStatusBarColor(BaseColorTheme theme) {
        return theme.getMainBackgroundColor();
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // prepare runs before the super call, and the super call's result is returned unchanged.
        EffectManager.getInstance().prepare();
        return super.interceptCreate(savedInstanceState);
    }

    /**
     * With the permission already held, the equalizer is enabled directly. Otherwise a request
     * with code 12580 and an explanatory dialog is started, and the outcome arrives in
     * onPermissionsGranted or onPermissionsDenied.
     */
    public void requestRecordPermission() {
        if (!hasRecordPermission()) {
            CommonDialog.Params builder = UiUtils.buildDialogStyle(this);
            builder.message = getString(R.string.record_permission_message);
            PermissionRequest.Builder request = new PermissionRequest.Builder(this, 12580, recordPermissions);
            request.setDialogParams(builder);
            PermissionHelper.requestPermissions(request.build());
        } else {
            setEqualizerEnabled(true);
        }
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        CommonDialog.Params builder = UiUtils.buildDialogStyle(this);
        builder.message = getString(R.string.record_permission_message2);
        AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(this);
        dialogBuilder.setDialogParams(builder);
        dialogBuilder.setRequestCode(12580);
        dialogBuilder.build().show();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public boolean hasRecordPermission() {
        return PermissionHelper.hasPermissions(this, recordPermissions);
    }

    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
        // Checks the permission again. If it is not actually held, the case is handled as a
        // denial, with the granted list passed along.
        if (hasRecordPermission()) {
            setEqualizerEnabled(true);
        } else {
            onPermissionsDenied(requestCode, grantedPermissions);
        }
    }

    public void startRemoteService() {
        Intent intent = new Intent(this, EqualizerRemoteService.class);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12580 enables the equalizer only if the permission is now held. 103 refreshes the bass
        // page when a LibraryFragment fills the main container. 12590 stores notification-listener
        // access and then launches the player after 100ms.
        if (requestCode == 12580) {
            setEqualizerEnabled(hasRecordPermission());
        } else if (requestCode == 103) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment instanceof LibraryFragment) {
                ((LibraryFragment) fragment).refreshBassPage();
            }
        } else if (requestCode == 12590) {
            NotificationSettings.setNotificationListenerEnabled(UiUtils.isNotificationListenerEnabled(this));
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerLauncher.launch(EqualizerActivity.this);
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return;
            }
        }
        AppFlowHelper.confirmExit(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(EqualizerActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startRemoteService, which onResume calls.
        stopService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and consumes the event; all other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updateEdgeLighting(event.isPlaying());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (drawerLayout != null && savedInstanceState != null) {
            if (savedInstanceState.getBoolean("show_menu")) {
                drawerLayout.openDrawer(GravityCompat.START, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission can be revoked while the screen is away, so the equalizer is switched off
        // on resume whenever it is missing.
        if (!hasRecordPermission()) {
            EffectManager.getInstance().setEqualizerEnabled(false, true);
        }
        // apply is called here only while EqualizerService is not running.
        if (!EqualizerService.isRunning()) {
            EffectManager.getInstance().apply();
        }
        AppFlowHelper.markResumed(this);
        // sNotificationListenerEnabled is refreshed from notification-listener access on each
        // resume. The remote service is started only when access is granted, and it is stopped in
        // onDestroy.
        MyApplication.sNotificationListenerEnabled = UiUtils.isNotificationListenerEnabled(this);
        if (MyApplication.sNotificationListenerEnabled) {
            startRemoteService();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (drawerLayout != null) {
            // Written under "show_menu", which initViews and onRestoreInstanceState read back.
            outState.putBoolean("show_menu", drawerLayout.isDrawerOpen(GravityCompat.START));
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Implicit intents have no component and are skipped. A target that subclasses
        // BaseActivity or GiftActivity marks the navigation as internal for AppFlowHelper.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            if (ClassUtil.isSubclass(componentName.getClassName(), BaseActivity.class)
                    || ClassUtil.isSubclass(componentName.getClassName(), GiftActivity.class)) {
                AppFlowHelper.setFromInternal(true);
            }
        }
    }
}
