/*
 * Lazily builds one shared instance and returns a fixed package-name string.
 */
package com.telnovel.vcleaner.util;

public class VCleanerVersionManager {

    private static VCleanerVersionManager instance;

    private VCleanerVersionManager() {
    }

    public static VCleanerVersionManager getInstance() {
        // The outer check skips the lock once built; the inner check stops a second instance.
        if (instance == null) {
            synchronized (VCleanerVersionManager.class) {
                if (instance == null) {
                    instance = new VCleanerVersionManager();
                }
            }
        }
        return instance;
    }

    public static String getMyPackageName() {
        return "com.galviza.vcleaner";
    }
}
