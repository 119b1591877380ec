/*
 * Sets a fixed clock and 90 % RAM use, consents, turns the memory reminder on, starts the service,
 * leaves the app and ticks until rule 10005 has arrived from the local server. It then moves the
 * clock forward in steps and ticks after each one, checking how many memory-notification starts
 * the service delivered in that step.
 */
package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/**
 * The frequency rules: the server's memory rule (10005: every 3 min, at most 2 a day) with 90 % of
 * the RAM used and the memory reminder on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.telnovel.vcleaner.service", "com.telnovel.vcleaner.manager"})
public class ReminderRulesTest {
    @Test
    public void memoryReminderWaitsTheRulesIntervalAndStopsAtTheDailyMaximum() throws Exception {
        try (LocalServer ignored = new LocalServer()) {
            Background.setClock();
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // 4000L << 20 is 4000 MB in bytes; with 400 MB free, 3600 / 4000 = 90 % is used.
            memory.totalMem = 4000L << 20;
            memory.availMem = 400L << 20;
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setMemoryInfo(memory);
            AppDriver driver = new AppDriver();
            Activity launch = driver.launch();
            driver.tap(launch.getString(R.string.start));
            SPManager.getInstance().putBoolean("KEY_MEMORY_REMINDER_SWITCH", true);
            Background service = Background.startedService();
            Background.leaveApp();
            service.tick();
            Background.await(() -> NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10005) != null);

            // The steps add up to 3, 5, 6, 9 and 12 minutes. The 3-minute mark gets a notice. The
            // 5-minute mark is only 2 minutes after it and gets none. The 6-minute mark is 3
            // minutes after the first notice and gets the second. From then on the daily maximum
            // of 2 keeps each later step at zero.
            int[] minutes = {3, 2, 1, 3, 3};
            int[] expected = {1, 0, 1, 0, 0}; // interval not yet passed, then the day's 2 are used up
            for (int i = 0; i < minutes.length; i++) {
                ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes[i]));
                service.tick();
                assertEquals("after step " + i, expected[i],
                        Collections.frequency(service.deliverStarts(), "action.show.notification.memory"));
            }
        }
    }
}
