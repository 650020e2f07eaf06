/*
 * Shows a bottom consent bar with a checkbox, an agree text, a policy link and a start button,
 * added to a container or to the activity's content view. Tapping the checkbox toggles it and
 * restyles the start button. The start button either hides the bar, records agreement and calls
 * onAgree, or, while unchecked, shows a toast for two seconds. The link opens
 * PrivacyPolicyActivity with the callback's config. While attached, the container's
 * privacy_content_layout tag points at this view, and the tag is cleared on removal.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.SelectorUtils;
import com.lb.library.ViewUtil;

import music.equalizer.volume.sound.booster.R;

public class PrivacyPolicyView implements OnClickListener {
    private ViewGroup container;
    private Activity activity;
    private View rootView;
    private ImageView checkBox;
    private TextView agreeText;
    private TextView linkText;
    private TextView startButton;
    private View toastView;
    private PrivacyPolicyCallback callback;
    private boolean isDark;
    private int textColor;
    /**
     * Shared by showToast and hideView so a pending hide can be cancelled; it reads toastView,
     * which the constructor sets.
     */
    private final Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toastView.setVisibility(View.GONE);
        }
    };

    public PrivacyPolicyView(Activity activity, ViewGroup container, boolean isDark, int textColor) {
        this.activity = activity;
        this.textColor = textColor;
        this.isDark = isDark;
        this.container = container;
        // Inflated with a null parent, so the root stays detached until attachToContainer adds it.
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_privacy_policy, null);
        checkBox = rootView.findViewById(R.id.privacy_policy_checkbox);
        agreeText = rootView.findViewById(R.id.privacy_policy_agree);
        linkText = rootView.findViewById(R.id.privacy_policy_link);
        startButton = rootView.findViewById(R.id.privacy_policy_start);
        toastView = rootView.findViewById(R.id.privacy_policy_agree_toast);

        ViewUtil.setBackground(toastView, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(this.activity, 48), 0x66000000));
        checkBox.setSelected(false);
        // Tinted by selected state: textColor when checked, and when unchecked translucent black
        // if isDark, otherwise translucent white.
        ImageViewCompat.setImageTintList(checkBox, SelectorUtils.createSelectedColorList(isDark ? 0x22000000 : 0x33ffffff, this.textColor));
        // Follows setSelected(false) so the start button begins with the unchecked background.
        updateCheckState();
        agreeText.setTextColor(isDark ? 0x8a000000 : 0xb3ffffff);
        linkText.setTextColor(this.textColor);
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        linkText.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    private void hideView() {
        // Does nothing if the view was never attached or was already removed.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            parent.setTag(R.id.privacy_content_layout, null);
            toastView.removeCallbacks(hideToastRunnable);
            // Running the hide directly after cancelling it ensures the toast is not left visible.
            hideToastRunnable.run();
        }
    }

    private void updateCheckState() {
        int radius = DensityUtil.dp2px(activity, 100);
        Drawable drawable;
        if (!checkBox.isSelected()) {
            drawable = DrawableUtil.createRoundDrawable(radius, isDark ? 0x22000000 : 0x33ffffff);
        } else {
            // Checked uses a state drawable built from textColor and from the same color at alpha
            // 204 (0.8 × 255); unchecked uses the same translucent color as the checkbox tint.
            drawable = SelectorUtils.createStateDrawable(DrawableUtil.createRoundDrawable(radius, textColor),
                    DrawableUtil.createRoundDrawable(radius, ColorUtils.setAlphaComponent(textColor, (int) (0.8f * 255))));
        }
        ViewUtil.setBackground(startButton, drawable);
    }

    private void showToast() {
        // Cancelling the pending hide first restarts the timer on each tap, so the toast stays
        // 2000 ms after the last tap.
        toastView.removeCallbacks(hideToastRunnable);
        toastView.setVisibility(View.VISIBLE);
        toastView.postDelayed(hideToastRunnable, 2000);
    }

    public void setCallback(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    public void attachToContainer() {
        // A second call is a no-op while the view already has a parent.
        if (rootView.getParent() == null) {
            ViewGroup group = container == null ? activity.findViewById(android.R.id.content) : container;
            group.addView(rootView);
            group.setTag(R.id.privacy_content_layout, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == checkBox) {
            v.setSelected(!v.isSelected());
            updateCheckState();
        } else if (v == startButton) {
            // Agreement is saved before onAgree runs, so the callback already sees hasAgreed
            // return true.
            if (checkBox.isSelected()) {
                hideView();
                PrivacyPolicyHelper.setAgreed(activity, true);
                if (callback != null) {
                    callback.onAgree();
                }
            } else {
                showToast();
            }
        } else {
            // Without a callback the link does nothing. When getConfig returns null, a fallback
            // config with only the default URL set is used, and its cnUrl stays null.
            if (callback != null) {
                PrivacyPolicyConfig config = callback.getConfig();
                if (config == null) {
                    config = new PrivacyPolicyConfig();
                    config.setUrl("https://policy.example/AppPrivacy.txt");
                }
                PrivacyPolicyActivity.start(activity, config);
            }
        }
    }
}
