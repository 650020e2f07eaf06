/*
 * Detects the device's system build by reading a system property and by matching the manufacturer
 * and brand names.
 */
package com.lb.library;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtil {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuawei() {
        return isBrand(Build.MANUFACTURER) || isBrand(Build.BRAND);
    }

    private static boolean isBrand(String name) {
        // The comparison ignores case, so any mix of upper and lower case matches, and a null name
        // never matches.
        return "huawei".equalsIgnoreCase(name) || "honor".equalsIgnoreCase(name);
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // returns null, which isMiui treats as absent.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
