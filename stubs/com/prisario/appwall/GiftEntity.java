// Stand-in for the prisario app wall's promoted-app entry.
package com.prisario.appwall;

public class GiftEntity {
    private final String packageName;
    private final boolean installed;

    public GiftEntity(String packageName, boolean installed) {
        this.packageName = packageName;
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }
}
