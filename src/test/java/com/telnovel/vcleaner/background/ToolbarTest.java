/*
 * Sets 75 % RAM use, consents and starts the service, then reads notification 23 on channel_id_1
 * and inflates its view. The RAM ring bitmap is sampled for white pixels at the top and at the
 * right end to check the arc's sweep. Each of the four shortcuts is clicked in turn and must open
 * its screen. Three hot battery broadcasts must then leave the CPU warning icon visible on a
 * freshly read notification. Native graphics mode lets the ring be drawn into real pixels.
 */
package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job: the toolbar notification that TimerTaskService posts once Home has started it, with its CPU warning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarTest {
    @Test
    public void homeStartsTheToolbarWithTheRamPercentAndItsShortcutsOpenTheirScreens() throws Exception {
        try (LocalServer ignored = new LocalServer()) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            memory.totalMem = 4096L << 20;
            memory.availMem = 1024L << 20; // 75 % used
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

            AppDriver driver = new AppDriver();
            Activity launch = driver.launch();
            driver.tap(launch.getString(R.string.start));
            Background service = Background.startedService();

            Notification toolbar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(23);
            assertEquals("channel_id_1", toolbar.getChannelId());
            View view = toolbar.contentView.apply(app, new FrameLayout(app));
            // The RAM arc starts at 135 degrees (lower left) and sweeps 270 * 75 % = 202.5 degrees:
            // it covers the top of the ring (270 degrees) but not its right end (360 degrees).
            Bitmap ram = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img_boost)).getDrawable()).getBitmap();
            int w = ram.getWidth();
            // The box x = w/2, y = 1..4 is the top of the ring at 270 degrees, inside the sweep
            // from 135 to 337.5 degrees.
            assertTrue("arc at the top", white(ram, w / 2, 1, w / 2, 4));
            // The box x = w-4..w-1 at y = w/2 is the right end at 360 degrees, past 337.5, so no
            // white pixel may lie there.
            assertFalse("arc at the right end", white(ram, w - 4, w / 2, w - 1, w / 2));

            int[] shortcuts = {R.id.layout_home, R.id.layout_junk, R.id.layout_boost, R.id.layout_cpu};
            String[] screens = {"HomeActivity", "JunkFilesActivity", "PhoneBoostActivity", "CpuCoolerActivity"};
            for (int i = 0; i < shortcuts.length; i++) {
                view.findViewById(shortcuts[i]).performClick();
                // The service starts queued by each click are collected, then the app is followed
                // for up to two seconds to land on the screen.
                service.deliverStarts();
                assertEquals(screens[i], driver.follow(java.time.Duration.ofSeconds(2)).getClass().getSimpleName());
            }

            // A phone that stays hot keeps the CPU warning on the toolbar.
            for (int i = 0; i < 3; i++) {
                // 450 tenths is 45.0 °C. Each of the three broadcasts is followed by idling the
                // main looper, so its receivers run before the next one is sent.
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 450));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The notification is fetched again because the earlier object still holds the content
            // from before the broadcasts.
            toolbar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(23);
            view = toolbar.contentView.apply(app, new FrameLayout(app));
            assertEquals(View.VISIBLE, view.findViewById(R.id.cpu_warn_icon).getVisibility());
        }
    }

    /** Whether a white pixel lies in the box (x0, y0)-(x1, y1). */
    private static boolean white(Bitmap bitmap, int x0, int y0, int x1, int y1) {
        // Scans every pixel of the inclusive box and returns true at the first one whose alpha,
        // red, green and blue all exceed 200. For example, opaque white passes and a mid-grey of
        // 128 does not.
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) {
                    return true;
                }
            }
        }
        return false;
    }
}
