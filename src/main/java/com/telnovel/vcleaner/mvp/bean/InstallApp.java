package com.telnovel.vcleaner.mvp.bean;

/**
 * An installed app as remembered in table INSTALL_APP, so that its name is still known after it
 * has been uninstalled.
 */
public class InstallApp {

    /**
     * Boxed so it can be null before an id is assigned.
     */
    private Long id;

    private String packageName;

    private String appName;

    public InstallApp(Long id, String packageName, String appName) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
    }

    public InstallApp() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
