/*
 * Holds one permission request, fixed once built, which PermissionHelper reads through its
 * package-private fields; instances come only from Builder.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

/**
 * The permissions to ask for, the request code, and the dialog that explains them.
 */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final CommonDialog.Params dialogParams;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        // The varargs array is kept as passed and not copied, so later changes the caller makes to
        // it show up here.
        this.permissions = builder.permissions;
        this.dialogParams = builder.dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        /**
         * Optional; when it is null, PermissionHelper skips the explaining dialog and asks the
         * system at once.
         */
        private CommonDialog.Params dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogParams(CommonDialog.Params dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
