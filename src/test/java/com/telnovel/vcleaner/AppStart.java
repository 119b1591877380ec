package com.telnovel.vcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The app's start under Robolectric (README: "Start the app"): a phone with memory and storage,
 * the real application, then the launcher activity and whatever the app opens after it. Prints each screen's texts and saves it as
 * target/start/N-Activity.png. -Dstart.tap="Start,..." taps views with those texts in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        device();
        AppDriver app = new AppDriver();
        show(app, 1, app.launch());
        String taps = System.getProperty("start.tap", "");
        int n = 1;
        for (String text : taps.split(",")) {
            if (!text.trim().isEmpty()) {
                System.out.println("== tap \"" + text.trim() + "\"");
                show(app, ++n, app.tap(text.trim()));
            }
        }
    }

    /** The phone: 4 GB of RAM with 1.5 GB free, 64 GB of mounted storage with 20 GB free. */
    private static void device() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 5 << 20, 5 << 20);
    }

    private static void show(AppDriver app, int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        for (String text : app.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        File png = new File("target/start/" + n + "-" + name + ".png");
        app.savePng(png);
        System.out.println("   (saved " + png + ")");
    }
}
