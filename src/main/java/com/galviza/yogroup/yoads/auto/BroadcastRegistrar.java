/*
 * Manages one broadcast receiver that restarts the SDK through AdManager when a matching broadcast
 * arrives. register and unregister share an atomic flag, so the receiver is registered at most
 * once between unregisters. A broadcast must pass three checks before restartSdk is called, and
 * restartSdk posts the restart to the main looper.
 */
package com.galviza.yogroup.yoads.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class BroadcastRegistrar {

    private static BroadcastRegistrar instance;

    private BroadcastRegistrar(){}

    private BroadcastReceiver receiver;
    private AtomicBoolean receiverBool = new AtomicBoolean(false);

    @Keep
    public static BroadcastRegistrar getInstance(){
        synchronized (BroadcastRegistrar.class) {
            if (instance == null) {
                instance = new BroadcastRegistrar();
            }
            return instance;
        }
    }

    @Keep
    private void restartSdk(final Context context) {
        // Posting to the main looper runs AdManager.restartSdk after onReceive returns, on the
        // main thread.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().restartSdk(context);
                    }
                });
    }

    public void register(Context context) {
        // Only the first call since the last unregister registers. Later calls return without
        // registering again.
        if (receiverBool.compareAndSet(false, true)) {
            // The same receiver object is reused across register/unregister cycles.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // The expected action is the dotted name built from segments 1 to 4, the
                        // same name the filter registers below.
                        String action = ClassNames.buildName(new int[]{1, 2, 3, 4});
                        if (!TextUtils.equals(intent.getAction(), action)) return;
                        // The intent must carry a true boolean extra keyed by this app's package
                        // name and must be addressed to this package. If either check fails, the
                        // intent is ignored.
                        if (!intent.getBooleanExtra(c.getPackageName(), false)) return;
                        if (!TextUtils.equals(intent.getPackage(), c.getPackageName())) return;

                        restartSdk(c);
                    }
                };
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ClassNames.buildName(new int[]{1, 2, 3, 4}));
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Clears the flag only after a successful unregister. If unregisterReceiver throws, for
     * example when the receiver is not registered, the exception is dropped and the flag stays
     * set.
     */
    public void unregister(Context context) {
        try {
            if (receiver != null && context != null) {
                context.unregisterReceiver(receiver);
                receiverBool.set(false);
            }
        } catch (Exception ignore) {}
    }
}
