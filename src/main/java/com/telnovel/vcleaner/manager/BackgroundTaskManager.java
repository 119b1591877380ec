/*
 * Holds no state or behavior, and its private constructor blocks instantiation.
 */
package com.telnovel.vcleaner.manager;

public class BackgroundTaskManager {

    private BackgroundTaskManager() {
    }

}
