// Stand-in for the cleaning SDK's service (tmsdk.common.TMSService), written for this project from its callers:
// the app declares a subclass; starting it brings the SDK up in the app's process when nothing has yet.
package tmsdk.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TMSService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!TMSDKContext.isInitialized()) {
            TMSDKContext.init(getApplicationContext(), getClass(), null);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
