package com.lb.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {
    private static final String MARKET_PREFIX = "market://details?id=";

    public static String getMarketLink(String packageName) {
        return MARKET_PREFIX + packageName;
    }

    /**
     * Opens the link in Google Play when present, else in any market app, else as a web page.
     */
    public static void openMarket(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage("com.android.vending");
        // AndroidUtil.start throws when nothing handles the intent; tryStart turns that into
        // false, so the next choice is tried.
        if (tryStart(context, intent)) {
            return;
        }
        intent.setPackage(null);
        if (tryStart(context, intent)) {
            return;
        }
        if (link.startsWith(MARKET_PREFIX)) {
            String web = "https://play.google.com/store/apps/details?id=" + link.substring(MARKET_PREFIX.length());
            tryStart(context, new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        }
    }

    private static boolean tryStart(Context context, Intent intent) {
        try {
            AndroidUtil.start(context, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
