package com.telnovel.vcleaner.boost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnovel.vcleaner.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;

/** The device these tests run on: running apps, RAM, the battery, and a few screen look-ups. */
final class Phone {
    private Phone() {
    }

    /** 4 GB of RAM, 3 GB used; each (package, label) pair is installed and was used just now. */
    static void runApps(String... packagesAndLabels) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        long now = System.currentTimeMillis();
        for (int i = 0; i < packagesAndLabels.length; i += 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = packagesAndLabels[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = packagesAndLabels[i + 1];
            shadowOf(context.getPackageManager()).installPackage(info);
            shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                    UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(info.packageName)
                            .setFirstTimeStamp(now - 30_000).setLastTimeStamp(now).build());
        }
    }

    /** The system's sticky battery broadcast: temperature in tenths of a degree Celsius, level of 100. */
    static void battery(int temperature, int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("temperature", temperature).putExtra("level", level).putExtra("scale", 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does, gives consent on a first run, and stops at Home. */
    static AppDriver home() {
        AppDriver app = new AppDriver();
        Activity activity = app.launch();
        if (!"HomeActivity".equals(activity.getClass().getSimpleName())) {
            app.tap(activity.getString(com.telnovel.vcleaner.R.string.start));
        }
        DeviceActivityManager.killed.clear();
        return app;
    }

    /** Follows the app (the running-app scan is a real thread) until a shown text starts with prefix. */
    static String waitFor(AppDriver app, String prefix) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String text : app.texts()) {
                if (text.startsWith(prefix)) {
                    return text;
                }
            }
            Thread.sleep(50);
            app.follow(Duration.ofMillis(100));
        }
        throw new AssertionError("no \"" + prefix + "...\" on " + app.texts());
    }

    /** Taps the list row that shows this label. */
    static void tapRow(Activity activity, String label) {
        View row = AppDriver.find(activity.getWindow().getDecorView(), label);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
