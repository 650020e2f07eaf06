/*
 * Wraps CommonDialog to send the user to this app's system details page after a permission was
 * denied. The Builder collects an Activity, optional dialog Params and a request code; show() then
 * attaches the positive listener and displays the dialog. The result comes back through the
 * Activity's onActivityResult with that request code.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommonDialog;

/**
 * Asks the user to grant a denied permission in the app's system settings. The positive button
 * opens them for result with the request code.
 */
public class AppSettingsDialog {
    private static final int DEFAULT_REQUEST_CODE = 16061;

    private final Activity activity;
    private final CommonDialog.Params params;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        // Without caller Params the default light dialog is used, and its title and message stay
        // empty.
        this.params = builder.params != null ? builder.params : CommonDialog.Params.createDefault(builder.activity);
        this.requestCode = builder.requestCode;
    }

    public void show() {
        // Overwrites the listener on the given Params object, so Params shared with other dialogs
        // keep this listener afterwards.
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        CommonDialog.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Params params;
        private int requestCode = DEFAULT_REQUEST_CODE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
