// Part of the prisario app wall stand-in; the installed-app check is the real PackageManager one.
package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
