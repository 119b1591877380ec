/*
 * Counts activities that are started but not yet stopped. When the app returns to the foreground
 * after at least five minutes with none visible, it opens HotLaunchActivity. register builds one
 * callback object and reuses it; unregister removes that same object and clears it, so a later
 * register builds a new one. The count and timestamp are static and change only inside lifecycle
 * callbacks.
 */
package com.telnovel.vcleaner.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnovel.vcleaner.ui.activity.HotLaunchActivity;
import com.telnovel.vcleaner.ui.activity.LaunchActivity;
import com.telnovel.vcleaner.ui.activity.LockerActivity;
import com.telnovel.vcleaner.ui.activity.SplashActivity;
import com.prilevio.common.utils.LogUtils2;

public class ActivityLifecycleUtil {
    /**
     * Public and static; excluded screens still count toward it.
     */
    public static int visibleActivityCount = 0;
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * Time the count last dropped to zero. It starts at 0, so the first counted start after
     * process launch already passes the five-minute check.
     */
    private static long invisibleTimeLine;

    public static void registerActivityLifecycleCallbacks(Application application) {
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Splash, launch and locker screens never trigger the hot launch, but they
                    // still increment the count below.
                    if (!(activity instanceof SplashActivity ||
                            activity instanceof LaunchActivity ||
                            activity instanceof LockerActivity))
                        if (visibleActivityCount <= 0 && System.currentTimeMillis() - invisibleTimeLine >= 5 * 60 * 1000) {
                            Intent intent = activity.getIntent();
                            // An intent with a NOTI_TYPE of 0 or more and a non-empty action is
                            // only logged, so opening from such an intent skips the hot launch.
                            if (null != intent && intent.getIntExtra("NOTI_TYPE",-1) >= 0 && !TextUtils.isEmpty(intent.getAction())) {
                                LogUtils2.logDebug("noti type:"+ intent.getIntExtra("NOTI_TYPE",-1));
                            }else {
                                activity.startActivity(new Intent(activity, HotLaunchActivity.class));
                                LogUtils.d("Start from HotLaunch Activity");
                            }
                        }
                    // Incremented after the check, so the check sees the count from before this
                    // start.
                    visibleActivityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    visibleActivityCount--;
                    // Only a drop to zero or below stamps the time.
                    if (visibleActivityCount <= 0) {
                        invisibleTimeLine = System.currentTimeMillis();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
        }
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static void unregisterActivityLifecycleCallbacks(Application application) {
        if (activityLifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }
    }

}
