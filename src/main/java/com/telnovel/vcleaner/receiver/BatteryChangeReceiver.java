/*
 * Forwards the battery temperature from each broadcast to AppCacheManager, keeping the last
 * positive reading when an intent lacks the extra or reports zero or less.
 */
package com.telnovel.vcleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnovel.vcleaner.cache.AppCacheManager;

public class BatteryChangeReceiver extends BroadcastReceiver {

    /**
     * The battery temperature extra is in tenths of a degree Celsius, so 34 * 10 = 340 stands for
     * 34.0 °C until a real reading arrives.
     */
    int lastTemperature = 34 * 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        int cur = intent.getIntExtra("temperature", lastTemperature);

        // A reading of 0 or less leaves the previous value, so AppCacheManager always gets a
        // positive temperature.
        if (cur > 0) {
            lastTemperature = cur;
        }
        AppCacheManager.getInstance().setTemperature(lastTemperature);
    }
}
