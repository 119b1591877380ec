/*
 * Wraps the tmsdk cleaning library behind one shared, lazily created instance. init starts the
 * library context. Each scan method gets a CleanManager on first use, switches its rules to
 * English and runs an easy, full-disk or per-app scan, reducing the library callbacks to the
 * two-step IScanListener. The manager fields are created on first use and shared by later calls,
 * so onCreate, onDestroy, cancelEasyScan and clearRubbishEntity do nothing until a scan has
 * created the CleanManager. The converters turn a found RubbishEntity into a CacheListItem and
 * drop entries the library does not mark as suggested.
 */
package com.telnovel.vcleaner.tmsdk;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import tmsdk.common.TMSDKContext;
import tmsdk.common.creator.ManagerCreatorC;
import tmsdk.common.module.lang.MultiLangManager;
import tmsdk.common.module.update.CheckResult;
import tmsdk.common.module.update.ICheckListener;
import tmsdk.common.module.update.UpdateManager;
import tmsdk.fg.creator.ManagerCreatorF;
import tmsdk.fg.module.cleanV2.CleanManager;
import tmsdk.fg.module.cleanV2.ICleanTaskCallBack;
import tmsdk.fg.module.cleanV2.IScanTaskCallBack;
import tmsdk.fg.module.cleanV2.IUpdateCallBack;
import tmsdk.fg.module.cleanV2.RubbishEntity;
import tmsdk.fg.module.cleanV2.RubbishHolder;
import tmsdk.fg.module.spacemanager.ISpaceScanListener;
import tmsdk.fg.module.spacemanager.SpaceManager;

public class TM {

    private static final String TAG = "SkyDev.TM";
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static TM instance = null;
    /**
     * Created lazily by update or checkRun, whichever runs first, and reused afterwards.
     */
    private UpdateManager mUpdateManager;
    private SpaceManager mSpaceManager;
    /**
     * Shared by every scan, conversion and clean call; null until easyScan, scanDisk, scanApp,
     * addUninstallPkg, delUninstallPkg or startClean creates it.
     */
    private CleanManager mCleanV2Manager;
    /**
     * True while a disk scan is in flight. scanDisk sets it with compareAndSet, and the scan's
     * cancel, finish and error callbacks or the uninitialized branch clear it. A call made while
     * it is true is dropped.
     */
    private AtomicBoolean scanDiskBoolean = new AtomicBoolean(false);
    /**
     * Passed to every changeRuleLanguage call; it only logs the int the library hands back when
     * the rule change ends.
     */
    private IUpdateCallBack mIUpdateCallBack = new IUpdateCallBack() {

        @Override
        public void updateEnd(int arg0) {
            Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:updateEnd" + ", i = " + arg0);
        }
    };

    /**
     * Private so that callers must go through getInstance.
     */
    private TM(){}

    public static TM getInstance() {
        // The check and the assignment are inside one class lock, so two threads calling at once
        // cannot create two instances.
        synchronized (TM.class) {
            if (instance == null) {
                instance = new TM();
            }
        }

        return instance;
    }

    /**
     * Must run before any scan does real work: easyScan, scanDisk, scanApp and the
     * uninstall-package methods check TMSDKContext.isInitialized and skip the library when it is
     * false.
     */
    public void init(Application app) {
        long start = System.currentTimeMillis();

        // TranSecureService is the service class handed to the library. The lambda returns a new
        // map built from the one the library passes in.
        final boolean ret = TMSDKContext.init(app, TranSecureService.class, map -> {
            return new HashMap<>(map); //使用浅复制
        });

        long end = System.currentTimeMillis();

        // Logs how long library initialization took in milliseconds, together with its boolean
        // result.
        Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:init" + " spend = " + (end - start) + ", result =" + ret);

        ManagerCreatorC.getManager(MultiLangManager.class).onCurrentLangNotify(2);
    }

    public void onCreate(Context context) {
        // Forwards the lifecycle event only when a scan or package call has already created the
        // CleanManager; otherwise nothing is forwarded.
        if (mCleanV2Manager != null) {
            mCleanV2Manager.onCreate(context);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Same guard as onCreate: with no CleanManager yet there is nothing to tear down.
        if (mCleanV2Manager != null) {
            mCleanV2Manager.onDestroy();
        }
    }

    /**
     * Only obtains the UpdateManager; it starts no check.
     */
    public void update() {
        if(mUpdateManager==null){
            mUpdateManager = ManagerCreatorC.getManager(UpdateManager.class);
        }
    }

    /**
     * Runs the update check on a new thread so that the caller is not blocked while the manager is
     * fetched and the check is started.
     */
    public void check() {
        Thread t = new Thread(() -> {
            checkRun();
        });

        t.start();
    }

    private void checkRun() {
        final long fileId = 1873501857530257442L;

        //检查更新
        if(mUpdateManager==null){
            mUpdateManager = ManagerCreatorC.getManager(UpdateManager.class);
        }

        // Every listener callback only logs. onCheckFinished serializes the CheckResult to JSON
        // for the log and returns nothing to the caller.
        mUpdateManager.check(fileId, new ICheckListener() {

            @Override
            public void onCheckEvent(int arg0) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onCheckEvent" + ", arg = " + arg0);
            }

            @Override
            public void onCheckStarted() {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onCheckStarted");
            }

            @Override
            public void onCheckCanceled() {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onCheckCanceled");
            }

            @Override
            public void onCheckFinished(CheckResult checkResult) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onCheckFinished" + ", res is " + new Gson().toJson(checkResult));
            }
        });
    }

    public void optimize() {

    }

    /**
     * Starts a big-file scan and then a photo scan on one SpaceManager. The photo scan is started
     * right after bigFileScan returns, without waiting for the big-file listener to finish. Both
     * listeners only log, and each start call's boolean result is logged.
     */
    public void spacemanager() {

        if (mSpaceManager == null) {
            mSpaceManager = ManagerCreatorF.getManager(SpaceManager.class);
        }

        boolean spaceResult = mSpaceManager.bigFileScan(new ISpaceScanListener() {

            @Override
            public void onStart() {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onStart");
            }

            @Override
            public void onFound(Object o) {
                // Found objects are logged as JSON; nothing is collected.
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onFound" + ", o is " + new Gson().toJson(o));
            }

            @Override
            public void onFinish(int i, Object o) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onFinish" + ", i = " + i + ", o is " + new Gson().toJson(o));

            }

            @Override
            public void onCancelFinished() {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onCancelFinished");
            }

            @Override
            public void onProgressChanged(int i) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onProgressChanged" + ", i = " + i);
            }
        });

        Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:spacemanager " + ", spaceResult = " + spaceResult);

        boolean spaceResult2 = mSpaceManager.photoScan(new ISpaceScanListener() {

            @Override
            public void onStart() {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onStart");
            }

            @Override
            public void onFound(Object o) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onFound" + ", o is " + new Gson().toJson(o));
            }

            @Override
            public void onFinish(int i, Object o) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onFinish" + ", i = " + i + ", o is " + new Gson().toJson(o));

            }

            @Override
            public void onCancelFinished() {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onCancelFinished");
            }

            @Override
            public void onProgressChanged(int i) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onProgressChanged" + ", i = " + i);
            }
        });

        Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:spacemanager " + ", spaceResult = " + spaceResult2);
    }

    public void cancelEasyScan() {
        // Without a CleanManager there is no scan to cancel, so the call is a no-op.
        if (mCleanV2Manager != null) {
            mCleanV2Manager.cancelScan(1);
        }
    }

    /**
     * May return null if no scan or package call has created the manager yet.
     */
    public CleanManager getCleanManager() {
        return mCleanV2Manager;
    }

    /**
     * When the library is initialized, results arrive through the library callbacks. When it is
     * not, the listener is called at once on the caller's thread with onScanStarted and then
     * onScanFinished(null), so listeners must accept a null holder.
     */
    public void easyScan(final TM.IScanListener listener) {
        if (TMSDKContext.isInitialized()) {
            if (mCleanV2Manager == null) {
                mCleanV2Manager = ManagerCreatorF.getManager(CleanManager.class);
            }
            // Switches the cleaning rules to English before every scan; the outcome is only logged
            // through mIUpdateCallBack.
            mCleanV2Manager.changeRuleLanguage("en", mIUpdateCallBack);
            mCleanV2Manager.easyScan(new IScanTaskCallBack() {
                @Override
                public void onRubbishFound(RubbishEntity rubbishEntity) {
                }

                @Override
                public void onScanStarted() {
                    if (listener != null) {
                        listener.onScanStarted();
                    }
                }

                @Override
                public void onScanCanceled(RubbishHolder rubbishHolder) {
                    if (listener != null) {
                        listener.onScanFinished(rubbishHolder);
                    }
                }

                @Override
                public void onScanFinished(RubbishHolder rubbishHolder) {
                    if (listener != null) {
                        listener.onScanFinished(rubbishHolder);
                    }
                }

                @Override
                public void onScanError(int i, RubbishHolder rubbishHolder) {
                    if (listener != null) {
                        listener.onScanFinished(rubbishHolder);
                    }
                }

                @Override
                public void onDirectoryChange(String s, int i) {
                }

            }, null);
        } else {
            if (listener != null) {
                listener.onScanStarted();
                listener.onScanFinished(null);
            }
        }
    }

    public void scanDisk(final TM.IScanListener listener) {
        // Only the call that flips the flag from false to true scans. A second call during a
        // running scan returns without ever notifying its listener.
        if (scanDiskBoolean.compareAndSet(false, true)) {
            if (TMSDKContext.isInitialized()) {
                if (mCleanV2Manager == null) {
                    mCleanV2Manager = ManagerCreatorF.getManager(CleanManager.class);
                }
                mCleanV2Manager.changeRuleLanguage("en", mIUpdateCallBack);
                mCleanV2Manager.scanDisk(new IScanTaskCallBack() {
                    @Override
                    public void onRubbishFound(RubbishEntity rubbishEntity) {

                    }

                    @Override
                    public void onScanStarted() {
                        if (listener != null) {
                            listener.onScanStarted();
                        }
                    }

                    @Override
                    public void onScanCanceled(RubbishHolder rubbishHolder) {
                        // The flag is cleared before notifying, so a listener may start a new disk
                        // scan from inside onScanFinished.
                        scanDiskBoolean.set(false);
                        if (listener != null) {
                            listener.onScanFinished(rubbishHolder);
                        }
                    }

                    @Override
                    public void onScanFinished(RubbishHolder rubbishHolder) {
                        scanDiskBoolean.set(false);
                        if (listener != null) {
                            listener.onScanFinished(rubbishHolder);
                        }
                    }

                    @Override
                    public void onScanError(int i, RubbishHolder rubbishHolder) {
                        scanDiskBoolean.set(false);
                        if (listener != null) {
                            listener.onScanFinished(rubbishHolder);
                        }
                    }

                    @Override
                    public void onDirectoryChange(String s, int i) {
                    }

                }, null);
            } else {
                if (listener != null) {
                    listener.onScanStarted();
                    listener.onScanFinished(null);
                }
                // Cleared after notifying, because here the flag was set but no library scan was
                // started.
                scanDiskBoolean.set(false);
            }
        }
    }

    /**
     * Scans leftovers for one package. Its callbacks map the same way as in easyScan, and it calls
     * onScanStarted then onScanFinished(null) when the library is not initialized.
     */
    public void scanApp(String targetPkg, final TM.IScanListener listener) {
        if (TMSDKContext.isInitialized()) {
            if (mCleanV2Manager == null) {
                mCleanV2Manager = ManagerCreatorF.getManager(CleanManager.class);
            }
            mCleanV2Manager.changeRuleLanguage("en", mIUpdateCallBack);
            mCleanV2Manager.scan4app(targetPkg, new IScanTaskCallBack() {
                @Override
                public void onRubbishFound(RubbishEntity rubbishEntity) {

                }

                @Override
                public void onScanStarted() {
                    if (listener != null) {
                        listener.onScanStarted();
                    }
                }

                @Override
                public void onScanCanceled(RubbishHolder rubbishHolder) {
                    if (listener != null) {
                        listener.onScanFinished(rubbishHolder);
                    }
                }

                @Override
                public void onScanFinished(RubbishHolder rubbishHolder) {
                    if (listener != null) {
                        listener.onScanFinished(rubbishHolder);
                    }
                }

                @Override
                public void onScanError(int i, RubbishHolder rubbishHolder) {
                    if (listener != null) {
                        listener.onScanFinished(rubbishHolder);
                    }
                }

                @Override
                public void onDirectoryChange(String s, int i) {
                }

            });
        } else {
            if (listener != null) {
                listener.onScanStarted();
                listener.onScanFinished(null);
            }
        }
    }

    public void addUninstallPkg(String pkn) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the manager; the call
        // is also skipped until the library is initialized.
        if (TMSDKContext.isInitialized()
                && !TextUtils.isEmpty(pkn)) {
            if (mCleanV2Manager == null) {
                mCleanV2Manager = ManagerCreatorF.getManager(CleanManager.class);
            }
            mCleanV2Manager.addUninstallPkg(pkn);
        }
    }

    public void delUninstallPkg(String pkn) {
        // Same guards as addUninstallPkg, applied before the package is removed from the manager.
        if (TMSDKContext.isInitialized()
                && !TextUtils.isEmpty(pkn)) {
            if (mCleanV2Manager == null) {
                mCleanV2Manager = ManagerCreatorF.getManager(CleanManager.class);
            }
            mCleanV2Manager.delUninstallPkg(pkn);
        }
    }

    /**
     * Returns null when the entity is null or not marked as suggested, so callers can add only
     * non-null results to a list. The features string is only used in the log line.
     */
    public CacheListItem residualToCacheListItem(String features, RubbishEntity r) {
        CacheListItem item = null;
        if (r != null) {
            item = new CacheListItem();
            item.setPackageName(r.getPackageName());
            item.setSize(r.getSize());
            item.setApplicationName(r.getAppName());
            // The entity's rubbish keys are stored as the item's uninstall paths.
            item.setUninstallPaths(r.getRubbishKey());

            LogUtils.i("residualToCacheListItem, keyTitle " + features + ",getSize " + r.getSize() + ",getAppName " + r.getAppName() + ",getPackageName " + r.getPackageName() + ",isSuggest "
                    + r.isSuggest());
            // The item is built and logged even for entities that are not suggested, and then
            // discarded, so the log also shows rejected entries.
            if (!r.isSuggest()) {
                item = null;
            }
        }
        return item;
    }

    /**
     * Same mapping and suggestion filter as residualToCacheListItem, with a different log prefix.
     */
    public CacheListItem rubbishesToCacheListItem(String features, RubbishEntity r) {
        CacheListItem item = null;
        if (r != null) {
            item = new CacheListItem();
            item.setPackageName(r.getPackageName());
            item.setSize(r.getSize());
            item.setApplicationName(r.getAppName());
            item.setUninstallPaths(r.getRubbishKey());

            LogUtils.i("rubbishesToCacheListItem, keyTitle " + features + ",getSize " + r.getSize() + ",getAppName " + r.getAppName() + ",getPackageName " + r.getPackageName() + ",isSuggest "
                    + r.isSuggest());
            if (!r.isSuggest()) {
                item = null;
            }
        }
        return item;
    }

    /**
     * Same mapping as the other converters, but it also tries to attach an icon for the package.
     */
    public CacheListItem installToCacheListItem(String features, RubbishEntity r) {
        CacheListItem item = null;
        if (r != null) {
            item = new CacheListItem();
            item.setPackageName(r.getPackageName());
            item.setSize(r.getSize());
            item.setApplicationName(r.getAppName());
            item.setUninstallPaths(r.getRubbishKey());
            Drawable icon = getIcon(item.getPackageName());
            // The icon is set only when one was found, so the item keeps its default icon
            // otherwise.
            if(icon!=null){
                item.setIcon(icon);
            }
            LogUtils.i("installToCacheListItem, keyTitle " + features + ",getSize " + r.getSize() + ",getAppName " + r.getAppName() + ",getPackageName " + r.getPackageName() + ",isSuggest "
                    + r.isSuggest());
            if (!r.isSuggest()) {
                item = null;
            }
        }
        return item;
    }

    private Drawable getIcon(String pkn) {
        Drawable drawable = null;
        return drawable;
    }

    /**
     * Converts a found APK entity and keeps only its first path. For example, keys ["/a.apk",
     * "/b.apk"] give apkPath "/a.apk", while null or empty keys give "". Returns null for a null
     * entity or one that is not suggested.
     */
    public CacheListItem apkToCacheListItem(RubbishEntity r) {
        CacheListItem item = null;
        if (r == null) return null;
        item = new CacheListItem();
        item.setApplicationName(r.getAppName());
        item.setSize(r.getSize());
        item.apkPath = (r.getRubbishKey() == null || r.getRubbishKey().isEmpty()) ? "" : r.getRubbishKey().get(0);
        item.setPackageName(r.getPackageName());

        LogUtils.i("apkToCacheListItem, isSuggest " + r.isSuggest() + ", p = " + item.apkPath);
        if (!r.isSuggest()) {
            item = null;
        }
        return item;
    }

    /**
     * Does nothing and never calls the callback if no CleanManager exists yet, so a holder should
     * come from a scan run through this class.
     */
    public void clearRubbishEntity(RubbishHolder rubbishHolder, final ICleanTaskCallBack callback) {
        if (mCleanV2Manager != null) {
            mCleanV2Manager.cleanRubbish(rubbishHolder, callback);
        }
    }

    /**
     * Runs a full disk scan and then a scan for one fixed package on the same manager. Each
     * listener only logs, including a JSON dump and the main fields of every found entity. The
     * boolean results of the start calls are logged.
     */
    private void startClean() {
        if (mCleanV2Manager == null) {
            mCleanV2Manager = ManagerCreatorF.getManager(CleanManager.class);
        }
        // Stays false; no easy scan is run in this method.
        boolean easyScanResult = false;

        Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:startClean " + ", easyScanResult = " + easyScanResult);

        //  disk scan:
        boolean scanDiskResult = mCleanV2Manager.scanDisk(new IScanTaskCallBack() {
            @Override
            public void onScanStarted() {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanStarted");
            }

            @Override
            public void onScanCanceled(RubbishHolder rubbishHolder) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanCanceled");
            }

            @Override
            public void onScanFinished(RubbishHolder rubbishHolder) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanFinished");
            }

            @Override
            public void onScanError(int i, RubbishHolder rubbishHolder) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanError" + ", i = " + i);
            }

            @Override
            public void onDirectoryChange(String s, int i) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onDirectoryChange" + ", s = " + s + ", i = " + i);
            }

            @Override
            public void onRubbishFound(RubbishEntity rubbishEntity) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onRubbishFound");

                if (rubbishEntity != null)
                    Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onRubbishFound" + ", res = " + new Gson().toJson(rubbishEntity)+ "\n, AppName = " + rubbishEntity.getAppName() + ", Description = " + rubbishEntity.getDescription() + ", CleanTips = " + rubbishEntity.getmCleanTips()+ ", FileType = " + rubbishEntity.getmFileType()+ ", PackageName = " + rubbishEntity.getPackageName()+ ", RubbishType = " + rubbishEntity.getRubbishType()+ ", Size = " + rubbishEntity.getSize()+ ", Status = " + rubbishEntity.getStatus()+ ", VersionCode = " + rubbishEntity.getVersionCode());
            }
        }, null);

        Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:startClean " + ", easyScanResult = " + scanDiskResult);

        //  scan 4 app:
        boolean scan4appResult = mCleanV2Manager.scan4app("com.telnovel.yogame.yogame", new IScanTaskCallBack() {
            @Override
            public void onScanStarted() {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanStarted");
            }

            @Override
            public void onScanCanceled(RubbishHolder rubbishHolder) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanCanceled");
            }

            @Override
            public void onScanFinished(RubbishHolder rubbishHolder) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanFinished");
            }

            @Override
            public void onScanError(int i, RubbishHolder rubbishHolder) {
                Log.e(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onScanError" + ", i = " + i);
            }

            @Override
            public void onDirectoryChange(String s, int i) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onDirectoryChange" + ", s = " + s + ", i = " + i);
            }

            @Override
            public void onRubbishFound(RubbishEntity rubbishEntity) {
                Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onRubbishFound");

                if (rubbishEntity != null)
                    Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:onRubbishFound" + ", res = " + new Gson().toJson(rubbishEntity)+ "\n, AppName = " + rubbishEntity.getAppName() + ", Description = " + rubbishEntity.getDescription() + ", CleanTips = " + rubbishEntity.getmCleanTips()+ ", FileType = " + rubbishEntity.getmFileType()+ ", PackageName = " + rubbishEntity.getPackageName()+ ", RubbishType = " + rubbishEntity.getRubbishType()+ ", Size = " + rubbishEntity.getSize()+ ", Status = " + rubbishEntity.getStatus()+ ", VersionCode = " + rubbishEntity.getVersionCode());
            }
        });

        Log.i(TAG, "cls:" + this.getClass().getSimpleName() + ", method:startClean " + ", easyScanResult = " + scan4appResult);

    }

    /**
     * Callback pair that the wrapper scan methods use: onScanStarted comes first, then exactly one
     * onScanFinished, whose holder is null when the library was not initialized.
     */
    public interface IScanListener {

        public void onScanStarted();

        public void onScanFinished(RubbishHolder rubbishHolder);
    }

}
