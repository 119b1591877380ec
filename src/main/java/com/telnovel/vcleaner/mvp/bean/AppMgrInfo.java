/*
 * Holds one installed app's details for an app-management list: display name, package name, icon,
 * install time and total size, plus per-row UI state. The UI state is whether the row is checked
 * or being uninstalled, and two ready-to-show strings. Everything is read and written through
 * plain getters and setters, with no checks and no derived values.
 */
package com.telnovel.vcleaner.mvp.bean;

import android.graphics.drawable.Drawable;

public class AppMgrInfo {
    private String appName;//应用名称
    private String packageName;
    private boolean checked;
    private boolean uninstalling;
    private Drawable icon;//图标
    private long installTime;//安装时间
    /**
     * Raw size as a long; nothing here derives sizeShow from it, so changing allSize does not
     * update the shown text.
     */
    private long allSize;
    private String sizeShow;
    private String dataShow;


    /**
     * Leaves every field at its Java default: both flags false, strings, icon and name null,
     * numbers 0.
     */
    public AppMgrInfo() {
    }

    /**
     * Sets only the five identifying fields; checked and uninstalling start false, and sizeShow
     * and dataShow stay null until their setters run.
     */
    public AppMgrInfo(String appName, String packageName, Drawable icon, long installTime, long allSize) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.installTime = installTime;
        this.allSize = allSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getAllSize() {
        return allSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSizeShow() {
        return sizeShow;
    }

    public void setSizeShow(String sizeShow) {
        this.sizeShow = sizeShow;
    }

    public String getDataShow() {
        return dataShow;
    }

    public void setDataShow(String dataShow) {
        this.dataShow = dataShow;
    }

    public boolean isUninstalling() {
        return uninstalling;
    }

    public void setUninstalling(boolean uninstalling) {
        this.uninstalling = uninstalling;
    }
}
