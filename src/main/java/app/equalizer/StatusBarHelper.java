/*
 * Measures the status bar and navigation bar and styles the navigation bar. Status bar height
 * comes from the system dimen resource, else from the internal R$dimen via reflection, and is
 * refined after layout from the window's visible frame; the result is kept in a static cache
 * shared by every caller. Navigation bar presence comes from the config_showNavigationBar
 * resource, overridden by the qemu.hw.mainkeys system property, and its height from the
 * navigation_bar_height dimen. applyWindowInsetsListener compares live bottom insets with that
 * height and reports through InsetsListener.
 */
package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lb.library.DebugConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    /**
     * A pixel height shared by all activities; 0 means not yet resolved. Once it is non-zero,
     * later calls reuse it without posting a refresh.
     */
    private static int cachedStatusBarHeight = 0;

    /**
     * Sets the view's height to the status bar height; the value is refined
     * from the window's visible frame once the view has been laid out.
     *
     * @param view view whose height follows the status bar
     */
    public static void applyStatusBarHeight(final Activity activity, final View view) {
        if (cachedStatusBarHeight != 0) {
            setLayoutHeight(view, cachedStatusBarHeight);
            return;
        }
        cachedStatusBarHeight = getStatusBarHeightFromResources(activity);
        if (cachedStatusBarHeight <= 0) {
            cachedStatusBarHeight = getStatusBarHeightFromInternal(activity);
        }
        setLayoutHeight(view, cachedStatusBarHeight);
        // The post runs after the view is attached and laid out, when the visible frame has a real
        // top edge; the view is resized again only when that reading is positive.
        view.post(new Runnable() {
            @Override
            public void run() {
                cachedStatusBarHeight = getStatusBarHeightFromWindow(activity);
                if (cachedStatusBarHeight > 0) {
                    setLayoutHeight(view, cachedStatusBarHeight);
                }
            }
        });
    }

    /**
     * Reads qemu.hw.mainkeys through the hidden SystemProperties.get; returns null below API 19 or
     * when reflection fails.
     */
    private static String readSystemProperty() {
        String mainKeys = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> cla = Class.forName("android.os.SystemProperties");
                Method method = cla.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                mainKeys = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mainKeys;
    }

    /**
     * Returns the navigation bar height, or 0 when there is no navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns zero unless hasNavigationBar reports a bar and the platform dimen resource is
        // found.
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the framework has no status_bar_height dimen, which sends
     * applyStatusBarHeight to the reflective path.
     */
    private static int getStatusBarHeightFromResources(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        if (DebugConfig.debug) {
            Log.e("qiu", "statusBarHeight1 = " + height);
        }
        return height;
    }

    private static int getStatusBarHeightFromInternal(Activity activity) {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, and its string form is parsed back to an int; any
            // failure leaves the height at 0.
            int resId = Integer.parseInt(field.get(obj).toString());
            height = activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DebugConfig.debug) {
            Log.e("qiu", "statusBarHeight2 = " + height);
        }
        return height;
    }

    /**
     * Gives the top of the visible display frame in pixels, so it is only meaningful after layout.
     */
    private static int getStatusBarHeightFromWindow(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBar = rect.top;
        if (DebugConfig.debug) {
            Log.e("qiu", "statusBarHeight3 = " + statusBar);
        }
        return statusBar;
    }

    /**
     * A property value of "1" forces no bar and "0" forces one; null or anything else keeps the
     * config value.
     */
    private static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav;
        if (id != 0) {
            hasNav = resources.getBoolean(id);
            // check override flag by manufacturer
            String mainKeys = readSystemProperty();
            if ("1".equals(mainKeys)) {
                hasNav = false;
            } else if ("0".equals(mainKeys)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // Without the config value, assume a navigation bar when there is no permanent menu key.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * The navigation bar height is read once, when the listener is installed, and every later
     * inset is compared with it. Below API 20 nothing is installed.
     */
    public static void applyWindowInsetsListener(Activity activity, final InsetsListener listener) {
        final int navigationBarHeight = getNavigationBarHeight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    int bottom = 0;
                    boolean hasNavigationBar = false;
                    if (insets != null) {
                        bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        // The bar counts as shown only when the inset equals the resource height.
                        // With a height of 126, an inset of 126 reports (true, 126), an inset of 0
                        // reports (false, 0), and an inset of 200 is not reported.
                        hasNavigationBar = bottom == navigationBarHeight;
                    }
                    if (listener != null && bottom <= navigationBarHeight) {
                        listener.onInsetsChanged(hasNavigationBar, bottom);
                    }
                    if (insets != null) {
                        // Passing the insets on lets the decor view keep its default inset
                        // handling.
                        return ViewCompat.onApplyWindowInsets(v, insets);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Acts only on API 19+ and only when the parent is a FrameLayout. The new params replace the
     * old ones, so earlier margins or gravity are dropped.
     */
    private static void setLayoutHeight(View view, int statusBarHeight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view.getParent() != null && (view.getParent() instanceof FrameLayout)) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * The color goes to the navigation bar. Below API 19 nothing
     * changes.
     */
    public static void setNavigationBarStyle(Activity activity, @ColorInt int navigationBarColor, boolean light) {
        if (activity == null) {
            return;
        }
        // Clearing translucent navigation and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed
        // for setNavigationBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(navigationBarColor);
            View decor = window.getDecorView();
            // These flags replace all earlier system UI flags on the decor view. The layout flags
            // let content extend under the bars, and the light flag asks for dark navigation
            // icons.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | (light ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0);
            decor.setSystemUiVisibility(flag);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19–20 cannot colour the bar, so it is only made translucent and the colour
            // argument is ignored.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Callback for applyWindowInsetsListener; navigationBarHeight carries the raw bottom inset,
     * which may be 0.
     */
    public interface InsetsListener {
        /**
         * @param hasNavigationBar Whether to display the navigation bar.
         * @param navigationBarHeight The height of the navigation bar.
         */
        void onInsetsChanged(boolean hasNavigationBar, int navigationBarHeight);
    }

}
