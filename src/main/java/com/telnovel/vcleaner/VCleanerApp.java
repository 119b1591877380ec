package com.telnovel.vcleaner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.galviza.ad.yoads.utils.AdvertisingIdUtils;
import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.auto.BroadcastRegistrar;
import com.prilevio.common.BaseApplication;
import com.telnovel.vcleaner.receiver.AppUninstallReceiver;
import com.telnovel.vcleaner.receiver.BatteryChangeReceiver;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.tmsdk.TM;
import com.telnovel.vcleaner.util.ADUtil;
import com.telnovel.vcleaner.util.ActivityLifecycleUtil;

import java.util.UUID;

/**
 * The application: holds the process-wide instance, the device and session facts that requests
 * carry, the servers' base URLs, and starts the app's background parts.
 */
public class VCleanerApp extends BaseApplication {
    public static VCleanerApp instance;

    public static VCleanerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        ActivityLifecycleUtil.registerActivityLifecycleCallbacks(this);
        ADUtil.init(this);
        YoAds.initSDK(this, "google");
        BroadcastRegistrar.getInstance().register(this);
        // The battery broadcast is sticky and reaches no manifest receiver: it feeds AppCacheManager.
        registerReceiver(new BatteryChangeReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (Build.VERSION.SDK_INT >= 26) {
            // From Android 8 on, package broadcasts reach only receivers registered at run time.
            IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packages.addDataScheme("package");
            registerReceiver(new AppUninstallReceiver(), packages);
        } else {
            // HomeActivity does both from Android 8 on.
            TM.getInstance().init(this);
            startService(new Intent(this, TimerTaskService.class));
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The active network's type name ("WIFI", "MOBILE"), or "NONE". */
    public String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /** The Google advertising id, "" until Play services has given it. */
    public String getGid() {
        return AdvertisingIdUtils.getAdvertisingId(this);
    }

    /** The Google Mobile Ads application id, from the manifest's meta-data. */
    public String getAppId() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    @Override
    public String getBaseConfigUrl() {
        return "http://config.example/";
    }

    @Override
    public String getBaseAdUrl() {
        return "http://ad.example/";
    }
}
