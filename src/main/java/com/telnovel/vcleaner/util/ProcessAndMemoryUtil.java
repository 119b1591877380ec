/*
 * Reads process and memory figures from /proc, the free command and ActivityManager, formats byte
 * counts as text and ends processes. getRunningProcessSimpleInfo walks /proc, naming each pid
 * through getProcessName and sizing it through memoryInfoPid, both built on readFile; cleanMemory
 * kills what that walk returns. getRunningProcessFullInfo and fetchRunningApps start instead from
 * ActivityManager's running processes or services and build CacheListItem entries. Both stop early
 * when the AsyncTask they are given is cancelled. getAndroidMemory feeds
 * getSystemUsedMemoryPercent and falls back to getSystemMemoryInfos on old releases.
 */
package com.telnovel.vcleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.SparseArray;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.RunningServiceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统进程、系统内存信息的类！
 *
 */
public class ProcessAndMemoryUtil {
    private final static String TAG = ProcessAndMemoryUtil.class.getSimpleName();

    private static List<ApplicationInfo> appInfo;

    /**
     * 获取当前运行的进程及基本的信息！
     */
    public static List<ProcessInfo> getRunningProcessSimpleInfo() {
        // /proc holds one numeric directory per running pid beside other entries. Non-numeric
        // names fail parseInt and are skipped by the catch.
        File[] files = new File("/proc").listFiles();
        int pid;
        String processName;
        List<ProcessInfo> mData = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                try {
                    pid = Integer.parseInt(file.getName());

                    processName = getProcessName(pid);

                    // Keeps names shaped like app packages: non-empty, not a path, not
                    // dot-prefixed and containing a dot. So "a.b:remote" passes, while
                    // "/system/bin/x" and "kthreadd" are dropped.
                    if (!TextUtils.isEmpty(processName) && !processName.startsWith("/") && !processName.startsWith(".") && processName.contains(".")) {
                        ProcessInfo info = new ProcessInfo();
                        info.pid = pid;
                        info.processName = processName;
                        info.allMemory = formatSizeKbMbGb(memoryInfoPidAll(pid));
                        info.useMemory = formatSizeKbMbGb(memoryInfoPidUsed(pid));
                        mData.add(info);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    continue;
                }
            }
        }

        return mData;
    }

    /**
     * 获取进程名称
     *
     * @param pid
     */
    public static String getProcessName(int pid) {
        String processName = null;
        try {
            // cmdline separates arguments with NUL characters. trim strips leading and trailing
            // characters up to space, which includes those NULs. An unreadable file leaves the
            // result null.
            processName = readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException localIOException) {
        }
        if (TextUtils.isEmpty(processName))
            ;
        return processName;
    }

    static String readFile(String paramString) throws IOException {
        // Joins lines with "\n" and adds no trailing newline. The reader is closed in finally even
        // when reading throws, and the IOException goes to the caller.
        BufferedReader localBufferedReader = null;
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localBufferedReader = new BufferedReader(new FileReader(paramString));
            String separator = "";
            for (String str = localBufferedReader.readLine(); str != null; str = localBufferedReader.readLine()) {
                localStringBuilder.append(separator).append(str);
                separator = "\n";
            }
            return localStringBuilder.toString();
        } finally {
            if (localBufferedReader != null) {
                localBufferedReader.close();
            }
        }
    }

    /**
     * 获取某进程所占用的所有内存
     *
     * @param pid 进程ID
     */
    static long memoryInfoPidAll(int pid) {
        // Field 0 of statm, the total program size.
        return memoryInfoPid(pid, 0);
    }

    /**
     * 获取某进程所占用的内存
     *
     * @param pid 进程ID
     */
    static long memoryInfoPidUsed(int pid) {
        // Field 1 of statm, the resident set size.
        return memoryInfoPid(pid, 1);
    }

    /**
     * position picks a whitespace-separated field of /proc/<pid>/statm. Returns 0 when the file is
     * unreadable or empty. Fields are page counts and are converted to bytes.
     */
    static long memoryInfoPid(int pid, int position) {
        String statm = null;
        try {
            statm = readFile(String.format("/proc/%d/statm", pid)).trim();
        } catch (IOException localIOException) {
        }

        if (TextUtils.isEmpty(statm))
            return 0;
        // statm counts pages. The page size comes from sysconf on API 21 and up and is taken as
        // 4096 before that. For example, statm "1000 250 ..." with 4096-byte pages gives 250 ×
        // 4096 = 1,024,000 bytes for position 1.
        long pageSize = Build.VERSION.SDK_INT >= 21 ? Os.sysconf(OsConstants._SC_PAGESIZE) : 4096L;
        return Long.parseLong(statm.split("\\s+")[position]) * pageSize;
    }

    /**
     * 获取系统内存信息（解析 free 命令输出的 Mem: 行）
     */
    public static List<Long> getSystemMemoryInfos() {
        String results = null;
        try {
            results = CMD.doExec("free");
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }

        List<Long> datas = new ArrayList<>(10);
        if (TextUtils.isEmpty(results))
            return datas;

        // Both markers must be present, or the list comes back empty.
        if (!results.contains("Mem:") || !results.contains("-/+ buffers/cache:"))
            return datas;

        results = results.substring(results.indexOf("Mem:") + "Mem:".length(), results.indexOf("-/+ buffers/cache:")).trim();

        // Text such as "100  60 40" gives [100, 60, 40], because the empty tokens from runs of
        // spaces are skipped. Any other non-numeric token throws NumberFormatException to the
        // caller.
        String[] result = results.split(" ");
        for (String aResult : result) {
            if (!TextUtils.isEmpty(aResult)) {
                datas.add(Long.parseLong(aResult));
            }
        }

        return datas;
    }

    /**
     * 获取当前系统已经使用内存的百分比
     *
     * @return 已使用内存的百分比，以50%返回的是50
     */
    public static int getSystemUsedMemoryPercent(Context context) {
        long[] result = ProcessAndMemoryUtil.getAndroidMemory(context);
        // Both values are cut to whole MiB before dividing, and the percent is floored. For
        // example, 4096 MiB total with 1024 MiB available gives used 3072, and 3072 / 4096 × 100 =
        // 75.
        long total = result[0] / 1024 / 1024;
        long used = total - result[1] / 1024 / 1024;
        return (int) (((double) used / (double) total) * 100);
    }


    public static long[] getAndroidMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        long[] result;

        // Returns {total, available} in bytes. totalMem is used from API 16. Below that, the first
        // Mem: number from free is read as KB and multiplied by 1024; if free yields nothing, the
        // total falls back to availMem.
        if (Build.VERSION.SDK_INT >= 16) {
            result = new long[]{memInfo.totalMem, memInfo.availMem};
        } else {
            List<Long> infos = getSystemMemoryInfos();
            result = new long[]{infos.size() > 0 ? infos.get(0) * 1024L : memInfo.availMem, memInfo.availMem,};
        }

        return result;
    }

    /**
     * 清理内存，其实就是关闭所有的进程！
     */
    public static void cleanMemory() {
        // Each call rescans /proc, so the list holds the processes alive at that moment.
        List<ProcessInfo> processInfoList = ProcessAndMemoryUtil.getRunningProcessSimpleInfo();
        for (ProcessInfo info : processInfoList) {
            // Kills every listed pid except this process's own. killProcess reaches only this app's
            // processes, so another app's are ended through its package (the part before ':').
            int pid = android.os.Process.myPid();
            if (info.pid != pid) {
                android.os.Process.killProcess(info.pid);
                ((ActivityManager) VCleanerApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                        .killBackgroundProcesses(info.processName.split(":")[0]);
            }
        }
    }

    /**
     * Input is bytes. Below 1024 the whole number is printed with "B". Otherwise the value is
     * divided by 1024 and moves on to MB, then GB, only while it is strictly above 1024. So 1536
     * gives "1.50KB", 5,242,880 gives "5.00MB", and exactly 1,048,576 stays "1024.00KB".
     */
    public static String formatSizeKbMbGb(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileLength = null;
        if (size < 1024) {
            fileLength = String.valueOf(size) + "B";
        } else {
            float value = size / 1024F;
            String unit = "KB";
            if (value > 1024F) {
                value /= 1024F;
                unit = "MB";
            }
            if (value > 1024F) {
                value /= 1024F;
                unit = "GB";
            }
            fileLength = df.format(value) + unit;
        }
        return fileLength;
    }

    /**
     * Input is KB. Below 1024 it is printed whole with "KB"; otherwise it is shown as MB with two
     * decimals, and as GB once above 1024 MB. For example, 2048 gives "2.00MB".
     */
    public static String formatSizeMbGb(long size, int where) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileLength = null;
        if (size < 1024) {
            fileLength = String.valueOf(size) + "KB";
        } else {
            float value = size / 1024F;
            String unit = "MB";
            if (value > 1024F) {
                value /= 1024F;
                unit = "GB";
            }
            fileLength = df.format(value) + unit;
        }
        return fileLength;
    }

    /**
     * Input is MB as a float, always printed with two decimals: 512.5 gives "512.50MB" and 2048
     * gives "2.00GB".
     */
    public static String formatSizeGb(float size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileLength = null;
        if (size < 1024) {
            fileLength = df.format(size) + "MB";
        } else {
            fileLength = df.format((size / 1024F)) + "GB";
        }
        return fileLength;
    }

    /**
     * Builds the integer and fraction parts separately; a scale of 0 or less just returns
     * Math.round as an int. For scale 1, a fraction of .95 or more bumps the integer and sets the
     * decimal to 0, so 2.97 gives "3.0". The fraction is padded to scale digits and then loses at
     * most one trailing zero: 2.5 gives "2.5" at scale 2 but "2.50" at scale 3.
     */
    public static String round(double value, int scale) {
        StringBuilder sb = new StringBuilder();
        if (scale <= 0) {
            sb.append((int) Math.round(value));
        } else {
            if (scale == 1 && value >= (int) value + 0.95) {
                sb.append((int) value + 1);
            } else {
                sb.append((int) value);
            }

            sb.append(".");

            double scaleValue = 1;
            for (int index = 0; index < scale; index++) {
                scaleValue *= 10;
            }

            long decimal = Math.round(scaleValue * (value - (int) value));
            if (scale == 1 && decimal >= scaleValue) {
                decimal = 0;
            }
            String decimalStr = String.valueOf(decimal);
            while (decimalStr.length() < scale) {
                decimalStr = "0" + decimalStr;
            }
            if (!TextUtils.isEmpty(decimalStr) && decimalStr.length() > 1
                    && decimalStr.endsWith("0")) {
                decimalStr = decimalStr.substring(0, decimalStr.length() - 1);
            }
            sb.append(decimalStr);
        }
        return sb.toString();
    }


    /**
     * 获取正在运行的进程
     * 利用已安装应用列表去对比，而不遍历整个/proc目录，并读取cmdline
     *
     * @param task
     * @param mActivityManager
     */
    public static List<CacheListItem> getRunningProcessFullInfo(AsyncTask task, ActivityManager mActivityManager) {
        // Builds one CacheListItem per running app process, holding its app name and memory size.
        // A null process list returns an empty list.
        List<CacheListItem> clis = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();

        if (list == null) {
            return clis;
        }

        String myPackageName = VCleanerVersionManager.getMyPackageName();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Checked before each process, so a cancel ends the loop and returns what was built so
            // far.
            if (task.isCancelled()) {
                //如果任务被取消，则不再向下执行！
                break;
            }
            // A process is skipped when its name contains this app's package. It is also skipped
            // when InstalledAppManager has no entry for the name, when that entry is a system app,
            // or when the pid is this process's own.
            if (info.processName.contains(myPackageName) == true) {
                continue;
            }

            InstalledAppInfo installedAppInfo = InstalledAppManager.getInstance().get(info.processName);

            //是否是系统应用！
            if (installedAppInfo == null) {
                continue;
            } else if (installedAppInfo.isSystemApp == true) {
                continue;
            }

            int pid = info.pid;
            if (pid == android.os.Process.myPid()) {
                continue;
            }
            Debug.MemoryInfo[] MI = mActivityManager.getProcessMemoryInfo(new int[]{pid});

            // getTotalPrivateDirty reports KB, so multiplying by 1024 stores the size in bytes.
            long memSize = MI[0].getTotalPrivateDirty() * 1024;

            {
                CacheListItem cli = new CacheListItem();
                cli.setApplicationName(installedAppInfo.appName);
                cli.setSize(memSize);
                clis.add(cli);
            }
        }

        return clis;
    }

    /**
     * Scans the full installed list, including packages uninstalled with data kept, on every call.
     * It returns the entry whose processName equals pkg. An empty pkg, no match or a
     * package-manager exception gives null.
     */
    public static ApplicationInfo getApplicationInfo(PackageManager pm, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT < 24) {
            }
            List<ApplicationInfo> packages = pm.getInstalledApplications(
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo ai : packages) {
                if (pkg.equals(ai.processName)) {
                    return ai;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }

        return null;
    }

    public static List<CacheListItem> fetchRunningApps(Context context, AsyncTask task) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Returns null when either manager is missing; otherwise the list is built from running
        // services rather than processes.
        if (am == null || pm == null)
            return null;
        List<CacheListItem> result = new ArrayList<>();
        List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE); // 获取所有正在运行的服务
        List<String> runningProcesses = new ArrayList<>();
        List<RunningServiceInfo> runningServiceInfos = new ArrayList<>();

        // Keeps one entry per process name, the first service seen, so a process hosting three
        // services is counted once.
        for (ActivityManager.RunningServiceInfo proc : procList) {
            if (runningProcesses.contains(proc.process)) {
                continue;
            }
            runningProcesses.add(proc.process);
            RunningServiceInfo runningServiceInfo = new RunningServiceInfo(proc.pid, proc.uid, proc.service.getPackageName());
            runningServiceInfos.add(runningServiceInfo);
        }

        // 按 uid 分组
        SparseArray<List<RunningServiceInfo>> runningAppsMap = new SparseArray<>();
        // Groups entries by uid, so that processes sharing a uid are measured together; for
        // example, pids 10 and 11 under uid 10123 end up in one list.
        for (RunningServiceInfo rpi : runningServiceInfos) {
            List<RunningServiceInfo> value = runningAppsMap.get(rpi.uid);
            List<RunningServiceInfo> temp;
            if (value == null) {
                temp = new ArrayList<>();
                temp.add(rpi);
            } else {
                temp = value;
                temp.add(rpi);
            }
            runningAppsMap.put(rpi.uid, temp);
        }

        int count = runningAppsMap.size();
        // Cancellation is checked before each uid group; a cancel returns the items built so far.
        for (int i = 0; i < count && task.isCancelled() == false; i++) {
            List<RunningServiceInfo> rpi = runningAppsMap.get(runningAppsMap.keyAt(i));
            // The group's first entry supplies the package name and uid for the whole group.
            RunningServiceInfo proc = rpi.get(0);
            String pkgName = proc.pkg;
            // Skips uids below Process.FIRST_APPLICATION_UID (10000). It also skips the listed
            // system packages, this app, and any package starting with "com.google.android.".
            if ((proc.uid >= 10000) && !("system".equals(pkgName))
                    && !"com.android.phone".equals(pkgName)
                    && !"com.android.settings".equals(pkgName)
                    && !"com.android.systemui".equals(pkgName)
                    && !"android.process.acore".equals(pkgName)
                    && !"android.process.media".equals(pkgName)
                    && !context.getPackageName().equals(pkgName)
                    && !pkgName.startsWith("com.google.android."))
            {
                ApplicationInfo appInfo = getApplicationInfo(pm, pkgName);
                if (appInfo != null) {
                    // 占用内存
                    int count2 = rpi.size();
                    int[] pids = new int[count2];
                    for (int j = 0; j < count2; ++j)
                        pids[j] = rpi.get(j).pid;
                    // Sums getTotalPss over every pid in the group. getTotalPss reports KB, so
                    // unlike getRunningProcessFullInfo the size stored here stays in KB.
                    Debug.MemoryInfo[] mis = am.getProcessMemoryInfo(pids);
                    int memSize = 0;
                    for (Debug.MemoryInfo mi : mis)
                        memSize += mi.getTotalPss();

                    CacheListItem cli = new CacheListItem();
                    String appLabel = pm.getApplicationLabel(appInfo).toString();
                    cli.setPackageName(appInfo.packageName);
                    cli.setApplicationName(appLabel);
                    cli.setSize(memSize);
                    result.add(cli);
                }
            }
        }
        return result;
    }
}
