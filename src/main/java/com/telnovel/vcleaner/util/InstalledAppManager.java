package com.telnovel.vcleaner.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Looks up the packages installed on the device. Each call asks the PackageManager, so installs
 * and uninstalls are seen at once.
 */
public class InstalledAppManager {
    private static volatile InstalledAppManager instance;

    public static InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    private PackageManager pm() {
        return VCleanerApp.getInstance().getPackageManager();
    }

    /**
     * Every installed package.
     */
    public Collection<InstalledAppInfo> getPackages() {
        PackageManager pm = pm();
        List<InstalledAppInfo> result = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            result.add(toInfo(pm, info));
        }
        return result;
    }

    public boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            pm().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The installed package that a process belongs to: a process is named after its package,
     * with ":name" after it for an app's extra processes. Null when none is installed.
     */
    public InstalledAppInfo get(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        int colon = processName.indexOf(':');
        String packageName = colon >= 0 ? processName.substring(0, colon) : processName;
        PackageManager pm = pm();
        try {
            return toInfo(pm, pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static InstalledAppInfo toInfo(PackageManager pm, ApplicationInfo info) {
        CharSequence label = info.loadLabel(pm);
        boolean system = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        return new InstalledAppInfo(info.packageName, label == null ? info.packageName : label.toString(), system);
    }
}
