/*
 * Tells whether the language of the first configured locale is Chinese.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleUtil {

    public static boolean isChinese(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a list of locales, and its first entry is the
        // primary one.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
