// Stand-in for the cleaning SDK's clean manager (tmsdk.fg.module.cleanV2.CleanManager), written for this project
// from its callers. It does the work on the device's external storage:
// - APK files anywhere under the storage root (disk scan), with their package and whether it is installed;
// - folders left by packages that are not installed: Android/data/<pkg> and Android/obb/<pkg> (quick and disk
//   scans), plus the folders the residue table lists for a package (scan for one app);
// - the cache folder Android/data/<pkg>/cache of installed packages (quick and disk scans).
// Each scan runs on a worker thread of its own and reports through its callback there; cleanRubbish deletes the
// paths of the entities marked selected.
package tmsdk.fg.module.cleanV2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tmsdk.common.TMSDKContext;

public class CleanManager {
    /** Scan types, as given to cancelScan. */
    public static final int SCAN_TYPE_EASY = 1;
    public static final int SCAN_TYPE_DISK = 2;
    public static final int SCAN_TYPE_APP = 3;

    /** Error codes of onScanError, onCleanError and updateEnd. */
    public static final int ERROR_NO_STORAGE = -1;
    public static final int ERROR_SCAN_FAILED = -2;
    public static final int ERROR_LANGUAGE_UNSUPPORTED = -3;

    /** Descriptions (getDescription) of what was found. */
    public static final String DESC_APK_INSTALLED = "Installed";
    public static final String DESC_APK_NOT_INSTALLED = "Not installed";
    public static final String DESC_APK_DAMAGED = "Damaged";
    public static final String DESC_RESIDUE = "Left by an uninstalled app";
    public static final String DESC_CACHE = "App cache";

    private static final String TIPS_SAFE = "Safe to clean";
    private static final String TIPS_KEEP = "Keep it if you still want to install this app";

    private final Set<String> uninstallPkgs = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<Task> running = new CopyOnWriteArrayList<>();
    private volatile Context context;

    public CleanManager() {
    }

    public void onCreate(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Cancels every scan and clean still running. */
    public void onDestroy() {
        for (Task task : running) {
            task.canceled = true;
        }
    }

    /** The rule texts exist in English only: other languages are refused and English stays. */
    public boolean changeRuleLanguage(String language, IUpdateCallBack callBack) {
        boolean supported = language != null && language.toLowerCase(Locale.US).startsWith("en");
        if (callBack != null) {
            callBack.updateEnd(supported ? 0 : ERROR_LANGUAGE_UNSUPPORTED);
        }
        return supported;
    }

    /** Treats the package as uninstalled from now on, whatever the package manager says. */
    public void addUninstallPkg(String packageName) {
        uninstallPkgs.add(packageName);
    }

    public void delUninstallPkg(String packageName) {
        uninstallPkgs.remove(packageName);
    }

    /** Quick scan: caches of installed packages and folders of uninstalled ones under Android/. */
    public boolean easyScan(IScanTaskCallBack callBack, List<String> skipPaths) {
        return start(new Task(SCAN_TYPE_EASY, null, callBack, skipPaths));
    }

    /** Disk scan: what the quick scan finds plus every APK file on storage. */
    public boolean scanDisk(IScanTaskCallBack callBack, List<String> skipPaths) {
        return start(new Task(SCAN_TYPE_DISK, null, callBack, skipPaths));
    }

    /** The folders left on storage by one package, when it is not installed. */
    public boolean scan4app(String packageName, IScanTaskCallBack callBack) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return start(new Task(SCAN_TYPE_APP, packageName, callBack, null));
    }

    public void cancelScan(int scanType) {
        for (Task task : running) {
            if (task.type == scanType) {
                task.canceled = true;
            }
        }
    }

    /**
     * Deletes, on the calling thread, the paths of the holder's entities whose status is
     * STATUS_SELECTED. The cache folder of an installed package is emptied, other paths are
     * removed whole.
     */
    public boolean cleanRubbish(RubbishHolder holder, ICleanTaskCallBack callBack) {
        Task task = new Task(0, null, null, null);
        running.add(task);
        try {
            if (callBack != null) {
                callBack.onCleanStarted();
            }
            List<RubbishEntity> selected = new ArrayList<>();
            int total = 0;
            if (holder != null) {
                for (RubbishEntity entity : holder.all()) {
                    if (entity.getStatus() == RubbishEntity.STATUS_SELECTED) {
                        selected.add(entity);
                        total += entity.getRubbishKey().size();
                    }
                }
            }
            int done = 0;
            for (RubbishEntity entity : selected) {
                for (String path : entity.getRubbishKey()) {
                    if (task.canceled) {
                        if (callBack != null) {
                            callBack.onCleanCanceled();
                        }
                        return false;
                    }
                    delete(new File(path), entity.getRubbishType() == RubbishEntity.TYPE_INSTALL);
                    done++;
                    if (callBack != null) {
                        callBack.onCleanProcessChange(done * 100 / total, path);
                    }
                }
            }
            if (callBack != null) {
                callBack.onCleanFinished();
            }
            return true;
        } finally {
            running.remove(task);
        }
    }

    private boolean start(Task task) {
        if (context() == null || task.callBack == null) {
            return false;
        }
        running.add(task);
        new Thread(task, "tmsdk-scan-" + task.type).start();
        return true;
    }

    private Context context() {
        return context != null ? context : TMSDKContext.getApplicaionContext();
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += sizeOf(child);
                }
            }
            return size;
        }
        return file.length();
    }

    private static void delete(File file, boolean keepRoot) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, false);
            }
        }
        if (!keepRoot) {
            file.delete();
        }
    }

    private final class Task implements Runnable {
        final int type;
        final String packageName;
        final IScanTaskCallBack callBack;
        final List<String> skipPaths;
        volatile boolean canceled;
        final RubbishHolder holder = new RubbishHolder();
        PackageManager pm;
        File root;

        Task(int type, String packageName, IScanTaskCallBack callBack, List<String> skipPaths) {
            this.type = type;
            this.packageName = packageName;
            this.callBack = callBack;
            this.skipPaths = skipPaths;
        }

        @Override
        public void run() {
            try {
                callBack.onScanStarted();
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    callBack.onScanError(ERROR_NO_STORAGE, holder);
                    return;
                }
                pm = context().getPackageManager();
                root = Environment.getExternalStorageDirectory();
                if (type == SCAN_TYPE_APP) {
                    scanPackage();
                } else {
                    scanAndroidFolders();
                    if (type == SCAN_TYPE_DISK) {
                        File[] top = root.listFiles();
                        for (int i = 0; top != null && i < top.length && !canceled; i++) {
                            callBack.onDirectoryChange(top[i].getPath(), 50 + 50 * i / top.length);
                            scanApks(top[i], 1);
                        }
                    }
                }
                if (canceled) {
                    callBack.onScanCanceled(holder);
                } else {
                    callBack.onScanFinished(holder);
                }
            } catch (RuntimeException e) {
                callBack.onScanError(ERROR_SCAN_FAILED, holder);
            } finally {
                running.remove(this);
            }
        }

        private boolean skipped(File file) {
            if (skipPaths != null) {
                for (String path : skipPaths) {
                    if (file.getPath().startsWith(path)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isInstalled(String pkg) {
            if (uninstallPkgs.contains(pkg)) {
                return false;
            }
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void found(RubbishEntity entity) {
            holder.add(entity);
            callBack.onRubbishFound(entity);
        }

        /** Android/data/<pkg> and Android/obb/<pkg>: the cache of an installed package, or all of an uninstalled one. */
        private void scanAndroidFolders() {
            Map<String, RubbishEntity> caches = new LinkedHashMap<>();
            Map<String, RubbishEntity> residues = new LinkedHashMap<>();
            String[] bases = {"Android/data", "Android/obb"};
            ResidueTable table = residueTable();
            for (int b = 0; b < bases.length && !canceled; b++) {
                File[] dirs = new File(root, bases[b]).listFiles();
                for (int i = 0; dirs != null && i < dirs.length && !canceled; i++) {
                    File dir = dirs[i];
                    if (!dir.isDirectory() || dir.getName().startsWith(".") || skipped(dir)) {
                        continue;
                    }
                    callBack.onDirectoryChange(dir.getPath(), (b * 100 + 100 * i / dirs.length) / (type == SCAN_TYPE_DISK ? 4 : 2));
                    String pkg = dir.getName();
                    if (isInstalled(pkg)) {
                        File cache = new File(dir, "cache");
                        if (b == 0 && cache.isDirectory() && !skipped(cache)) {
                            long size = sizeOf(cache);
                            if (size > 0) {
                                caches.put(pkg, cacheEntity(pkg));
                                caches.get(pkg).addPath(cache.getPath(), size);
                            }
                        }
                    } else {
                        RubbishEntity residue = residues.get(pkg);
                        if (residue == null) {
                            residue = residueEntity(pkg, table.find(pkg).appName);
                            residues.put(pkg, residue);
                        }
                        residue.addPath(dir.getPath(), sizeOf(dir));
                    }
                }
            }
            for (RubbishEntity entity : caches.values()) {
                found(entity);
            }
            for (RubbishEntity entity : residues.values()) {
                found(entity);
            }
        }

        /** The residue table's folders for the package and its Android/data and Android/obb folders. */
        private void scanPackage() {
            if (isInstalled(packageName)) {
                return;
            }
            ResidueTable.Entry entry = residueTable().find(packageName);
            List<File> paths = new ArrayList<>();
            for (String folder : entry.folders) {
                paths.add(new File(root, folder));
            }
            paths.add(new File(root, "Android/data/" + packageName));
            paths.add(new File(root, "Android/obb/" + packageName));
            RubbishEntity residue = residueEntity(packageName, entry.appName);
            for (int i = 0; i < paths.size() && !canceled; i++) {
                File path = paths.get(i);
                callBack.onDirectoryChange(path.getPath(), 100 * i / paths.size());
                if (path.exists() && !residue.getRubbishKey().contains(path.getPath())) {
                    residue.addPath(path.getPath(), sizeOf(path));
                }
            }
            if (!residue.getRubbishKey().isEmpty()) {
                found(residue);
            }
        }

        private void scanApks(File file, int level) {
            if (canceled || skipped(file)) {
                return;
            }
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                int depth = Integer.parseInt(TMSDKContext.getConfig(TMSDKContext.CONFIG_SCAN_DEPTH, "5"));
                if (children != null && level <= depth) {
                    for (File child : children) {
                        scanApks(child, level + 1);
                    }
                }
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                found(apkEntity(file));
            }
        }

        private RubbishEntity apkEntity(File file) {
            String path = file.getPath();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            RubbishEntity entity;
            if (info == null) {
                entity = new RubbishEntity(RubbishEntity.TYPE_APK, "", file.getName(), true, DESC_APK_DAMAGED,
                        TIPS_SAFE, RubbishEntity.FILE_TYPE_FILE, 0);
            } else {
                String label = file.getName();
                ApplicationInfo app = info.applicationInfo;
                if (app != null) {
                    app.sourceDir = path;
                    app.publicSourceDir = path;
                    CharSequence loaded = app.loadLabel(pm);
                    if (!TextUtils.isEmpty(loaded)) {
                        label = loaded.toString();
                    }
                }
                boolean installed = isInstalled(info.packageName);
                entity = new RubbishEntity(RubbishEntity.TYPE_APK, info.packageName, label, installed,
                        installed ? DESC_APK_INSTALLED : DESC_APK_NOT_INSTALLED, installed ? TIPS_SAFE : TIPS_KEEP,
                        RubbishEntity.FILE_TYPE_FILE, info.versionCode);
            }
            entity.addPath(path, file.length());
            return entity;
        }

        private RubbishEntity cacheEntity(String pkg) {
            String label = pkg;
            int versionCode = 0;
            try {
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                versionCode = info.versionCode;
                if (info.applicationInfo != null) {
                    label = pm.getApplicationLabel(info.applicationInfo).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // removed meanwhile: keep the package name
            }
            return new RubbishEntity(RubbishEntity.TYPE_INSTALL, pkg, label, true, DESC_CACHE, TIPS_SAFE,
                    RubbishEntity.FILE_TYPE_DIR, versionCode);
        }

        private RubbishEntity residueEntity(String pkg, String appName) {
            return new RubbishEntity(RubbishEntity.TYPE_UNINSTALL, pkg, TextUtils.isEmpty(appName) ? pkg : appName,
                    true, DESC_RESIDUE, TIPS_SAFE, RubbishEntity.FILE_TYPE_DIR, 0);
        }

        private ResidueTable residueTable() {
            return new ResidueTable(context(), TMSDKContext.getConfig(TMSDKContext.CONFIG_RESIDUE_ASSET, "junks.db"));
        }
    }
}
