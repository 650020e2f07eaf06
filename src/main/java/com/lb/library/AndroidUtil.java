/*
 * Starts activities from any context, finishes activities with a guard, and checks the app's
 * signing certificate against an expected hash, ending the process when it does not match.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

public class AndroidUtil {

    /**
     * Builds an explicit intent for the class and hands it to the Intent overload.
     */
    public static void start(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * Throws when the intent cannot be started, so callers can fall back.
     */
    public static void start(Context context, Intent intent) {
        // A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
        // is needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        // Skips null and activities that are already finishing, so repeated calls do nothing
        // extra.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Compares the hash of the app's signing certificate with the expected value and ends the
     * process on a mismatch, or when the certificate cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static void checkSignature(Context context, int expectedHash) {
        // Stays false unless the first signature is read and matches, so an exception or an empty
        // signature list also ends in killProcess.
        boolean valid = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                // Signature.hashCode() is the hash of the encoded certificate bytes.
                valid = signatures[0].hashCode() == expectedHash;
            }
        } catch (Exception e) {
            LogUtil.logError("AndroidUtil", e);
        }
        if (!valid) {
            Process.killProcess(Process.myPid());
        }
    }
}
