/*
 * Prepares a fixed clock, mounted external storage that is 95 % full, consent, the storage and
 * lock-screen reminder switches, a started service, a left app and a keyguard in restricted input
 * mode. A first tick waits for rule and text 10002, and six minutes later a second tick must
 * deliver exactly one storage-notification start. The test then inflates notification 21 to read
 * its texts, follows the app to LockerActivity to find the same texts, and finally clicks the
 * notification's root and expects HomeActivity.
 */
package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.NotiContentManager;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.ui.activity.LockerActivity;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;

/**
 * Jobs: a timed reminder and the lock-screen notice. The server's storage rule (10002: every 6 min,
 * once a day, notice type 3) and text; storage 95 % full; the app left and the phone locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.telnovel.vcleaner.service", "com.telnovel.vcleaner.manager"})
public class ReminderTest {
    @Test
    public void fullStoragePostsTheServersReminderAndLockScreenNoticeAndTheTapOpensHome() throws Exception {
        try (LocalServer ignored = new LocalServer()) {
            Application app = RuntimeEnvironment.getApplication();
            Background.setClock();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Of 1,000,000 blocks, 50,000 are free and 50,000 available, so 95 % of the storage
            // counts as used.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 50_000, 50_000);
            AppDriver driver = new AppDriver();
            Activity launch = driver.launch();
            driver.tap(launch.getString(R.string.start));
            SPManager.getInstance().putBoolean("KEY_STORAGE_REMINDER_SWITCH", true);
            SPManager.getInstance().putBoolean("KEY_LOCK_SCREEN_REMINDER_SWITCH", true);
            Background service = Background.startedService();
            Background.leaveApp();
            // Restricted input mode makes the shadowed keyguard report the phone as locked for the
            // lock-screen part of the job.
            shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

            service.tick(); // fetches the day's rules and texts, and starts the storage clock
            Background.await(() -> NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10002) != null
                    && NotiContentManager.getInstance().getOpenNotiContentItem(10002) != null);
            // Six minutes is the rule's interval, counted from the first tick.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
            service.tick();
            assertEquals(Collections.singletonList("action.show.notification.storage"), service.deliverStarts());

            Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(21);
            // contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout parent
            // to read its title and message views.
            View view = reminder.contentView.apply(app, new FrameLayout(app));
            assertEquals("Storage is almost full", ((TextView) view.findViewById(R.id.title)).getText().toString());
            assertEquals("Free up space now", ((TextView) view.findViewById(R.id.message)).getText().toString());

            // The lock-screen notice: LockerActivity with the same content.
            Activity locker = driver.follow(Duration.ofSeconds(1));
            assertEquals(LockerActivity.class, locker.getClass());
            List<String> lockerTexts = driver.texts();
            assertTrue(lockerTexts.toString(), lockerTexts.containsAll(
                    Arrays.asList("Storage is almost full", "Free up space now", "CLEAN")));

            view.findViewById(R.id.noti_root).performClick();
            // The starts queued by the click are taken with deliverStarts before the app is
            // followed for up to two seconds.
            service.deliverStarts();
            assertEquals("HomeActivity", driver.follow(Duration.ofSeconds(2)).getClass().getSimpleName());
        }
    }
}
