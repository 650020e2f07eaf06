/*
 * Wraps runtime permission checks and requests around CommonDialog and a callback interface.
 * requestPermissions either reports an immediate grant, asks the system directly, or first shows
 * the explaining dialog. Every outcome goes through onRequestPermissionsResult, which the Activity
 * must also call from its own onRequestPermissionsResult so that the system's answer reaches the
 * callbacks. Only receivers that implement PermissionCallbacks hear anything.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, requests with an explaining dialog, and the result dispatch to
 * PermissionCallbacks.
 */
public class PermissionHelper {

    /**
     * True for an empty list; false as soon as any one permission is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Already granted permissions are reported as granted at once. Otherwise, when the request
     * carries dialog params, the dialog explains first: its positive button asks the system,
     * the negative one reports the permissions as denied.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.activity;
        if (hasPermissions(activity, request.permissions)) {
            // Builds an all-granted result so that callers handle both paths in one place.
            int[] results = new int[request.permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The activity is the only receiver here, so it gets a callback only when it
            // implements PermissionCallbacks.
            onRequestPermissionsResult(request.requestCode, request.permissions, results, activity);
            return;
        }
        CommonDialog.Params params = request.dialogParams;
        if (params == null) {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            return;
        }
        // These listeners are written onto the request's own Params, replacing any the caller set
        // there.
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before the system prompt appears, so the two do not stack.
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int[] results = new int[request.permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                onRequestPermissionsResult(request.requestCode, request.permissions, results, activity);
            }
        };
        CommonDialog.show(activity, params);
    }

    /**
     * Splits the result into granted and denied lists and hands them to every receiver that
     * implements PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array; when the system returns empty arrays after an interrupted
        // request, no callback fires.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // For example, permissions {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} give
            // granted [CAMERA] and denied [RECORD_AUDIO], so both callbacks run.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            // Other receivers, such as an Activity passed along with a Fragment, are skipped
            // silently; all receivers get the same list objects.
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> permissions);

        void onPermissionsDenied(int requestCode, List<String> permissions);
    }
}
