/*
 * Runs one junk scan end to end and reads its total back from a notification's custom view, not
 * from the scan service. After the consent tap it finds and creates TimerTaskService, then plants
 * a large sparse file and runs CleanNativeMemoryService with the single_scan extra until the
 * service stops itself. TimerTaskService has to exist before the scan starts.
 */
package com.telnovel.vcleaner.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.service.CleanNativeMemoryService;
import com.telnovel.vcleaner.service.TimerTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.RandomAccessFile;

/** Single scan: the scan's total reaches TimerTaskService, which shows it in the toolbar notification. */
@RunWith(RobolectricTestRunner.class)
public class SingleScanTest {
    @Test
    public void singleScanPostsItsTotalToTheToolbarAndStops() throws Exception {
        Device device = new Device();
        AppDriver app = new AppDriver();
        app.tap(app.launch().getString(R.string.start));
        Intent timer;
        // Other services may be started first, so started intents are drained until the timer's
        // one turns up.
        do {
            timer = shadowOf(device.app).getNextStartedService();
        } while (!timer.getComponent().getClassName().equals(TimerTaskService.class.getName()));
        // Robolectric does not create started services on its own. Start id 1 goes to the timer
        // here, and the scan below uses start id 2.
        Robolectric.buildService(TimerTaskService.class, timer).create().startCommand(0, 1);

        // 150 MB of leftovers, above the toolbar's 100 MB limit (the file is sparse).
        File video = new File(device.storage, "Telegram/video.mp4");
        video.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 150L << 20 is 150 × 1,048,576 = 157,286,400 bytes, which is expected to read
            // "150.00MB".
            file.setLength(150L << 20);
        }
        ServiceController<CleanNativeMemoryService> scan = Robolectric.buildService(CleanNativeMemoryService.class,
                new Intent(device.app, CleanNativeMemoryService.class).putExtra("single_scan", true));
        scan.create().startCommand(0, 2);
        Device.await(app, () -> shadowOf(scan.get()).isStoppedBySelf());
        assertTrue(shadowOf(scan.get()).isStoppedBySelf());

        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String junk = null;
        // Each custom view is inflated into a throwaway FrameLayout. The last one holding tv_junk
        // sets the value, and junk stays null if none has it.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.contentView != null) {
                TextView view = notification.contentView.apply(device.app, new FrameLayout(device.app)).findViewById(R.id.tv_junk);
                junk = view == null ? junk : view.getText().toString();
            }
        }
        assertEquals("150.00MB", junk);
    }
}
