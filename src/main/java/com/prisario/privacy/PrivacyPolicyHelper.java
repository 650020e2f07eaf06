/*
 * Decides whether the privacy-policy prompt must be shown, and stores the user's answer.
 * isPolicyRequired combines a region check on the default locale with a flag kept in the
 * "PrivacyPolicy" shared preferences. show builds a PrivacyPolicyView over the given container,
 * and that view's start button writes the flag through setAgreed.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lb.library.DebugConfig;
import com.lb.library.LocaleUtil;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;

import java.util.Arrays;
import java.util.Locale;

public class PrivacyPolicyHelper {
    // EU member states and Switzerland
    private static final String[] EU_COUNTRY_CODES = new String[]{"DEU", "NLD", "BEL", "LUX", "FRA", "ITA",
            "DNK", "IRL", "GRC", "ESP", "PRT", "SWE", "FIN", "AUT",
            "CYP", "EST", "LVA", "LTU", "POL", "CZE", "SVK", "SVN", "HUN", "MLT", "ROU", "BGR",
            "HRV", "CHE"};

    public static boolean isPolicyRequired(Context context) {
        // Example: a default locale in France (ISO3 country "FRA") with no stored agreement gives
        // true; after setAgreed(context, true) it gives false.
        return isInEu(context) && !hasAgreed(context);
    }

    public static boolean isInEu(Context context) {
        // A Chinese locale counts as requiring the prompt whatever the country code is.
        if (LocaleUtil.isChinese(context)) {
            return true;
        }

        String code = null;
        try {
            // getISO3Country throws MissingResourceException when the country has no three-letter
            // code; the error is logged and the method returns false.
            code = Locale.getDefault().getISO3Country().toUpperCase();
        } catch (Exception e) {
            LogUtil.logError("PrivacyPolicyHelper", e);
        }
        if (code != null) {
            return Arrays.asList(EU_COUNTRY_CODES).contains(code);
        }
        return false;
    }

    public static boolean hasAgreed(Context context) {
        return context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).getBoolean("preference_privacy_agree", false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate hasAgreed already sees it.
        context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).edit().putBoolean("preference_privacy_agree", agreed).apply();
    }

    public static void show(Activity activity, ViewGroup container, boolean isDark, int textColor, PrivacyPolicyCallback callback) {
        // 配置错误时给个提示
        if (DebugConfig.debug && callback != null) {
            PrivacyPolicyConfig config = callback.getConfig();
            if (config != null && !config.isValid()) {
                ToastUtil.show(activity, "隐私政策配置有误!");
            }
        }

        PrivacyPolicyView policyView = new PrivacyPolicyView(activity, container, isDark, textColor);
        policyView.setCallback(callback);
        policyView.attachToContainer();
    }
}
