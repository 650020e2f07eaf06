/*
 * Shows a compact playback bar with title, artist, previous, play/pause and next buttons, and a
 * ViewFlipper showing child 0 while a player still has to be chosen and child 1 otherwise.
 * requestSelectPlayer makes any tap open the player-choice dialog instead of sending a command. It
 * starts true when nothing is playing, is restored from saved state, and turns false once a
 * playing event arrives. Track details and play state arrive through EventBus subscribers, and
 * initView seeds both once.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.audio.engine.event.MusicInfoEvent;
import app.audio.engine.event.PlayStateEvent;
import app.audio.engine.manager.EffectManager;
import app.audio.engine.manager.PlayerLauncher;
import org.greenrobot.eventbus.Subscribe;
import app.dialog.OpenPlayerDialog;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.base.BaseFragment;
import com.prisario.equalizer.entity.TrackInfo;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;

import music.equalizer.volume.sound.booster.R;

public class ControlFragment extends BaseFragment implements View.OnClickListener {

  protected TextView titleView, artistView;
  protected ViewFlipper flipper;
  protected ImageView playPauseButton;
  /**
   * While true, every click, whatever the button, opens OpenPlayerDialog; only initView can set it
   * back to true.
   */
  private boolean requestSelectPlayer = true;
  private View controlRoot;

  /**
   * Only arc or large screens in landscape get a 60dp height, posted so the layout params exist;
   * every other case leaves the height as inflated.
   */
  private void adjustHeight(boolean landscape) {
    boolean isLargeScreen = UiUtils.isArcDevice(activity) || UiUtils.isLargeScreen(activity);
    if (isLargeScreen && landscape) {
      controlRoot.post(
          new Runnable() {
            @Override
            public void run() {
              FrameLayout.LayoutParams layoutParams =
                  (FrameLayout.LayoutParams) controlRoot.getLayoutParams();
              layoutParams.height = DensityUtil.dp2px(activity, 60);
              controlRoot.setLayoutParams(layoutParams);
            }
          });
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_control;
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // Checked first, so the flag overrides whichever button was tapped.
    if (requestSelectPlayer || viewId == R.id.equalizer_control_flipper) {
      OpenPlayerDialog.show(activity);
    } else if (viewId == R.id.equalizer_control_play_pause) {
      PlayerLauncher.togglePlayPause(activity);
    } else if (viewId == R.id.equalizer_control_previous) {
      PlayerLauncher.playPrevious(activity);
    } else if (viewId == R.id.equalizer_control_next) {
      PlayerLauncher.playNext(activity);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    adjustHeight(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
  }

  @Subscribe
  public void onMusicInfoChanged(MusicInfoEvent event) {
    TrackInfo track = event.getTrack();
    titleView.setText(track.getTrack());
    artistView.setText(track.getArtist());
  }

  @Subscribe
  public void onPlayStateChanged(PlayStateEvent event) {
    playPauseButton.setSelected(event.isPlaying());
    // Only a playing event changes the flag and flipper; a pause leaves child 1 showing.
    if (event.isPlaying()) {
      requestSelectPlayer = false;
      flipper.setDisplayedChild(1);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Read back under the same key in initView.
      outState.putBoolean("mRequestSelectPlayer", requestSelectPlayer);
    }
  }

  @Override
  protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    controlRoot = rootView.findViewById(R.id.equalizer_control_root);
    adjustHeight(ScreenUtil.isLandscape(activity));

    flipper = rootView.findViewById(R.id.equalizer_control_flipper);
    flipper.setOnClickListener(this);

    titleView = rootView.findViewById(R.id.equalizer_control_title);
    titleView.requestFocus();

    artistView = rootView.findViewById(R.id.equalizer_control_artist);
    rootView.findViewById(R.id.equalizer_control_previous).setOnClickListener(this);
    rootView.findViewById(R.id.equalizer_control_next).setOnClickListener(this);

    playPauseButton = rootView.findViewById(R.id.equalizer_control_play_pause);
    playPauseButton.setOnClickListener(this);

    boolean playing = PlayerLauncher.isPlaying();
    // A fresh start asks for a player only when nothing is playing; a restored state defaults to
    // asking when the key is absent.
    requestSelectPlayer =
        savedInstanceState == null ? !playing : savedInstanceState.getBoolean("mRequestSelectPlayer", true);
    flipper.setDisplayedChild(requestSelectPlayer ? 0 : 1);

    // Seeds title, artist and button state, since events emitted before this point are not
    // replayed here.
    onMusicInfoChanged(new MusicInfoEvent(EffectManager.getInstance().getCurrentTrack()));
    onPlayStateChanged(new PlayStateEvent(playing));
  }
}
