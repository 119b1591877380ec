package com.telnovel.vcleaner;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric (README: "Start the app"): the real application, then the
 * launcher activity and whatever the app opens after it. Prints each screen's texts and saves it as
 * target/start/N-Activity.png. -Dstart.tap="Start,..." taps views with those texts in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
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
