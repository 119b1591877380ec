// Stand-in for org.didd.version.Logger of the update library (not served by any registry):
// remembers the screen on which the library shows its update offer.
package org.didd.version;

import android.app.Activity;

public class Logger {
    private static final Logger INSTANCE = new Logger();
    private Activity activity;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * The screen in front while a user-started check runs; null clears it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
