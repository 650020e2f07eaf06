package app.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.DensityUtil;
import com.lb.library.ViewUtil;

import music.equalizer.volume.sound.booster.R;

/**
 * Shown when the launcher cannot pin a widget from the app: tells the user to add it from the
 * launcher's own widget list.
 */
public class PinUnsupportedDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pin_unsupported, container, false);
        TextView okButton = view.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor());
        background.setCornerRadius(DensityUtil.dp2px(activity, 10.0f));
        ViewUtil.setBackground(okButton, background);
        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
