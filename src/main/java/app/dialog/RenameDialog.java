/*
 * Lets the user rename an edge entity passed in the arguments. The name field starts with the
 * current name fully selected and accepts at most 12 characters. On rename, the trimmed text is
 * checked for being empty or already taken in LightingManager; either problem is shown as a toast
 * and the dialog stays open. A valid name is stored in the background, after which the provider is
 * refreshed. The keyboard is shown with the field and hidden on dismiss.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.main.core.data.database.LightingManager;
import core.equalizer.base.model.edge.EdgeColorProvider;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.EditTextUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPools;

import music.equalizer.volume.sound.booster.R;

/**
 * 重命名
 */
public class RenameDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 重命名
     */
    private EditText nameEdit;
    private EdgeEntity entity;

    /**
     * The entity travels in the arguments as a Parcelable and is read back in onCreateView.
     */
    public static RenameDialog newInstance(EdgeEntity entity) {
        RenameDialog renameDialog = new RenameDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", entity);
        renameDialog.setArguments(bundle);
        return renameDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_rename) {
            // The text is trimmed first, so a name of only spaces counts as empty. For example, "
            // Red  " is checked and saved as "Red".
            String name = nameEdit.getText().toString().trim();
            if (name.isEmpty()) {
                ToastUtil.show(activity, R.string.zenlelor_edit_input_error);
            } else if (LightingManager.getInstance().isNameExist(name)) {
                ToastUtil.show(activity, R.string.name_exist);
            } else {
                // The name is set on entity here and then stored through ThreadPools. The refresh
                // is posted to MainHandler only after update returns, so EdgeColorProvider reloads
                // after the write.
                dismiss();
                entity.setName(name);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    public void run() {
                        LightingManager.getInstance().update(entity);
                        MainHandler.getInstance().post(new Runnable() {
                            public void run() {
                                EdgeColorProvider.getInstance().refresh();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            entity = getArguments().getParcelable("entity");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_lighting_rename, viewGroup, false);
        TextView cancelButton = inflate.findViewById(R.id.dialog_button_cancel);
        TextView renameButton = inflate.findViewById(R.id.dialog_button_rename);
        cancelButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        int themeColor = ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor();
        cancelButton.setTextColor(themeColor);
        renameButton.setTextColor(themeColor);
        nameEdit = inflate.findViewById(R.id.dialog_edittext);
        // Caps input at 12 characters.
        EditTextUtils.setMaxLength(nameEdit, 0xc);
        KeyboardUtils.showKeyboard(nameEdit, activity);
        nameEdit.setText(entity.getName());
        // Selecting the whole text lets the first keystroke replace the old name.
        Selection.selectAll(nameEdit.getText());
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Hides the keyboard opened in onCreateView before the base class finishes dismissing.
        KeyboardUtils.hideKeyboard(nameEdit, activity);
        super.onDismiss(dialogInterface);
    }

    @Override
    protected int getSoftInputMode() {
        return 0x25;
    }
}
