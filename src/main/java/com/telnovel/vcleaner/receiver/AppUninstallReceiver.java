/*
 * Reacts to package install and removal broadcasts. On removal, and only while the residual-junk
 * switch is on, it scans an app for leftover files and opens a dialog showing their total size.
 * This happens only when the removal is not a replacement, BootStartUtils.isUninstallFromMe is
 * false, the package is not a system app and the install-app store has a name for it. On install,
 * and only while the APK-remover switch is on, it records a non-system app's package name and
 * label in that store. It then looks for APK files on disk whose MD5 matches the installed APK and
 * opens a dialog listing them. The install-side disk scan is skipped for a package whose last
 * recorded match fell on today's date, and a finished disk scan's result is kept in a field and
 * tried before a new scan starts.
 */
package com.telnovel.vcleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telnovel.vcleaner.manager.InstallAppDaoManager;
import com.telnovel.vcleaner.mvp.bean.InstallApp;
import com.telnovel.vcleaner.tmsdk.TM;
import com.telnovel.vcleaner.ui.activity.DialogTemplateActivity;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.SPManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tmsdk.fg.module.cleanV2.RubbishEntity;
import tmsdk.fg.module.cleanV2.RubbishHolder;

public class AppUninstallReceiver extends BroadcastReceiver {

    /**
     * Null until a scanDisk callback on this instance delivers a non-null holder; scanAndTips
     * checks it before starting a new disk scan.
     */
    private RubbishHolder scanDiskRubbishHolder;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            // 实现卸载清理
            if (SPManager.getInstance().getBoolean("KEY_RESIDUAL_JUNK_REMOVAL_REMINDER_SWITCH",
                    true)) {
                String packageName = getPackageName(intent);
                LogUtils.d("Uninstall Message packageName = " + packageName);

                // EXTRA_REPLACING is true when the removal is part of an update, so updates never
                // trigger the leftover scan.
                if (!TextUtils.isEmpty(packageName) &&
                        !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) &&
                        !BootStartUtils.isUninstallFromMe(packageName)) {
                    // 判断是否为系统应用

                    try {
                        // Once a package has been removed this lookup usually throws
                        // NameNotFoundException, so the system-app early return only applies when
                        // the package can still be found.
                        PackageInfo pInfo = context.getPackageManager()
                                .getPackageInfo(packageName, 0);
                        if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            // System app
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A failed lookup is only logged, and processing goes on to the
                        // stored-name check.
                        e.printStackTrace();
                    }

                    // Only packages recorded in INSTALL_APP (by the install branch or by
                    // TimerTaskService's scan of installed apps) have a stored name, so unknown
                    // packages are never scanned.
                    String appName = InstallAppDaoManager.getInstance().query(packageName);

                    // 判断应用是否已经安装
                    if (!TextUtils.isEmpty(appName)) {
                        cleanUninstallApp(context, packageName);

                    }

                }

            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            // 实现安装监控 : 展示apk文件列表，进行apk文件 删除操作
            if (!SPManager.getInstance().getBoolean("KEY_APK_REMOVER_REMINDER_SWITCH", true)) {
                // With the switch off, nothing is recorded and no disk scan runs.
                return;
            }

            String packageName = getPackageName(intent);
            LogUtils.d("Install Message");
            if (!TextUtils.isEmpty(packageName)) {
                LogUtils.d("Install PackageName:" + packageName);

                BootStartUtils.removeUninstallingPkg(packageName);
                PackageManager manager = context.getPackageManager();
                try {
                    ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
                    PackageInfo pInfo = manager.getPackageInfo(packageName, 0);
                    if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        return;
                    }
                    String appName = appInfo.loadLabel(manager).toString();
                    // An empty label ends processing, so the app is neither stored nor scanned.
                    if (TextUtils.isEmpty(appName)) {
                        return;
                    }
                    InstallApp installApp = new InstallApp();
                    installApp.setPackageName(packageName);
                    installApp.setAppName(appName);
                    // Storing the name here lets the removal branch later find a non-empty appName
                    // and start the leftover scan.
                    InstallAppDaoManager.getInstance().insert(installApp);

                    // 开始监听當前安裝APP的情況
                    scanAndTips(context, packageName, appInfo.sourceDir);

                } catch (Exception e) {
                    // Also catches failures from the store insert or from scanAndTips, so they
                    // only get logged.
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * start scan uninstall pkg
     */
    private void cleanUninstallApp(final Context context, final String packageName) {

        // The package is registered with TM before scanApp runs; scanAndTips calls delUninstallPkg
        // for a package that is installed.
        TM.getInstance().addUninstallPkg(packageName);
        TM.getInstance().scanApp(packageName, new TM.IScanListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanFinished(RubbishHolder rubbishHolder) {
                if (rubbishHolder == null) {
                    return;
                }
                // Only the uninstall-residue map is counted; any other categories in the holder
                // are ignored.
                Map<String, RubbishEntity> uninstallRubbishes = rubbishHolder
                        .getmUnInstallRubbishes();
                if (uninstallRubbishes == null || uninstallRubbishes.isEmpty()) {
                    LogUtils.d("Uninstall, unInstallRubbishes is empty");
                    return;
                }
                // 计算出卸载残留文件的total size
                int totalSize = 0;
                Set<Map.Entry<String, RubbishEntity>> entries = uninstallRubbishes.entrySet();
                for (Map.Entry<String, RubbishEntity> entry : entries) {
                    if (entry.getValue() != null) {
                        totalSize += entry.getValue().getSize();
                    }
                }

                showUninstallTip(context, packageName, totalSize);
            }
        });
    }

    private void showUninstallTip(Context context, String packageName, int totalSize) {
        LogUtils.d("Uninstall, showUninstallTip packageName is " + packageName);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, DialogTemplateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", packageName);
        // Type 2 marks the leftover-files dialog; showInstallTip sends type 1 with a list of APK
        // paths instead.
        intent.putExtra("PACKAGE_TYPE", 2);
        intent.putExtra("PACKAGE_UNINSTALL_SIZE", totalSize);

        context.startActivity(intent);
    }

    private String getPackageName(Intent intent) {
        String packageName;
        // A data URI of package:com.example.app yields com.example.app. Without a URI, the text
        // after a "package:" prefix is used, and a null data string is returned as null, which
        // both callers reject with isEmpty.
        if (intent.getData() != null) {
            packageName = intent.getData().getSchemeSpecificPart();

        } else {
            packageName = intent.getDataString();
            String subStr = "package:";
            if (packageName != null && packageName.contains(subStr)) {
                packageName = packageName.replace(subStr, "");
            }
        }
        return packageName;
    }

    private void scanAndTips(final Context context, final String packageName, final String
            sourceDirPath) {
        TM.getInstance().delUninstallPkg(packageName);

        // The short-circuit sets the order: if today is already recorded, nothing runs. Next the
        // stored holder is tried, and only when it finds no match does a new disk scan start.
        if (onceEveryday(packageName) && !scanDiskResult(context, packageName,
                scanDiskRubbishHolder, sourceDirPath)) {
            TM.getInstance().scanDisk(new TM.IScanListener() {
                @Override
                public void onScanStarted() {
                }

                @Override
                public void onScanFinished(RubbishHolder rubbishHolder) {
                    if (rubbishHolder == null) {
                        return;
                    }
                    // The scan result is kept so a later scanAndTips call on this instance can
                    // check it without scanning the disk again.
                    scanDiskRubbishHolder = rubbishHolder;
                    // The time is saved only when a matching APK is found and the dialog is shown,
                    // so installs with no match leave onceEveryday returning true later that day.
                    if (scanDiskResult(context, packageName, scanDiskRubbishHolder, sourceDirPath)) {
                        saveInstallTime(packageName);
                    }

                }
            });
        }
    }

    private void saveInstallTime(final String packageName) {
        // The key is the bare package name, which shares the SPManager namespace with the switch
        // keys.
        SPManager.getInstance().putLong(packageName, System.currentTimeMillis());
    }

    /**
     * Returns true when nothing is stored (0) or when the stored calendar day (year and day of
     * year) differs from today's. For example, saved on the 5th and now the 5th gives false, while
     * now the 6th gives true.
     */
    private boolean onceEveryday(final String packageName) {
        long previousTime = SPManager.getInstance().getLong(packageName, 0);
        if (previousTime == 0) {
            return true;
        }

        // Today's year and day are read before setTimeInMillis overwrites the same calendar with
        // the saved time; both use the default time zone.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTimeInMillis(previousTime);
        int savedYear = calendar.get(Calendar.YEAR);
        int savedDay = calendar.get(Calendar.DAY_OF_YEAR);

        return nowYear != savedYear || nowDay != savedDay;
    }

    private boolean scanDiskResult(Context context, String packageName,
                                   RubbishHolder rubbishHolder,
                                   String sourceDirPath) {
        if (rubbishHolder == null) {
            return false;
        }
        List<RubbishEntity> apkRubbishes = rubbishHolder
                .getmApkRubbishes();
        if (apkRubbishes == null) {
            return false;
        }
        // A null or empty hash, for example when the APK cannot be read, makes the whole check
        // return false.
        String sourceDirMd5 = FileUtils.getFileMD5(new File(sourceDirPath));
        LogUtils.d("Install, sourceDirMd5 = " + sourceDirMd5 + ", apkRubbishes size = "
                + apkRubbishes.size());
        if (TextUtils.isEmpty(sourceDirMd5)) {
            return false;
        }
        ArrayList<String> installPaths = new ArrayList<>();
        // Only entries for this same package whose description is exactly "Installed" are checked,
        // and each of their paths is hashed in turn.
        for (RubbishEntity rubbishEntity : apkRubbishes) {
            if (TextUtils.equals(packageName, rubbishEntity.getPackageName()) && TextUtils
                    .equals("Installed", rubbishEntity.getDescription())) {
                List<String> paths = rubbishEntity.getRubbishKey();
                if (paths != null) {
                    for (String apkPath : paths) {
                        if (isSameFile(apkPath, sourceDirMd5)) {
                            installPaths.add(apkPath);
                        }
                    }
                }

            }
        }
        // Returning true also tells the scanDisk callback to record today for this package.
        if (!installPaths.isEmpty()) {
            showInstallTip(context, packageName, installPaths);
            return true;
        }
        return false;

    }

    private boolean isSameFile(String apkPath, String sourceMd5) {

        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        // The full file is hashed on every call, so a result with many paths means many file
        // reads.
        String scanDiskMd5 = FileUtils.getFileMD5(new File(apkPath));
        if (scanDiskMd5 == null || sourceMd5 == null) {
            return false;
        }

        if (TextUtils.equals(scanDiskMd5, sourceMd5)) {
            return true;
        }
        return false;
    }


    private void showInstallTip(Context context, String packageName,
                                ArrayList<String> installPaths) {
        // The only caller already checks that the list is not empty before calling this.
        if (installPaths == null || installPaths.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, DialogTemplateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", packageName);
        intent.putExtra("PACKAGE_TYPE", 1);
        intent.putStringArrayListExtra("PACKAGE_APK_PATH", installPaths);
        context.startActivity(intent);

    }
}
