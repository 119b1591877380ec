/*
 * Sets the vcleaner.server property to a local port that nothing listens on, then runs the app
 * through Home and one TimerTaskService tick. All requests in that run fail. Uncaught exceptions
 * from every thread are collected through the default handler, because a crash on a worker thread
 * would not fail the test by itself. The run must leave no crash, keep the stored point, keep the
 * new-user flag set and write no frequency rows. The property is cleared in finally so later tests
 * reach their server again.
 */
package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prilevio.common.utils.DateTimeUtils;
import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.dao.PointNodeDB;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** With the servers out of reach the app runs on, keeps its points and retries the new-user check. */
@RunWith(RobolectricTestRunner.class)
public class NoServerTest {
    @Test
    public void withoutServerNothingCrashesAndNothingIsLost() throws Exception {
        int port;
        // Binding to port 0 takes a free port; closing the socket leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("vcleaner.server", "http://127.0.0.1:" + port);
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The point is backdated by 3 hours (3 × 3,600,000 ms) so it counts as left over from
            // an earlier session.
            long old = System.currentTimeMillis() - 3 * 3600_000L;
            PointNodeDB.getInstance().getDb().execSQL("INSERT INTO POINT_NODE (OS_VERSION, CUR_CLIENT_VERSION_CODE,"
                    + " CUR_PAGE, TIME, SAVE_TIME, STATE) VALUES (?, ?, ?, ?, ?, 0)", new Object[]{35, 18, "earlier", old, old});

            AppDriver app = new AppDriver();
            Activity home = app.tap(app.launch().getString(R.string.start));
            assertEquals("HomeActivity", home.getClass().getSimpleName());
            // The service intent Home issued is built into a service by hand and given its first
            // tick.
            Robolectric.buildService(TimerTaskService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            // The first tick asks for the day's configs.
            Data.until(20, () -> DateTimeUtils.todayString().equals(
                    SPManager.getInstance().getString("last_update_frequency_time", "")));
            // This gives the failed requests time to come back before the final checks.
            Thread.sleep(3000);
            // Points in a non-zero state are taken by an upload; waiting for none means every
            // upload attempt has ended.
            Data.until(20, () -> Data.count("SELECT * FROM POINT_NODE WHERE STATE <> 0") == 0);

            assertTrue(crashes.toString(), crashes.isEmpty());
            assertFalse(home.isFinishing());
            assertEquals(1, Data.count("SELECT * FROM POINT_NODE WHERE CUR_PAGE = 'earlier'"));
            assertTrue(SPManager.getInstance().getBoolean("is_new_user", true)); // asked again next start
            // No rows here means a failed download left the table untouched.
            assertEquals(0, Data.count("SELECT * FROM NOTIFICATION_FREQUENCY"));
        } finally {
            System.clearProperty("vcleaner.server");
        }
    }
}
