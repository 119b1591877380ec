/*
 * Lists the manifest receivers that resolve BOOT_COMPLETED and checks that both boot receivers
 * appear in the expected order. It then sends the broadcast, runs the main looper so the receivers
 * execute, and checks that the cleaning SDK's context went from uninitialized to initialized.
 */
package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tmsdk.common.TMSDKContext;

/** Job: the system's BOOT_COMPLETED broadcast reaches both boot receivers of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void bootCompletedReachesBothReceiversAndReadiesTheCleaningSdk() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            receivers.add(info.activityInfo.name);
        }
        // Comparing the list's toString fixes both which receivers match and the order the package
        // manager returns them in.
        assertEquals("[com.telnovel.vcleaner.receiver.BootServiceReceiver, com.telnovel.vcleaner.tmsdk.TranBootReceiver]",
                receivers.toString());

        // Checking first that the SDK is not initialized shows that the later initialization comes
        // from the broadcast.
        assertFalse(TMSDKContext.isInitialized());
        app.sendBroadcast(boot);
        // Broadcasts are delivered through the main looper, so the receivers have not run until it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("TranBootReceiver hands the boot to the SDK", TMSDKContext.isInitialized());
    }
}
