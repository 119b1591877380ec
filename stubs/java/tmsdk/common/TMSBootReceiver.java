// Stand-in for the cleaning SDK's boot receiver (tmsdk.common.TMSBootReceiver), written for this project from its
// callers: after boot it makes the SDK ready in the app's process, so work started at boot can scan.
package tmsdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TMSBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        doOnRecv(context, intent);
    }

    public void doOnRecv(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && !TMSDKContext.isInitialized()) {
            TMSDKContext.init(context, TMSDKContext.getServiceClass(), null);
        }
    }
}
