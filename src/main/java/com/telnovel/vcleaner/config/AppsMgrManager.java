/*
 * Builds, on a background thread, a list of installed non-system apps other than this app, with
 * each app's label, icon, last update time and total storage size. updateAppsMgr, and init through
 * it, starts a thread that rebuilds the shared list field and then calls ICallback.update. Sizes
 * arrive later, per item, through ICallback.updateItem from a stats observer passed to a
 * reflectively found getPackageSizeInfo method. getAppsMgrData returns the last built list: null
 * before the first build ends, after destory, or when the context was null. Two helpers format
 * byte counts and timestamps for display.
 */
package com.telnovel.vcleaner.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.mvp.bean.AppMgrInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppsMgrManager {

    private static AppsMgrManager mInstance = null;
    private List<AppMgrInfo> list;
    private Method mGetPackageSizeInfoMethod;

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    static public AppsMgrManager getInstance() {
        synchronized (AppsMgrManager.class) {
            if (mInstance == null) {
                mInstance = new AppsMgrManager();
            }
            return mInstance;
        }
    }

    private AppsMgrManager() {
    }

    public void init(Context context, ICallback callback) {
        updateAppsMgr(context,callback);
    }

    public void updateAppsMgr(final Context context, ICallback callback) {
        // Each call starts its own thread; whichever thread finishes last sets the list.
        new Thread(() -> {
            initAppsData(context,callback);
            if (callback != null) {
                // update runs once the list is assigned, but sizes may still be pending, so
                // updateItem calls can arrive after update.
                callback.update();
            }
        }).start();
    }


    public List<AppMgrInfo> getAppsMgrData() {
        return list;
    }

    private void initAppsData(Context context,ICallback callback) {
        // A null context gives a null list, and update is still called afterwards.
        list = context == null ? null : fetchAppsInfoNoSort(callback);
    }

    public void destory() {
        list = null;
    }

    private List<AppMgrInfo> fetchAppsInfoNoSort(ICallback iCallback) {
        PackageManager pMgr = VCleanerApp.getInstance().getPackageManager();
        // GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but kept their data
        // directories.
        List<ApplicationInfo> packages = pMgr.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<AppMgrInfo> appInfos = new ArrayList<>(packages.size());
        for (ApplicationInfo info : packages) {
            // Only entries without the FLAG_SYSTEM bit are kept, that is, apps the user installed.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                final AppMgrInfo appMap = new AppMgrInfo();

                String pkgName = info.packageName;
                // Skips this app's own package.
                if (TextUtils.equals(pkgName, VCleanerApp.getInstance().getPackageName())) {
                    continue;
                }
                String appName = pMgr.getApplicationLabel(info).toString();
                Drawable icon = pMgr.getApplicationIcon(info);

                try {
                    PackageInfo packageInfo = pMgr.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
                    if (packageInfo != null) {
                        // The stored install time is lastUpdateTime; if the package lookup fails,
                        // the field keeps its default.
                        appMap.setInstallTime(packageInfo.lastUpdateTime);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appMap.setIcon(icon);
                appMap.setPackageName(pkgName);
                appMap.setAppName(appName);

                // The reflective lookup runs once and the Method is cached in the field for later
                // items and later builds.
                if (mGetPackageSizeInfoMethod == null) {
                    try {
                        mGetPackageSizeInfoMethod = VCleanerApp.getInstance().getPackageManager()
                                .getClass()
                                .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // If the lookup above failed, the field is still null, so invoke throws and
                    // the catch below marks the size as -1.
                    mGetPackageSizeInfoMethod.invoke(VCleanerApp.getInstance().getPackageManager(), pkgName, new
                            IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                                    // The observer is called back on another thread, so it locks
                                    // appMap while writing the size and notifying.
                                    synchronized (appMap) {
                                        if (pStats != null) {
                                            long codeSize = pStats.codeSize;
                                            long dataSize = pStats.dataSize;
                                            long cacheSize = pStats.cacheSize;
                                            // Total is code plus data plus cache: 10 MB code, 5 MB
                                            // data and 2 MB cache give 17 MB.
                                            long totalSize = codeSize + dataSize + cacheSize;
                                            appMap.setAllSize(totalSize);
                                        }
                                        // updateItem is called even when pStats is null, in which
                                        // case the size stays unchanged.
                                        if (iCallback != null) {
                                            iCallback.updateItem(appMap);
                                        }
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1 marks a size that could not be requested.
                    appMap.setAllSize(-1L);
                    if (iCallback != null) {
                        iCallback.updateItem(appMap);
                    }

                }

                // The item is added before its size is known; the size is filled into this same
                // object later.
                appInfos.add(appMap);
            }

        }
        return appInfos;
    }


    /**
     * Each boundary is inclusive and the value is rounded to a whole number with %.0f: 1024 gives
     * "1024Byte", 1536 gives 1.5, which rounds to "2KB", and 3 * 1024 * 1024 gives "3MB".
     */
    public String formatMemoryByte(long mem) {
        String result = "";
        if (mem <= 1024) {
            result = mem + "Byte";
        } else if (mem <= 1024 * 1024) {
            String formatByte = String.format("%.0f", (float) (mem) / 1024);
            result = formatByte + "KB";

        } else if (mem <= 1024 * 1024 * 1024) {
            String formatByte = String.format("%.0f", (float) (mem) / 1024 / 1024);
            result = formatByte + "MB";

        } else {
            String formatByte = String.format("%.0f", (float) (mem) / 1024 / 1024 / 1024);
            result = formatByte + "GB";

        }
        return result;
    }

    /**
     * Formats a millisecond timestamp as year-month-day, with a zero-padded month and day, in the
     * default time zone. Zero or a negative value gives an empty string.
     */
    public String formatShowDate(long time) {
        String showtime = "";
        if (time <= 0) return showtime;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Calendar months start at 0, so 1 is added: March is read as 2 and shown as 03.
        int month = (cal.get(Calendar.MONTH)) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        String data = "";
        if (day < 10) {
            data = "0" + day;
        } else {
            data = "" + day;
        }
        showtime = year + "-";
        String showmonth = "";
        if (month < 10) {
            showmonth = "0" + month;
        } else {
            showmonth = "" + month;
        }

        showtime = showtime + showmonth + "-" + data;


        return showtime;
    }


    public interface ICallback {
        void update();

        void updateItem(AppMgrInfo appMap);
    }

}
