/*
 * Starts one local server for the whole class, then goes launch → Start and waits for the YoAds
 * SDK's first init log request. It then sends the SDK's restart broadcast twice, once plain and
 * once with a boolean extra keyed by the app's package name. The count of stored init requests
 * shows whether the SDK started again: it must stay at 1 after the plain broadcast and reach 2
 * after the flagged one. The static server is shared by every test here and is closed after the
 * class, which also clears the vcleaner.server property.
 */
package com.telnovel.vcleaner.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.galviza.yogroup.yoads.auto.ClassNames;
import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The YoAds SDK's restart broadcast, registered at the app's start, starts the SDK again. */
@RunWith(RobolectricTestRunner.class)
public class AdsRestartTest {
    /**
     * Names the received-requests file hp_sendSdkInitLog.jsonl, which holds one line per init log
     * request.
     */
    private static final String INIT = "hp_sendSdkInitLog";
    private static LocalServer server;

    /** Before the application is created, so that the SDK's first start reaches the server too. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void restartBroadcastWithTheAppsFlagStartsTheSdkAgain() throws Exception {
        AppDriver app = new AppDriver();
        app.tap(app.launch().getString(R.string.start));
        // await returns without failing when it runs out of time, so the exact count is asserted
        // on the next line.
        Ads.await(() -> Ads.received(server, INIT).size() == 1);
        assertEquals(1, server.received(INIT).size());

        Application context = RuntimeEnvironment.getApplication();
        // The action name comes from the SDK's ClassNames helper, and setPackage keeps delivery to
        // this app's receivers.
        Intent restart = new Intent(ClassNames.buildName(new int[]{1, 2, 3, 4})).setPackage(context.getPackageName());
        context.sendBroadcast(restart);
        // Only a 3 s wait here, since no second init is expected; the loop simply runs out unless
        // one arrives.
        Ads.await(() -> Ads.received(server, INIT).size() > 1, 3);
        assertEquals("no flag, no restart", 1, server.received(INIT).size());

        // putExtra changes restart in place and returns it, so this is the same action with the
        // package-name flag set to true.
        context.sendBroadcast(restart.putExtra(context.getPackageName(), true));
        Ads.await(() -> Ads.received(server, INIT).size() > 1);
        assertEquals(2, server.received(INIT).size());
    }
}
