/*
 * Shows a two-button prompt whose picture and message depend on the type argument, and reports the
 * user's choice to a ChoiceListener set from outside. Type 0 shows the max-volume message and type
 * 1 the failure tip; other values keep the layout's defaults. Both buttons get rounded pressed and
 * default backgrounds built in code, with the OK button tinted by the current theme color.
 * Clicking either button dismisses the dialog before the listener is told, and nothing is reported
 * when no listener is set.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.DensityUtil;
import com.lb.library.SelectorUtils;
import com.lb.library.ViewUtil;

import music.equalizer.volume.sound.booster.R;

public class MaxVolumeDialog extends BaseDialogFragment implements View.OnClickListener {
    private int type;
    private ChoiceListener listener;

    /**
     * The type is stored in the arguments under the key "target", which onCreateView reads back.
     */
    public static MaxVolumeDialog newInstance(int type) {
        MaxVolumeDialog dialogMaxVolume = new MaxVolumeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", type);
        dialogMaxVolume.setArguments(bundle);
        return dialogMaxVolume;
    }

    /**
     * Builds a flat fill of the given color with corners rounded by 10 dp, converted to pixels for
     * the context's density.
     */
    private static Drawable createRoundedDrawable(Context context, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 10.0f));
        return gradientDrawable;
    }

    /**
     * The listener is held only in a field and is not put in the arguments.
     */
    public void setListener(ChoiceListener choiceListener) {
        this.listener = choiceListener;
    }

    @Override
    public void onClick(View view) {
        ChoiceListener choiceListener;
        // For both buttons the dialog is dismissed first, and the listener call follows.
        int id = view.getId();
        dismiss();
        if (id == R.id.dialog_button_cancel) {
            choiceListener = listener;
            if (choiceListener == null) {
                return;
            }
            // Cancel reports true and OK reports false.
            choiceListener.onChoice(true);
        } else if (id == R.id.dialog_button_ok) {
            choiceListener = listener;
            if (choiceListener == null) {
                return;
            }
            choiceListener.onChoice(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            type = getArguments().getInt("target");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_max_volume, viewGroup, false);
        View cancelButton = inflate.findViewById(R.id.dialog_button_cancel);
        cancelButton.setOnClickListener(this);
        View okButton = inflate.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        ImageView imageView = inflate.findViewById(R.id.dialog_album);
        TextView textView = inflate.findViewById(R.id.dialog_message);
        if (type == 0) {
            imageView.setImageResource(R.drawable.dialog_max_volume_album);
            textView.setText(R.string.volume_max_message1);
        } else if (type == 1) {
            imageView.setImageResource(R.drawable.dialog_help_album);
            textView.setText(R.string.zenlelor_failed_tip);
        }
        // Each StateListDrawable checks the pressed state before the default one, so the pressed
        // look wins while the finger is down. setState makes it start in the default look.
        StateListDrawable cancelBackground = new StateListDrawable();
        cancelBackground.addState(SelectorUtils.STATE_PRESSED, createRoundedDrawable(activity, -12500153));
        cancelBackground.addState(SelectorUtils.STATE_DEFAULT, createRoundedDrawable(activity, -11644587));
        cancelBackground.setState(SelectorUtils.STATE_DEFAULT);
        ViewUtil.setBackground(cancelButton, cancelBackground);
        int themeColor = ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor();
        // Uses the theme's hue at alpha 225 of 255 when idle and 170 when pressed, so pressing
        // makes the button more see-through.
        int normalColor = ColorUtils.setAlphaComponent(themeColor, 225);
        int pressedColor = ColorUtils.setAlphaComponent(themeColor, 170);
        StateListDrawable okBackground = new StateListDrawable();
        okBackground.addState(SelectorUtils.STATE_PRESSED, createRoundedDrawable(activity, pressedColor));
        okBackground.addState(SelectorUtils.STATE_DEFAULT, createRoundedDrawable(activity, normalColor));
        okBackground.setState(SelectorUtils.STATE_DEFAULT);
        ViewUtil.setBackground(okButton, okBackground);
        return inflate;
    }

    /**
     * Receives true when the cancel button was used and false for OK.
     */
    public interface ChoiceListener {
        void onChoice(boolean cancelled);
    }
}
