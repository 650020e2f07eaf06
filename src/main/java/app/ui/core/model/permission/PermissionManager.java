/*
 * Reports whether notifications are allowed, and on request either asks for the runtime
 * notification permission or opens the system notification settings. check builds a Permission
 * from its type and marks it granted or denied from the live system state. request acts only for
 * the notification type and returns nothing, so a caller learns the new state only by calling
 * check again.
 */
package app.ui.core.model.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lb.library.permission.PermissionHelper;

/**
 * Checks and requests the app's special permissions. Screens re-check in onResume, so a request
 * reports no result of its own.
 */
public class PermissionManager {
    /**
     * Passed to requestPermissions; nothing in this class reads a result carrying this code.
     */
    private static final int REQUEST_CODE = 32;
    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        // Created lazily on the first call; the manager holds no state of its own, so every
        // instance behaves the same.
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public Permission check(Context context, int type) {
        Permission permission = Permission.fromType(type);
        permission.setStatus(isGranted(context, type) ? Permission.STATUS_GRANTED : Permission.STATUS_DENIED);
        return permission;
    }

    /**
     * Any type other than notifications reports false, so check marks it STATUS_DENIED.
     */
    private boolean isGranted(Context context, int type) {
        if (type == Permission.TYPE_NOTIFICATION) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return false;
    }

    /**
     * On API 33+ the runtime permission is asked while it is not held; otherwise, and when it is held
     * but notifications are switched off, the app's notification settings are opened.
     */
    public void request(Activity activity, Permission permission) {
        if (permission.getType() != Permission.TYPE_NOTIFICATION) {
            return;
        }
        // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so on older versions only
        // the settings screen can change the state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionHelper.hasPermissions(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
            return;
        }
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26; older versions
        // fall back to the app's details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
