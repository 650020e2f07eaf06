/*
 * Full-screen audio visualizer. While the screen is resumed it is registered with
 * PlaybackLifecycleHelper, and each frame of bytes it receives goes to the OpenGLVisualizer along
 * with the current audio session id. Tapping the view switches to another visualizer type and
 * saves it in SettingsManager, and the scale button ends the screen. The view's onResume, onPause
 * and release calls follow the activity's own lifecycle.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.lb.library.AndroidUtil;

import module.equalizer.core.util.SettingsManager;
import module.equalizer.core.util.VisualizerHelper;
import module.audio.core.playback.PlaybackLifecycleHelper;
import module.audio.core.session.AudioSessionManager;

import music.equalizer.volume.sound.booster.R;

public class ActivityVisualizer extends BaseActivity implements View.OnClickListener, PlaybackLifecycleHelper.VisualizerListener {

    private OpenGLVisualizer visualizerView;

    @Override
    protected void initViews(final View rootView, final Bundle savedInstanceState) {
        VisualizerHelper.setup(this);

        visualizerView = rootView.findViewById(R.id.glvisualizer_view);
        visualizerView.setOnClickListener(this);
        visualizerView.setType(SettingsManager.getInstance().getVisualizerType());

        View scale = rootView.findViewById(R.id.glvisualizer_scale);
        scale.setOnClickListener(this);

    }

    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visualizer;
    }

    @Override
    public void onFrameData(final byte[] data) {
        // Frames that arrive before the view is found, and null frames, are dropped.
        if (visualizerView != null && data != null) {
            visualizerView.processFrame(AudioSessionManager.getSessionId(), data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so that the menu_scale_out exit animation replaces the
        // default transition. The 0 means no enter animation for the screen shown underneath.
        overridePendingTransition(0, R.anim.menu_scale_out);
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.glvisualizer_view:
                if (visualizerView != null) {
                    visualizerView.toggle();
                    // Saves the new type so the next launch starts on it (see the read in
                    // initViews).
                    SettingsManager.getInstance().setVisualizerType(visualizerView.getType());
                }
                break;
            case R.id.glvisualizer_scale:
                AndroidUtil.end(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (visualizerView != null) {
            visualizerView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means frames arrive only while the screen
        // is in the foreground, and the listener is not left registered after the screen leaves
        // it.
        PlaybackLifecycleHelper.register(this);
        if (visualizerView != null)
            visualizerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaybackLifecycleHelper.unregister(this);
        if (visualizerView != null)
            visualizerView.onPause();
    }
}
