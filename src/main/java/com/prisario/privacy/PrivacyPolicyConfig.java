/*
 * Holds the settings for showing the privacy policy, with setters that return this for chaining.
 * The asset-name and URL getters return the Chinese variant when the current application's locale
 * is Chinese. Otherwise they return the default variant, which is also what they return when no
 * application is available.
 */
package com.prisario.privacy;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.lb.library.ApplicationHolder;
import com.lb.library.LocaleUtil;

public class PrivacyPolicyConfig {
    private String htmlName;
    private String htmlNameCn;
    private String url;
    private String cnUrl;
    private String title;
    private Drawable icon;
    private int type = -1;
    /**
     * Black with alpha 0xde, which is 222 of 255.
     */
    private int bgColor = 0xde000000;
    private Drawable headerDrawable;

    public PrivacyPolicyConfig() {
        htmlName = "AppPrivacy.html";
        htmlNameCn = "AppPrivacy_cn.html";
    }

    public Drawable getHeaderDrawable() {
        return headerDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getHtmlName() {
        Application app = ApplicationHolder.getInstance().getApplication();
        if (app != null && LocaleUtil.isChinese(app)) {
            return htmlNameCn;
        }
        return htmlName;
    }

    public String getUrl() {
        Application app = ApplicationHolder.getInstance().getApplication();
        if (app != null && LocaleUtil.isChinese(app)) {
            return cnUrl;
        }
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    /**
     * Valid only when both asset names still hold the constructor's defaults and both URLs are
     * set; a config given only setUrl fails this check.
     */
    public boolean isValid() {
        return "AppPrivacy.html".equals(htmlName)
                && "AppPrivacy_cn.html".equals(htmlNameCn)
                && url != null
                && cnUrl != null;
    }

    public PrivacyPolicyConfig setCnUrl(String cnUrl) {
        this.cnUrl = cnUrl;
        return this;
    }

    public PrivacyPolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }
}
