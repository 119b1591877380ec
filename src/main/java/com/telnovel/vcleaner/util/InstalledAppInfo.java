package com.telnovel.vcleaner.util;

/**
 * One installed package: its name, its label and whether it is part of the system image.
 */
public class InstalledAppInfo {
    public final String packageName;
    public final String appName;
    public final boolean isSystemApp;

    public InstalledAppInfo(String packageName, String appName, boolean isSystemApp) {
        this.packageName = packageName;
        this.appName = appName;
        this.isSystemApp = isSystemApp;
    }
}
