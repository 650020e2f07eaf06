/*
 * Saves the current equalizer effect under a new name, or renames or deletes an existing one, with
 * EffectManager holding the effects. The target argument picks the mode. Target 0 saves the effect
 * as new under a generated unused default name. Any other value edits the effect, showing its name
 * and a delete button unless it is a preset. Rename validates the trimmed text, sets it on a copy
 * of the effect and passes that copy to addEffect or updateEffect. Delete dismisses this dialog
 * and asks for confirmation in a second one, and a clear button empties the field and is shown
 * only while the field holds text.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.engine.manager.EffectManager;
import app.equalizer.UiUtils;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class SaveEffectDialog extends BaseDialogFragment implements View.OnClickListener, TextWatcher {
    private Effect effect;
    private ImageView clearButton;
    private EditText nameEdit;
    private int target;

    /**
     * Puts the current effect, taken at creation time, into the arguments; target 0 means save as
     * new.
     */
    public static SaveEffectDialog newInstanceWithTarget(int target) {
        SaveEffectDialog dialog = new SaveEffectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putParcelable("effect", EffectManager.getInstance().getCurrentEffect());
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Always uses target 1, so the dialog opens in edit mode for the given effect.
     */
    public static SaveEffectDialog newInstanceForEffect(Effect effect) {
        SaveEffectDialog dialog = new SaveEffectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", 1);
        bundle.putParcelable("effect", effect);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Both buttons close every BaseDialog. Confirming also deletes the effect and shows the
     * reset_success toast.
     */
    private void confirmDelete() {
        CommonDialog.Params params = UiUtils.buildDialogStyle(activity);
        params.message = (getString(R.string.delete_effect_hint));
        params.positiveText = (getString(R.string.delete));
        params.positiveListener = ((dialog, which) -> {
            BaseDialog.dismissAll();
            EffectManager.getInstance().deleteEffect(effect);
            ToastUtil.show(activity, R.string.reset_success);
        });
        params.negativeText = (getString(R.string.cancel));
        params.negativeListener = ((dialog, which) -> BaseDialog.dismissAll());
        params.cancelable = (true);
        params.canceledOnTouchOutside = (true);
        CommonDialog.show(activity, params);
    }

    @Override
    protected int getSoftInputMode() {
        return 0x25;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onClick(View view) {
        String name;
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.dialog_button_delete:
                dismiss();
                confirmDelete();
                return;
            case R.id.dialog_button_rename:
                // An empty or taken name shows a toast and leaves the dialog open for correction.
                name = nameEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtil.show(activity, R.string.zenlelor_edit_input_error);
                    return;
                } else if (EffectManager.getInstance().isNameExist(name)) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                } else {
                    dismiss();
                    Effect copy = effect.copy();
                    copy.setName(name);
                    // Target 0 adds the renamed copy as a new effect, and every other target
                    // updates the existing one.
                    if (target == 0) {
                        EffectManager.getInstance().addEffect(copy);
                        return;
                    } else {
                        EffectManager.getInstance().updateEffect(copy);
                        return;
                    }
                }
            // Empties the field, after which onTextChanged hides this button.
            case R.id.dialog_edit_clear:
                if (nameEdit != null) {
                    nameEdit.setText("");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            target = getArguments().getInt("target");
            effect = getArguments().getParcelable("effect");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_edit_save, viewGroup, false);
        TextView titleView = inflate.findViewById(R.id.dialog_title);
        TextView cancelButton = inflate.findViewById(R.id.dialog_button_cancel);
        TextView deleteButton = inflate.findViewById(R.id.dialog_button_delete);
        TextView renameButton = inflate.findViewById(R.id.dialog_button_rename);
        clearButton = inflate.findViewById(R.id.dialog_edit_clear);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameEdit = inflate.findViewById(R.id.dialog_edittext);
        nameEdit.addTextChangedListener(this);
        KeyboardUtils.showKeyboard(nameEdit, activity);
        if (target == 0) {
            titleView.setText(R.string.zenlelor_save);
            deleteButton.setVisibility(View.GONE);
            renameButton.setText(R.string.zenlelor_save);
            List<Effect> list = EffectManager.getInstance().getEffects();
            // The first entry of the effect list is left out of the names checked for clashes.
            list.remove(0);
            ArrayList names = new ArrayList(list.size());
            for (Effect item : list) {
                names.add(item.getName());
            }
            // Find the first unused default name
            String baseName = activity.getString(R.string.zenlelor_new_effect) + " ";
            // Example: if base+"1" and base+"2" are taken, the loop stops at i = 3 and suggests
            // base+"3".
            int i = 1;
            while (names.contains(baseName + i)) {
                i++;
            }
            nameEdit.setText(baseName + i);
        } else {
            titleView.setText(R.string.zenlelor_edit);
            // Presets get no delete button.
            deleteButton.setVisibility(effect.isPreset() ? View.GONE : View.VISIBLE);
            renameButton.setText(R.string.zenlelor_edit_rename);
            nameEdit.setText(effect.getName());
        }
        // Selecting all lets typing replace the suggested or current name.
        Selection.selectAll(nameEdit.getText());
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        KeyboardUtils.hideKeyboard(nameEdit, activity);
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs on each edit, including the setText calls in onCreateView, so the clear button is
        // visible exactly when the field holds text.
        if (nameEdit.getText().length() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
