/*
 * Play-bar tab that hosts ControlFragment in its container and, while notification access is
 * missing, shows a row whose button opens the listener settings. The child fragment is added only
 * on a fresh start; after re-creation the fragment manager restores it, and adding it again would
 * stack a second copy. refreshPermission can be called again later with the access state as 1 or
 * 0.
 */
package com.zenlelor.library.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.equalizer.UiUtils;

import com.lb.library.ViewUtil;
import com.zenlelor.library.activity.base.BaseFragment;

import music.equalizer.volume.sound.booster.R;

/**
 * Play-bar tab: the playback bar, and a request for notification access, which lets the bar follow
 * the active media session.
 */
public class PlayBarFragment extends BaseFragment implements View.OnClickListener {
    /** Request code the host screen checks on return from the listener settings. */
    public static final int REQUEST_NOTIFICATION_ACCESS = 2000;
    private View permissionLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_bar;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        permissionLayout = view.findViewById(R.id.play_bar_permission_layout);
        view.findViewById(R.id.play_bar_permission_button).setOnClickListener(this);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.play_bar_container, new ControlFragment(), ControlFragment.class.getSimpleName())
                    .commit();
        }
        // Shows or hides the request row from the access state at creation.
        refreshPermission(UiUtils.isNotificationListenerEnabled(activity) ? 1 : 0);
    }

    /** 1 = notification access granted: the request row goes. */
    public void refreshPermission(int state) {
        // Any value other than 1 keeps the row visible.
        ViewUtil.setGone(permissionLayout, state == 1);
    }

    @Override
    public void onClick(View v) {
        // Starts the settings screen with REQUEST_NOTIFICATION_ACCESS as the request code.
        UiUtils.openNotificationListenerSettings(activity, REQUEST_NOTIFICATION_ACCESS);
    }
}
