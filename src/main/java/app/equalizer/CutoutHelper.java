/*
 * Lets an activity's window lay out into the display cutout area. applyCutoutMode chooses the path
 * by API level: the platform short-edges mode set through the window attributes, or on older
 * vendor builds a reflective call into a vendor LayoutParamsEx class. Both helpers return quietly
 * on a null window.
 */
package app.equalizer;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lb.library.RomUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Notch screen adaptation.
 */
public class CutoutHelper {
    private static void enableHuaweiCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrib = window.getAttributes();
        Class<?> layoutParamsExCls;
        String clzName = "com.huawei.android.view.LayoutParamsEx";
        try {
            layoutParamsExCls = Class.forName(clzName);
            // The vendor wrapper is built around the window's own attributes object, and
            // addHwFlags is then invoked on it with the flag value. A missing class or method, or
            // any other reflection failure, is logged and otherwise ignored.
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attrib);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);

            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    public static void applyCutoutMode(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        // API 28+ uses the platform cutout mode; API 26–27 tries the vendor path only when
        // RomUtil.isHuawei() is true; below that nothing happens.
        if (sdkInt >= Build.VERSION_CODES.P) {
            enableDisplayCutout(activity.getWindow());
        } else if (sdkInt >= Build.VERSION_CODES.O && RomUtil.isHuawei()) {
            enableHuaweiCutout(activity.getWindow());
        }
    }

    private static void enableDisplayCutout(Window window)
    {
        if (window == null)
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // setAttributes hands the edited params back to the window manager; changing the returned
        // object alone does not update the window.
        window.setAttributes(lp);
    }
}
