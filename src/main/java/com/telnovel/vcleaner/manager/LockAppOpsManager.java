/*
 * Watches the usage-stats app op for this package. Once that op reads as allowed, it finishes the
 * watched activity and restarts it through BaseActivity. startWatchingMode stores a weak reference
 * to the activity and registers the listener, and Uncancel unregisters it. Holding the activity
 * weakly means the manager does not keep it alive.
 */
package com.telnovel.vcleaner.manager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import com.telnovel.vcleaner.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class LockAppOpsManager {

    private static LockAppOpsManager mManager = null;

    private AppOpsManager appOpsManager = null;

    public static LockAppOpsManager getInstance() {
        if (mManager == null) {
            mManager = new LockAppOpsManager();
        }
        return mManager;
    }

    private AppOpsManager.OnOpChangedListener onOpChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            // Does nothing once the activity has been collected. It also ignores changes that
            // leave the op not allowed, and changes that arrive while the activity is already
            // finishing.
            if (reference.get() != null) {
                if (Build.VERSION.SDK_INT >= 19 && !reference.get().isFinishing()
                        && appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), reference.get().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                    reference.get().finish();
                    BaseActivity.restartActivity(reference.get());
                }
            }
        }
    };

    private WeakReference<Activity> reference = null;

    public void Uncancel() {
        // Does nothing unless startWatchingMode has already run on API 19 or later, because
        // appOpsManager is assigned only there.
        if (appOpsManager != null && Build.VERSION.SDK_INT >= 19) {
            appOpsManager.stopWatchingMode(onOpChangedListener);
        }
    }

    public void startWatchingMode(WeakReference<Activity> activity) {
        // Each call replaces the reference, so the listener acts only on the most recently
        // registered activity.
        reference = activity;
        if (activity.get() != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                appOpsManager = (AppOpsManager) activity.get().getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.startWatchingMode("android:get_usage_stats", activity.get().getPackageName(), onOpChangedListener);
            }
        }

    }

}
