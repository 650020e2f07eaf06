/*
 * Opens a music player for the user, or shows a bottom sheet offering to open or download one when
 * none is found. The static show method tries a fixed default player package, then the last source
 * player stored in EqualizerPreference, then a gift chosen by AppWallManager. It launches through
 * PlayerLauncher as soon as one of these is installed. Otherwise it passes a package name to the
 * sheet, which looks up a launch intent for it and either opens the app or sends the user to its
 * market page. Every button click dismisses the sheet first.
 */
package app.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.engine.manager.PlayerLauncher;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppUtils;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.LogUtil;
import com.lb.library.MarketUtils;
import com.lb.library.ObjectUtil;
import com.lb.library.ViewUtil;

import app.equalizer.EqualizerPreference;

import music.equalizer.volume.sound.booster.R;

public class OpenPlayerDialog extends BaseDialogFragment implements View.OnClickListener {

    private Intent launchIntent;
    private String packageName;

    /**
     * The default package is the fallback target and is replaced below only when a last source is
     * known.
     */
    public static void show(BaseActivity baseActivity) {
        String targetPackage = "media.player.video.musicplayer";
        if (AppUtils.isInstalled(baseActivity, "media.player.video.musicplayer")) {
            PlayerLauncher.launch(baseActivity);
            return;
        }
        String lastSourceMusicPlay = EqualizerPreference.getInstance().getLastSourceMusicPlay();
        if (lastSourceMusicPlay != null && AppUtils.isInstalled(baseActivity, lastSourceMusicPlay)) {
            PlayerLauncher.launch(baseActivity);
            return;
        }
        // A selected gift becomes the stored last source whenever its package differs, so the next
        // call checks it earlier. If the gift is installed, the player is launched right away.
        GiftEntity gift = AppWallManager.getInstance().selectGift("equalizer");
        if (gift != null) {
            if (!ObjectUtil.isEqual(gift.getPackageName(), lastSourceMusicPlay)) {
                lastSourceMusicPlay = gift.getPackageName();
                EqualizerPreference.getInstance().setLastSourceMusicPlay(lastSourceMusicPlay);
            }
            if (gift.isInstalled()) {
                PlayerLauncher.launch(baseActivity);
                return;
            }
        }
        // Example: with no gift and no stored source, the sheet targets the default package. With
        // a stored source that is not installed, the sheet targets that source.
        if (lastSourceMusicPlay != null) {
            targetPackage = lastSourceMusicPlay;
        }
        OpenPlayerDialog openPlayerDialog = new OpenPlayerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", targetPackage);
        openPlayerDialog.setArguments(bundle);
        openPlayerDialog.show(baseActivity.getSupportFragmentManager(), null);
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // The close button matches neither branch, so for it the dismiss is the whole action.
        dismiss();
        int id = view.getId();
        if (id == R.id.open_player_other) {
            PlayerLauncher.launch(activity);
        } else if (id == R.id.open_player_download) {
            // When the app is installed, its launch intent is reused with the view action. If
            // starting it throws, the error is logged and control falls through to the market
            // page, as it also does when no intent was found.
            try {
                if (this.launchIntent != null) {
                    this.launchIntent.setAction(Intent.ACTION_VIEW);
                    AndroidUtil.start(activity, this.launchIntent);
                    return;
                }
            } catch (Exception e) {
                LogUtil.logError(OpenPlayerDialog.class.getSimpleName(), e);
            }
            MarketUtils.openMarket(activity, MarketUtils.getMarketLink(this.packageName));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without arguments, the default player package is used.
        if (getArguments() != null) {
            this.packageName = getArguments().getString("packageName");
        } else {
            this.packageName = "media.player.video.musicplayer";
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_open_music_player, null);
        View otherButton = inflate.findViewById(R.id.open_player_other);
        View downloadButton = inflate.findViewById(R.id.open_player_download);
        float radius = DensityUtil.dp2px(activity, 50.0f);
        ViewUtil.setBackground(otherButton, DrawableUtil.createRoundSelector(-1118482, 436207616, radius));
        ViewUtil.setBackground(downloadButton, DrawableUtil.createRoundSelector(-15372040, 452984831, radius));
        otherButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        View adBadge = inflate.findViewById(R.id.open_player_download_ad);
        ViewUtil.setBackground(adBadge, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(activity, 2.0f), -42406));
        View closeButton = inflate.findViewById(R.id.open_player_close);
        ViewUtil.setBackground(closeButton, DrawableUtil.createSelectorDrawable(0, 436207616));
        closeButton.setOnClickListener(this);
        // A non-null launch intent means the package can be started. In that case the button text
        // switches to the open label and the ad badge is hidden.
        this.launchIntent = activity.getPackageManager().getLaunchIntentForPackage(this.packageName);
        if (this.launchIntent != null) {
            ((TextView) inflate.findViewById(R.id.open_player_download_text)).setText(R.string.open_player_open);
            adBadge.setVisibility(View.GONE);
        }
        return inflate;
    }

    @Override
    protected int getWidth(Configuration configuration) {
        // Full width, as a bottom sheet.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        int radius = DensityUtil.dp2px(this.activity, 10.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        // Only the top corners are rounded
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        return gradientDrawable;
    }
}
