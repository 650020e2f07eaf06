/*
 * Immutable description of one widget choice. The title and image are Android resource ids rather
 * than text or drawables, so callers resolve them against a context. The provider class names the
 * AppWidgetProvider that the entry stands for.
 */
package com.zenlelor.library.entity;

import android.appwidget.AppWidgetProvider;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A home-screen widget offered on the widgets screen: its provider, title and preview image.
 */
public class WidgetEntry {
    private final Class<? extends AppWidgetProvider> providerClass;
    private final int title;
    private final int iconRes;

    public WidgetEntry(Class<? extends AppWidgetProvider> providerClass, @StringRes int title, @DrawableRes int iconRes) {
        this.providerClass = providerClass;
        this.title = title;
        this.iconRes = iconRes;
    }

    public Class<? extends AppWidgetProvider> getProviderClass() {
        return providerClass;
    }

    public int getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
