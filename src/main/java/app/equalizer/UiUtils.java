/*
 * Shared UI helpers for the equalizer app: colour math, the common dialog style, the widget launch
 * intent and widget list, screen and device checks, notification-listener access, and visual
 * tweaks to switches and tabs. Each method is static and keeps no state; the dialog style reads
 * the current theme colour from ThemeViewApplier at call time. setTabPadding and
 * setTabPaddingFallback both defer their work with post so it runs after the TabLayout has built
 * its tab views, and the first hands over to the second when reflection fails.
 */
package app.equalizer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lb.library.PendingIntentUtil;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.entity.WidgetEntry;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;
import com.google.android.material.tabs.TabLayout;
import com.lb.library.DensityUtil;
import com.lb.library.dialog.CommonDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import music.equalizer.volume.sound.booster.R;

public class UiUtils {

    /**
     * Replaces only the alpha byte and keeps the RGB. Alpha is clamped to 0..1 and then truncated,
     * so 0xFF112233 with 0.5 becomes 127 (0x7F) and returns 0x7F112233.
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0f) {
            alpha = 0f;
        }
        if (alpha > 1f) {
            alpha = 1f;
        }
        int alphaByte = (int) (alpha * 255);
        // The mask clears the input's top byte before the new alpha is ORed in.
        return ((alphaByte << 24) | (color & ~((0xff) << 24)));
    }

    /**
     * Sets the HSV value component to brightness (0..1) and keeps hue and saturation. HSVToColor
     * returns a fully opaque colour, so the input's alpha is not carried over.
     */
    public static int withBrightness(int color, float brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = brightness;
        return Color.HSVToColor(hsv);
    }

    /**
     * Builds a fresh style on each call on top of the CommonDialog defaults. Both button texts
     * take the current theme colour, so a theme change shows up in dialogs created afterwards.
     */
    public static CommonDialog.Params buildDialogStyle(Context context) {
        CommonDialog.Params style = CommonDialog.Params.createDefault(context);
        style.background = context.getResources().getDrawable(R.drawable.dialog_bg_black);
        style.titleColor = context.getResources().getColor(R.color.dialog_title_color);
        style.titleBold = false;
        style.typeface = Typeface.DEFAULT;
        style.cancelable = true;
        style.messageColor = context.getResources().getColor(R.color.dialog_message_color);
        style.titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size);
        style.messageTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_message_text_size);
        style.buttonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size);
        int color = ThemeViewApplier.getInstance().getCurrentTheme().getThemeColor();
        style.positiveButtonTextColor = color;
        style.negativeButtonTextColor = color;
        style.positiveButtonBackground = context.getResources().getDrawable(R.drawable.simple_button_selector);
        style.negativeButtonBackground = context.getResources().getDrawable(R.drawable.simple_button_selector);
        return style;
    }

    /**
     * Opens EqualizerActivity with the hideEnterAd extra set to true. The request code comes from
     * PendingIntentUtil.nextRequestCode(). FLAG_UPDATE_CURRENT, passed through
     * PendingIntentUtil.getFlags, makes a matching pending intent take this intent's extras.
     */
    public static PendingIntent createWidgetPendingIntent(Context context) {
        int requestCode = PendingIntentUtil.nextRequestCode();
        Intent intent = new Intent();
        intent.putExtra("hideEnterAd", true);
        intent.setClass(context, EqualizerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start without an existing activity task, and
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach the app while it is in the stopped
        // state.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentUtil.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Detects an ARC runtime by its device-management system feature; a null context yields false.
     */
    public static boolean isArcDevice(Context context) {
        if (context != null) {
            return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        }
        return false;
    }

    /**
     * True only when this app's own package is among the enabled notification-listener packages;
     * the context must not be null.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        final Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        return enabledPackages.contains(pkgName);
    }

    /**
     * Masks out the size bits of screenLayout: large and xlarge pass, while small and normal do
     * not.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The exact complement of isLargeScreen, so small and normal sizes count as compact.
     */
    public static boolean isCompactScreen(Context context) {
        return !isLargeScreen(context);
    }

    /**
     * Builds a new list on each call with four entries in a fixed order, each holding a widget
     * class, a title string and a preview drawable. Widget4x1 and WidgetEffect4x1 share one title
     * string.
     */
    public static List<WidgetEntry> getWidgetItems() {
        List<WidgetEntry> list = new ArrayList<>();
        list.add(new WidgetEntry(Widget1x1.class, R.string.Widget1x1_2, R.drawable.widget1x1));
        list.add(new WidgetEntry(Widget4x1.class, R.string.Widget4x1_2, R.drawable.widget4x1));
        list.add(new WidgetEntry(WidgetEffect4x1.class, R.string.Widget4x1_2, R.drawable.widget_effect_4x1));
        list.add(new WidgetEntry(WidgetEqualizer.class, R.string.effect_setting, R.drawable.widget_equalizer));
        return list;
    }

    /**
     * The intent is resolved first, so a device without this settings screen gets no start at all.
     * The result comes back through onActivityResult with requestCode, and any exception is
     * printed and dropped.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the thumb and track from the same two colours; the track uses them at alpha 128, so
     * 0xFF00FF00 becomes 0x8000FF00.
     */
    public static void tintSwitch(SwitchCompat sc, int checkedColor, int uncheckColor) {
        final int checkedTrackColor = ColorUtils.setAlphaComponent(checkedColor, 128);
        final int uncheckedTrackColor = ColorUtils.setAlphaComponent(uncheckColor, 128);

        // The checked state is listed before the empty set because a ColorStateList uses the first
        // matching entry, and the empty set matches every state.
        DrawableCompat.setTintList(sc.getThumbDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{checkedColor,
                                uncheckColor}
                ));

        DrawableCompat.setTintList(sc.getTrackDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{checkedTrackColor, uncheckedTrackColor}
                ));
    }


    /**
     * Reads TabLayout's private slidingTabIndicator field. getDeclaredField looks only at the
     * runtime class, so for a subclass the lookup throws and setTabPaddingFallback takes over.
     */
    public static void setTabPadding(final TabLayout tabLayout, final int padding) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field slidingTabIndicatorField = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    slidingTabIndicatorField.setAccessible(true);

                    LinearLayout mTabsLinearLayout = (LinearLayout) slidingTabIndicatorField.get(tabLayout);
                    if (mTabsLinearLayout != null) {
                        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                            View tabView = mTabsLinearLayout.getChildAt(i);
                            tabView.setPadding(0, 0, 0, 0);

                            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                            // Each tab gets a fixed 68dp width, with padding in pixels as its left
                            // and right margin, so the gap between neighbouring tabs is twice
                            // padding.
                            llp.width = DensityUtil.dp2px(tabLayout.getContext(), 68f);
                            llp.leftMargin = padding;
                            llp.rightMargin = padding;
                            tabView.setLayoutParams(llp);
                            tabView.invalidate();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setTabPaddingFallback(tabLayout, padding);
                }
            }
        });
    }
    /**
     * Treats child 0 of the TabLayout as the tab strip and applies the same 68dp width and
     * margins; a failed cast or a missing child is caught and printed.
     */
    public static void setTabPaddingFallback(final TabLayout tabLayout, final int padding) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        tabView.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        llp.width = DensityUtil.dp2px(tabLayout.getContext(), 68f);
                        llp.leftMargin = padding;
                        llp.rightMargin = padding;
                        tabView.setLayoutParams(llp);
                        tabView.invalidate();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
