package com.telnovel.vcleaner.cache;

/**
 * Values the app keeps in memory between screens: the last battery temperature, in tenths of a
 * degree Celsius, that BatteryChangeReceiver received.
 */
public class AppCacheManager {
    /** 34.0 degrees until a reading arrives, the same start value as BatteryChangeReceiver's. */
    private static final int DEFAULT_TEMPERATURE = 34 * 10;

    private static volatile AppCacheManager instance;
    private volatile int temperature = DEFAULT_TEMPERATURE;

    public static AppCacheManager getInstance() {
        if (instance == null) {
            synchronized (AppCacheManager.class) {
                if (instance == null) {
                    instance = new AppCacheManager();
                }
            }
        }
        return instance;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
