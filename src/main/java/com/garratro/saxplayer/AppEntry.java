/*
 * Holds an app's package name, display name and logo URL, all filled through setters; only the
 * name and the logo can be read back.
 */
package com.garratro.saxplayer;

public class AppEntry {
    private String packageName;
    private String name;
    private String logo;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Fills the field that getName returns.
     */
    public void setAppName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLogoUrl(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }
}
