/*
 * Gathers information about other apps for the cleaner. It lists running non-system apps with
 * icon, label and memory size, using usage stats on API 26 and up or running services below that.
 * It also lists processes with CPU times read from /proc, and finds the default email, home,
 * keyboard, phone, SMS and settings packages so the API 26+ scans leave them out. It can kill
 * chosen processes and records uninstalls this app started. fetchRunningApps can stream each found
 * app to a Handler as message 1, and PhoneBoostApps runs it on its own thread and then sends
 * message 2. Static state shared across calls includes the cached installed-app list, the
 * USED_RAM_SIZE fallback pool and the set of packages being uninstalled.
 */
package com.telnovel.vcleaner.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.AutoStartInfo;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.CpuProcess;
import com.telnovel.vcleaner.config.RunningServiceInfo;
import com.telnovel.vcleaner.manager.InstallAppDaoManager;
import com.telnovel.vcleaner.mvp.bean.InstallApp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BootStartUtils {
    /**
     * Worker thread that runs the running-app scan away from the caller's thread, so the
     * package-manager and memory queries do not block it. Progress and completion both arrive on
     * the given Handler.
     */
    public static class PhoneBoostApps extends Thread {
        Handler handler;
        Context context;

        public PhoneBoostApps(Handler handler, Context context) {
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            // The scan posts one what=1 message per app, so the returned list is not needed here.
            // The what=2 message is sent only after the scan returns, so a receiver can treat it
            // as the end marker following every item.
            BootStartUtils.fetchRunningApps(handler);
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Fallback pool for per-app sizes in fetchRunningApps: the used RAM, set by Home and by the
     * one-tap boost before they fetch the running apps.
     */
    public static long USED_RAM_SIZE = 0;

    /**
     * Installed-application list loaded lazily by getApplicationInfo on its first call and reused
     * afterwards. It is only ever assigned while null, so apps installed after that first call are
     * not found by the lookup.
     */
    private static List<ApplicationInfo> appInfo;
    /**
     * Monitor for fetchRunningApps: a second caller, for example another PhoneBoostApps thread,
     * waits until the running scan has finished instead of interleaving with it.
     */
    private final static Object LOCK = new Object();

    /******************
     * 获取后台运行的应用程序
     *******************/
    public static List<CacheListItem> fetchRunningApps(Handler handler) {
        // The whole scan, including the handler messages, runs under LOCK. Each call builds its
        // own result list, so concurrent callers never share one.
        synchronized (LOCK) {
            ActivityManager activityManager = (ActivityManager) VCleanerApp.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = VCleanerApp.getInstance().getPackageManager();
            List<CacheListItem> data = new ArrayList<CacheListItem>();
            // Two ways to find running apps. API 26 and up uses recent usage stats, which need the
            // usage-access grant. Older releases group running services by uid.
            if (Build.VERSION.SDK_INT >= 26) {
                UsageStatsManager usm = (UsageStatsManager) VCleanerApp.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                if (usm != null) {
                    // The window is the last 1000 * 100 ms = 100 seconds, so only packages with
                    // usage records in that span are considered.
                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            time - 1000 * 100, time);
                    for (int i = 0; i < appList.size(); i++) {
                        String packageName = appList.get(i).getPackageName();
                        // Skips platform, Google and com.android.* packages, this app itself, and
                        // the current default email, home, keyboard, phone, SMS and settings apps.
                        // Each default-app lookup runs again for every usage entry, so each entry
                        // costs several package-manager queries. When a lookup falls back to
                        // "android", it excludes nothing beyond the "android" check already made
                        // above.
                        if ("system".equals(packageName) || "android".equals(packageName)
                                || "com.android.phone".equals(packageName)
                                || "com.android.settings".equals(packageName)
                                || "com.android.systemui".equals(packageName)
                                || "android.process.acore".equals(packageName)
                                || "android.process.media".equals(packageName)
                                || VCleanerApp.getInstance().getPackageName().equals(packageName)
                                || packageName.startsWith("com.google.android.")
                                || packageName.startsWith("com.android.")

                                || TextUtils.equals(getDefaultEmailApp(VCleanerApp.getInstance()), packageName)
                                || TextUtils.equals(getDefaultHome(pm), packageName)
                                || TextUtils.equals(getDefaultInputApp(), packageName)
                                || TextUtils.equals(getDefaultPhoneApp(VCleanerApp.getInstance()), packageName)
                                || TextUtils.equals(getDefaultSmsApp(VCleanerApp.getInstance()), packageName)
                                || TextUtils.equals(getSystemSettingPkg(VCleanerApp.getInstance()), packageName)) {
                            continue;
                        }

                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = pm.getPackageInfo(packageName, 0);
                            // Keeps only apps without FLAG_SYSTEM, so preinstalled system apps
                            // never appear in the result.
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && packageInfo != null) {
                                CacheListItem item = new CacheListItem();
                                item.setPackageName(packageInfo.packageName);
                                item.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                                item.setApplicationName(packageInfo.applicationInfo.loadLabel(pm).toString());
                                // Memory is read for the single pid 0, not for a process of this
                                // package. If its total PSS is 0, the size falls back to an even
                                // share of USED_RAM_SIZE.
                                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{0});
                                long totalSize = processMemoryInfo[0].getTotalPss();
                                if (totalSize == 0) {
                                    // Worked example: USED_RAM_SIZE = 2,097,152,000 and 10 usage
                                    // entries give 209,715,200 / 1024 = 204,800. The divisor
                                    // counts every usage entry, including filtered ones, and it
                                    // cannot be zero because the loop only runs while the list has
                                    // elements.
                                    totalSize = ((BootStartUtils.USED_RAM_SIZE / appList.size()) / 1024);
                                }
                                item.setSize(totalSize);
                                data.add(item);

                                // Each kept app is posted as what=1 with the CacheListItem in obj
                                // as soon as it is built, so a UI can fill in progressively. A
                                // null handler just skips streaming.
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = item;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Pre-26 path: copies each running service's pid, uid and package into the app's
                // own RunningServiceInfo, then groups those records by uid.
                List<RunningServiceInfo> infos = new ArrayList<RunningServiceInfo>();
                for (ActivityManager.RunningServiceInfo info : activityManager
                        .getRunningServices(Integer.MAX_VALUE)) {
                    infos.add(new RunningServiceInfo(info.pid, info.uid, info.service.getPackageName()));
                }

                // The SparseArray maps uid to all service records of that uid. put after get
                // stores the same list again, so a uid with three services ends up with one list
                // of three.
                SparseArray<List<RunningServiceInfo>> pkgInfo = new SparseArray<List<RunningServiceInfo>>();
                for (RunningServiceInfo info : infos) {
                    List<RunningServiceInfo> temp = pkgInfo.get(info.uid);
                    if (temp == null) {
                        temp = new ArrayList<RunningServiceInfo>();
                    }
                    temp.add(info);
                    pkgInfo.put(info.uid, temp);
                }

                int len = pkgInfo.size();
                for (int i = 0; i < len; i++) {
                    // The first service's package stands for the whole uid group, so packages
                    // sharing a uid are reported once, under the first one seen.
                    List<RunningServiceInfo> temp = pkgInfo.get(pkgInfo.keyAt(i));
                    RunningServiceInfo serviceInfo = temp.get(0);
                    String packageName = serviceInfo.pkg;
                    // Uids below 10000 belong to the platform rather than installed apps, so core
                    // services are dropped before any lookup.
                    if (serviceInfo.uid < 10000 || "system".equals(packageName)
                            || "com.android.phone".equals(packageName)
                            || "com.android.settings".equals(packageName)
                            || "com.android.systemui".equals(packageName)
                            || "android.process.acore".equals(packageName)
                            || "android.process.media".equals(packageName)
                            || VCleanerApp.getInstance().getPackageName().equals(packageName)
                            || packageName.startsWith("com.google.android.")) {
                        continue;
                    }
                    // Resolves the package from the cached installed-app list. Packages absent
                    // from it, such as apps installed after the cache was built, are skipped.
                    ApplicationInfo applicationInfo = getApplicationInfo(VCleanerApp.getInstance(), packageName);
                    if (applicationInfo == null) {
                        continue;
                    }

                    // Collects every pid of the group so the memory query below covers all of the
                    // app's service processes at once.
                    int[] pids = new int[temp.size()];
                    for (int index = 0; index < pids.length; index++) {
                        pids[index] = temp.get(index).pid;
                    }
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(pids);
                    if (processMemoryInfo == null) {
                        continue;
                    }

                    // getTotalPss reports kilobytes. For example, processes of 12,000 KB and 3,500
                    // KB give 15,500. Groups summing to 0 are left out of the list.
                    int size = 0;
                    for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                        size += memoryInfo.getTotalPss();
                    }

                    if (size == 0) {
                        continue;
                    }

                    CacheListItem info = new CacheListItem();
                    String name = pm.getApplicationLabel(applicationInfo).toString();
                    Drawable icon = pm.getApplicationIcon(applicationInfo);

                    info.setPackageName(applicationInfo.packageName);
                    info.setApplicationName(name);
                    info.setIcon(icon);
                    info.setSize(size);

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                    data.add(info);
                }
            }
            // Same list on both paths, in the order apps were found. Empty when usage stats are
            // unavailable or nothing passes the filters.
            return data;
        }
    }

    /**
     * Kilobytes up to 1024 are shown as whole KB, e.g. 1024 -> "1024KB". Larger values become MB
     * with two decimals, e.g. 1536 -> 1536 / 1024 = "1.50MB". String.format uses the default
     * locale, so the decimal separator may be a comma.
     */
    @SuppressLint("DefaultLocale")
    public static String formatMemory(int sizeByKB) {
        if (sizeByKB <= 1024) {
            return sizeByKB + "KB";
        } else {
            return String.format("%.2f", sizeByKB / 1024.F) + "MB";
        }
    }

    /**
     * Each unit is used up to and including 1024 of it. For example, 1024 -> "1024Byte", 2048 ->
     * "2.00KB", 1,048,576 -> "1024.00KB" and 3,221,225,472 -> "3.00GB". 1024 * 1024 * 1024 still
     * fits in an int, so the limits do not overflow.
     */
    public static String formatMemoryByte(long sizeByByte) {
        if (sizeByByte <= 1024) {
            return sizeByByte + "Byte";
        } else if (sizeByByte <= 1024 * 1024) {
            return String.format("%.2f", sizeByByte / 1024.F) + "KB";
        } else if (sizeByByte <= 1024 * 1024 * 1024) {
            return String.format("%.2f", sizeByByte / (1024.F * 1024)) + "MB";
        } else {
            return String.format("%.2f", sizeByByte / (1024.F * 1024 * 1024)) + "GB";
        }
    }

    /******************
     * 获取已安装的程序信息
     *******************/
    public static ApplicationInfo getApplicationInfo(Context context, String pkgName) {
        // Fills the shared cache on the first call. GET_UNINSTALLED_PACKAGES also lists apps
        // removed with their data kept. The lookup is then a linear scan by package name,
        // returning null when none matches.
        if (appInfo == null) {
            appInfo = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        for (ApplicationInfo info : appInfo) {
            if (TextUtils.equals(info.packageName, pkgName)) {
                return info;
            }
        }
        return null;
    }

    private static List<AutoStartInfo> sort(List<AutoStartInfo> data) {
        assert data != null;
        TreeMap<String, AutoStartInfo> map = new TreeMap<String, AutoStartInfo>();
        for (AutoStartInfo auto : data) {
            map.put(auto.getLabel(), auto);
        }
        List<AutoStartInfo> sorted = new ArrayList<AutoStartInfo>();
        for (Map.Entry<String, AutoStartInfo> entry : map.entrySet()) {
            sorted.add(entry.getValue());
        }
        return sorted;
    }

    /******************
     * 杀死后台进程
     *******************/
    public static void killBackgroundProcess(Context context, List<AutoStartInfo> autoStartInfoList) {
        // Kills each listed pid directly, then asks the system to kill the package's background
        // processes. Both steps are repeated for every entry.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < autoStartInfoList.size(); i++) {
            for (int j = 0; j < autoStartInfoList.get(i).pids.length; j++) {
               Process.killProcess(autoStartInfoList.get(i).pids[j]);
            }
            activityManager.killBackgroundProcesses(autoStartInfoList.get(i).getPackageName());
        }
    }

    /**
     * Takes the package of the first activity that handles a mailto: SENDTO intent under
     * MATCH_DEFAULT_ONLY, and uses "android" when there is none, so the result is never empty.
     */
    public static String getDefaultEmailApp(Context context) {
        String defaultEmailPackage = "";

        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:someone@mail.example"));

        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != resInfo && resInfo.size() > 0 && resInfo.get(0).activityInfo != null) {
            if (resInfo.get(0).activityInfo.packageName.length() > 0) {
                defaultEmailPackage = resInfo.get(0).activityInfo.packageName;
            }
        }

        if (defaultEmailPackage == null || defaultEmailPackage.length() == 0) {
            defaultEmailPackage = "android";
        }

        return defaultEmailPackage;
    }

    public static String getDefaultHome(PackageManager pm) {
        String defaultHomePackage = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // When no default home is chosen, resolution returns the system chooser, which lives in
        // the "android" package. That case then falls through to the "android" fallback below.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);

        // A failed resolution returns "" rather than "android". TextUtils.equals then matches no
        // real package name.
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return defaultHomePackage;
        }

        if (!"android".equals(resolveInfo.activityInfo.packageName)) {
            defaultHomePackage = resolveInfo.activityInfo.packageName;
        }

        if (defaultHomePackage == null || defaultHomePackage.length() == 0) {
            defaultHomePackage = "android";
        }

        return defaultHomePackage;
    }

    /**
     * Reads the secure setting holding the current keyboard as a flattened component
     * "package/class" and returns its package. It returns "android" when the setting is absent or
     * unreadable.
     */
    public static String getDefaultInputApp() {
        String defaultInputMethod = Settings.Secure.getString(VCleanerApp.getInstance()
                        .getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (defaultInputMethod != null) {
            try {
                // unflattenFromString gives null when the text has no '/'. The resulting
                // NullPointerException is caught and leads to the "android" result.
                ComponentName componentName = ComponentName.unflattenFromString(defaultInputMethod);
                return componentName.getPackageName();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return "android";
    }

    /**
     * Same pattern as the email lookup, for the first activity accepting a tel: CALL intent, with
     * "android" as the fallback.
     */
    public static String getDefaultPhoneApp(Context context) {

        String defaultPhonePackage = "";

        final Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:5550100"));
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(phoneIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != resInfo && resInfo.size() > 0 && resInfo.get(0).activityInfo != null) {
            if (resInfo.get(0).activityInfo.packageName.length() > 0) {
                defaultPhonePackage = resInfo.get(0).activityInfo.packageName;
            }
        }

        if (defaultPhonePackage == null || defaultPhonePackage.length() == 0) {
            defaultPhonePackage = "android";
        }
        return defaultPhonePackage;
    }

    public static String getDefaultSmsApp(Context context) {
        String defaultSmsPackage = "";
        if (Build.VERSION.SDK_INT >= 19) {

        }

        try {
            // Calls Telephony.Sms.getDefaultSmsPackage(Context) through reflection. Any failure
            // along the way jumps to the catch block.
            Class<?> smsClass = Class.forName("android.provider.Telephony$Sms");
            Method defaultSmsMethed = smsClass.getMethod("getDefaultSmsPackage",
                    new Class[]{Context.class});

            defaultSmsPackage = (String) defaultSmsMethed
                    .invoke(null, new Object[]{context});

            final Intent smsIntent2 = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("smsto", "", null));
            PackageManager mPm = context.getPackageManager();
            List<ResolveInfo> resInfo = mPm.queryIntentActivities(smsIntent2,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // Only when reflection yielded null: takes the first smsto: SENDTO handler that has
            // preferred activities registered. Once it is set, later handlers no longer change it.
            if (resInfo != null && resInfo.size() > 0) {
                for (ResolveInfo ri : resInfo) {
                    if (ri != null) {
                        List<ComponentName> prefActList = new ArrayList<ComponentName>();
                        List<IntentFilter> intentList = new ArrayList<IntentFilter>();
                        mPm.getPreferredActivities(intentList, prefActList,
                                ri.activityInfo.packageName);
                        if (prefActList.size() > 0) {
                            if (defaultSmsPackage == null)
                                defaultSmsPackage = ri.activityInfo.packageName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // "android" is substituted only on this exception path. Otherwise the result may stay
            // null or empty when neither step found a package.
            e.printStackTrace();
            if (defaultSmsPackage == null || defaultSmsPackage.length() == 0) {
                defaultSmsPackage = "android";
            }
        }

        return defaultSmsPackage;
    }

    /**
     * Package of the first activity handling the settings action, defaulting to
     * "com.android.settings" when none resolves.
     */
    public static String getSystemSettingPkg(Context context) {
        String defaultSettingPackage = "";

        final Intent settingsIntent = new Intent(
                android.provider.Settings.ACTION_SETTINGS);

        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(settingsIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != resInfo && resInfo.size() > 0 && resInfo.get(0).activityInfo != null) {
            if (resInfo.get(0).activityInfo.packageName.length() > 0) {
                defaultSettingPackage = resInfo.get(0).activityInfo.packageName;
            }
        }

        if (defaultSettingPackage == null || defaultSettingPackage.length() == 0) {
            defaultSettingPackage = "com.android.settings";
        }
        return defaultSettingPackage;
    }

    /**
     * Launcher activities declared by one package. It returns an empty list rather than null when
     * nothing matches.
     */
    public static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    /**
     * Lists non-system apps for the CPU screen. On API 26 and up it applies the same usage-stats
     * filter as fetchRunningApps, and those items carry no pid or CPU times. Below that it reads
     * running processes and then running services, with CPU times from /proc.
     */
    public static List<CpuProcess> getCpuProcess(Context txtView) {
        List<CpuProcess> list = new ArrayList<CpuProcess>();
        ActivityManager am = (ActivityManager) txtView
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = txtView.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> procList = am
                .getRunningAppProcesses();
        if (Build.VERSION.SDK_INT >= 26) {
            UsageStatsManager usm = (UsageStatsManager) txtView.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            if (usm != null) {
                List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                        time - 1000 * 100, time);
                for (int i = 0; i < appList.size(); i++) {
                    String packageName = appList.get(i).getPackageName();
                    if ("system".equals(packageName) || "android".equals(packageName)
                            || "com.android.phone".equals(packageName)
                            || "com.android.settings".equals(packageName)
                            || "com.android.systemui".equals(packageName)
                            || "android.process.acore".equals(packageName)
                            || "android.process.media".equals(packageName)
                            || txtView.getPackageName().equals(packageName)
                            || packageName.startsWith("com.google.android.")
                            || packageName.startsWith("com.android.")

                            || TextUtils.equals(getDefaultEmailApp(txtView), packageName)
                            || TextUtils.equals(getDefaultHome(pm), packageName)
                            || TextUtils.equals(getDefaultInputApp(), packageName)
                            || TextUtils.equals(getDefaultPhoneApp(txtView), packageName)
                            || TextUtils.equals(getDefaultSmsApp(txtView), packageName)
                            || TextUtils.equals(getSystemSettingPkg(txtView), packageName)) {
                        continue;
                    }

                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = pm.getPackageInfo(packageName, 0);
                        // The item gets only package, icon and label. Pid and CPU fields keep
                        // whatever CpuProcess sets by default.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && packageInfo != null) {
                            CpuProcess item = new CpuProcess();
                            item.setProcess_PackgeName(packageInfo.packageName);
                            item.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                            item.setProcess_Name(packageInfo.applicationInfo.loadLabel(pm).toString());
                            list.add(item);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Labels already listed. It keeps the services pass from repeating an app found among
            // processes, or one reached through several services.
            Set<String> set = new HashSet<String>();

            if (procList != null) {
                for (int i = 0; i < procList.size(); i++) {
                    int pid = procList.get(i).pid;
                    try {
                        // The process name is used as a package name, so secondary processes such
                        // as "pkg:remote" throw NameNotFoundException. The empty catch skips them
                        // along with any other failure.
                        android.content.pm.ApplicationInfo appName = pm
                                .getApplicationInfo(procList.get(i).processName, 0);
                        CpuProcess item = new CpuProcess();
                        String packgeName = procList.get(i).processName;
                        PackageInfo packageInfo = pm.getPackageInfo(packgeName, 0);
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !txtView.getPackageName().equals(packgeName)) { // 过滤系统应用
                            String Process_Name = appName.loadLabel(pm).toString();
                            item.setProcess_PackgeName(packgeName);
                            item.setProcess_Name(Process_Name);
                            item.setProcess_id(pid);
                            // Total CPU time is read again for every item, so each pair is sampled
                            // close together. A caller can compare two samples to derive a usage
                            // share.
                            item.setTotalCpuTime(getTotalCpuTime());
                            item.setAppCpuTime(getAppCpuTime(pid));
                            item.setIcon(pm.getApplicationIcon(appName));
                            set.add(Process_Name);
                            list.add(item);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Adds apps that run only services. They are deduplicated by label, so two apps with
            // the same label appear once.
            List<ActivityManager.RunningServiceInfo> runServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo info : runServiceInfos) {
                int pid = info.pid;
                String packageName = info.service.getPackageName();
                try {
                    android.content.pm.ApplicationInfo appName = pm.getApplicationInfo(packageName, 0);
                    CpuProcess item = new CpuProcess();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !txtView.getPackageName().equals(packageName)) { // 过滤系统应用
                        item.setProcess_Name(appName.loadLabel(pm).toString());
                        item.setProcess_PackgeName(packageName);
                        item.setProcess_id(pid);
                        item.setTotalCpuTime(getTotalCpuTime());
                        item.setAppCpuTime(getAppCpuTime(pid));
                        item.setIcon(pm.getApplicationIcon(appName));
                        if (!set.contains(appName.loadLabel(pm).toString())) {
                            set.add(appName.loadLabel(pm).toString());
                            list.add(item);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Sums fields 14 to 17 of /proc/<pid>/stat, user and system time of the process and its
     * waited-for children, in clock ticks. It returns 0 when the file cannot be read or has too
     * few fields.
     */
    public static long getAppCpuTime(int pid) {
        long ret = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 2048);
            String line = reader.readLine();
            reader.close();
            String[] temp = line.split(" ");
            if (temp.length > 16) {
                ret = Long.parseLong(temp[13]) + Long.parseLong(temp[14])
                        + Long.parseLong(temp[15]) + Long.parseLong(temp[16]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long getTotalCpuTime() {
        long ret = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 2048);
            String line = reader.readLine();
            reader.close();
            // The first line starts with "cpu" followed by two spaces, so split(" ") yields an
            // empty token at index 1. Indices 2 to 8 are then user, nice, system, idle, iowait,
            // irq and softirq, all summed in ticks, idle included.
            String[] temp = line.split(" ");
            if (temp.length > 8) {
                ret = Long.parseLong(temp[2]) + Long.parseLong(temp[3])
                        + Long.parseLong(temp[4]) + Long.parseLong(temp[6])
                        + Long.parseLong(temp[5]) + Long.parseLong(temp[7])
                        + Long.parseLong(temp[8]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Lists every installed non-system package and stores each one with a non-empty package name
     * and label through InstallAppDaoManager. Any exception ends the scan silently, and the apps
     * collected so far are returned.
     */
    public static List<InstallApp> scanLocalInstallAppList(Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        List<InstallApp> mlistAppInfo = new ArrayList<InstallApp>();
        try {
            List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
            for (int y = 0; y < packageInfos.size(); y++) {
                PackageInfo packageInfo = packageInfos.get(y);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                InstallApp tmpInfo = new InstallApp();
                tmpInfo.setPackageName(packageInfo.packageName);
                tmpInfo.setAppName(packageInfo.applicationInfo.loadLabel(mPackageManager).toString());
                mlistAppInfo.add(tmpInfo);
                // Every app enters the returned list, but only those with both package name and
                // label are persisted.
                if (!TextUtils.isEmpty(tmpInfo.getPackageName()) && !TextUtils.isEmpty(tmpInfo.getAppName())) {
                    InstallAppDaoManager.getInstance().insert(tmpInfo);
                }
            }
        } catch (Exception e) {
        }

        return mlistAppInfo;
    }

    /**
     * Finds this app's process by its package name and reports true when its importance is
     * anything but foreground. It returns false when the process is not listed.
     */
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) VCleanerApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(VCleanerApp.getInstance().getPackageName())) {
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        LogUtils.d(VCleanerApp.getInstance().getPackageName(), "处于后台" + appProcess.processName);
                        return true;
                    } else {
                        LogUtils.d(VCleanerApp.getInstance().getPackageName(), "处于前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Checks whether the top task's top activity belongs to this app. Any missing task information
     * counts as not foreground.
     */
    public static boolean isCurrentAppForeground() {
        ActivityManager activityManager = (ActivityManager) VCleanerApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks == null || runningTasks.isEmpty()) {
            LogUtils.d("running task is null, ams is abnormal!!!");
            return false;
        }

        ActivityManager.RunningTaskInfo runningTaskInfo =
                runningTasks.get(0);
        if (runningTaskInfo == null) {
            LogUtils.d("failed to get RunningTaskInfo");
            return false;
        }
        String foregroundPackageName = runningTaskInfo.topActivity.getPackageName();
        if (!TextUtils.equals(foregroundPackageName, VCleanerApp.getInstance().getPackageName())) {
            return false;
        }

        return true;
    }

    /**
     * Packages whose uninstall was started from this app. Created on first add, and null until
     * then.
     */
    private static List<String> uninstallingPkg;

    /**
     * True only between addUninstallingPkg and removeUninstallingPkg for that package. It returns
     * false before the list exists.
     */
    public static boolean isUninstallFromMe(String packageName) {
        return uninstallingPkg != null && uninstallingPkg.contains(packageName);
    }

    /**
     * Each package is kept at most once, so adding it twice still needs only one removal.
     */
    public static void addUninstallingPkg(String packageName) {
        if (uninstallingPkg == null) {
            uninstallingPkg = new ArrayList<String>();
        }
        if (uninstallingPkg.contains(packageName)) {
            return;
        }
        uninstallingPkg.add(packageName);
    }

    /**
     * Removing an unknown package, or any package before the first add, does nothing.
     */
    public static void removeUninstallingPkg(String packageName) {
        if (uninstallingPkg == null) {
            return;
        }
        if (uninstallingPkg.contains(packageName)) {
            uninstallingPkg.remove(packageName);
        }
    }
}
