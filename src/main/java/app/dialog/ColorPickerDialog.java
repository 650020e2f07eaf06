/*
 * Lets the user pick a color for an edge entity passed in the arguments and, on confirm, stores it
 * through EdgeColorProvider, adding or updating depending on fromType. The working color lives in
 * the color field and is kept in sync three ways. The picker view reports changes to
 * onColorChanged, which refreshes the "new" panel and the hex field. Typing in the hex field
 * reaches afterTextChanged, which pushes the parsed color into the picker, and the selfChange flag
 * stops that typed change from being written back into the field. The select button or a tap on
 * the new panel saves, while cancel only dismisses.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import core.equalizer.base.model.edge.EdgeColorProvider;
import app.equalizer.ColorUtils;
import app.equalizer.HexInputHelper;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtil;

import music.equalizer.volume.sound.booster.R;

public class ColorPickerDialog extends BaseDialogFragment implements View.OnClickListener, ColorPickerView.OnColorChangedListener, TextWatcher {
    private ColorPickerView colorPicker;
    private int color;
    private EdgeEntity entity;
    private EditText hexEdit;
    private ColorPanelView newColorPanel;
    private int fromType;
    private boolean selfChange;
    /**
     * Installed on the root view. A touch outside the hex field while that field has focus drops
     * the focus, hides the keyboard and returns true, so the touch is consumed. With no focused
     * field it returns false and the touch passes on.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view != hexEdit && hexEdit.hasFocus()) {
                hexEdit.clearFocus();
                KeyboardUtils.hideKeyboard(hexEdit, activity);
                hexEdit.clearFocus();
                return true;
            }
            return false;
        }
    };

    /**
     * Packs the entity and fromType into the arguments, which onCreateView reads back. fromType 0
     * makes saving add the entity and 1 makes it update it.
     */
    public static ColorPickerDialog newInstance(EdgeEntity entity, int fromType) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", entity);
        bundle.putInt("fromType", fromType);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * For any fromType other than 0 or 1, only the entity's color is set and neither provider call
     * is made.
     */
    private void saveColor(int color) {
        entity.setColor(color);
        if (fromType == 0) {
            EdgeColorProvider.getInstance().addEntity(entity);
        } else if (fromType == 1) {
            EdgeColorProvider.getInstance().updateEntity(entity);
        }
    }

    /**
     * Formats the color as eight uppercase hex digits, alpha first. Java prints a negative int as
     * its unsigned bit pattern, so opaque red 0xFFFF0000 gives "FFFF0000".
     */
    private void updateHexText(int color) {
        hexEdit.setText(String.format("%08X", Integer.valueOf(color)));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only typing into the focused field is applied, so setText from updateHexText while the
        // field is unfocused does not feed back into the picker. The equality check also stops a
        // loop when the text already matches the picker.
        if (hexEdit.isFocused()) {
            int typedColor = ColorUtils.parseColor(editable.toString());
            if (typedColor != colorPicker.getColor()) {
                // Set before setColor so that onColorChanged, reached through the picker's
                // listener, skips rewriting the field being typed in. onColorChanged clears the
                // flag again.
                selfChange = true;
                colorPicker.setColor(typedColor, true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onClick(View view) {
        // Select falls straight through to save and cancel dismisses. A tap on the new-color panel
        // saves only when the panel shows the current color, and any other view is ignored.
        if (view.getId() != R.id.dialog_button_select) {
            if (view.getId() == R.id.dialog_button_cancel) {
                dismiss();
                return;
            }
            if (view.getId() != R.id.cpv_color_panel_new || newColorPanel.getColor() != color) {
                return;
            }
        }
        saveColor(color);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With no arguments, entity stays null and color stays 0, so the picker starts from 0.
        if (getArguments() != null) {
            entity = getArguments().getParcelable("entity");
            fromType = getArguments().getInt("fromType");
            if (entity != null)
                color = entity.getColor();
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_color_picker, viewGroup, false);
        TextView cancelButton = inflate.findViewById(R.id.dialog_button_cancel);
        TextView selectButton = inflate.findViewById(R.id.dialog_button_select);
        cancelButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        int themeColor = ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor();
        cancelButton.setTextColor(themeColor);
        selectButton.setTextColor(themeColor);
        colorPicker = inflate.findViewById(R.id.cpv_color_picker_view);
        colorPicker.setAlphaSliderVisible(true);
        // Both panels start at the entity's color. The old panel keeps it for comparison while the
        // new one follows the picker.
        colorPicker.setColor(color, true);
        colorPicker.setOnColorChangedListener(this);
        ((ColorPanelView) inflate.findViewById(R.id.cpv_color_panel_old)).setColor(color);
        newColorPanel = inflate.findViewById(R.id.cpv_color_panel_new);
        newColorPanel.setColor(color);
        newColorPanel.setOnClickListener(this);
        hexEdit = inflate.findViewById(R.id.cpv_hex);
        hexEdit.addTextChangedListener(this);
        updateHexText(color);
        // Gaining focus opens the keyboard. Losing focus is handled by the touch listener and
        // onColorChanged, which hide the keyboard themselves.
        hexEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    KeyboardUtils.showKeyboard(ColorPickerDialog.this.hexEdit, activity);
                }
            }
        });
        HexInputHelper.applyHexFilter(hexEdit);
        inflate.setOnTouchListener(touchListener);
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        if (newColorPanel != null) {
            newColorPanel.setColor(color);
        }
        // Changes typed into the hex field are not written back to it
        if (!selfChange && hexEdit != null) {
            updateHexText(color);
            // After a change made on the picker itself, a hex field that still has focus is
            // unfocused and its keyboard hidden.
            if (hexEdit.hasFocus()) {
                KeyboardUtils.hideKeyboard(hexEdit, activity);
                hexEdit.clearFocus();
            }
        }
        selfChange = false;
    }

    @Override
    protected int getHeight(Configuration configuration) {
        // The dialog takes the full height only in landscape on a compact screen; otherwise the
        // base class height applies.
        if (ScreenUtil.isLandscape(configuration) && UiUtils.isCompactScreen(activity)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return super.getHeight(configuration);
    }

    @Override
    protected int getSoftInputMode() {
        return 0x23;
    }
}
