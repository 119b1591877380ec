// Stand-in for org.didd.version.VersionManager of the update library (not served by any
// registry): releases what the library holds when the app's main screen goes away.
package org.didd.version;

public class VersionManager {
    private static final VersionManager INSTANCE = new VersionManager();

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the screens the library holds and any answer still waiting for the main thread.
     */
    public void release() {
        VersionUpdateManager.getInstance().release();
        Logger.getInstance().setActivity(null);
    }
}
