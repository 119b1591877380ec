package com.telnovel.vcleaner.screens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.service.CleanNativeMemoryService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screens' tests share: a device with known figures, and taps a finger makes. */
final class Screens {
    private Screens() {
    }

    /** A device with 4 GB of RAM (1 GB free) and 64 GB of storage (4 GB free); storage granted. */
    static void device() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 1 << 20, 1 << 20);
        // The system creates the clean service for Junk Files' binding.
        CleanNativeMemoryService service = Robolectric.buildService(CleanNativeMemoryService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanNativeMemoryService.class), service.onBind(null));
    }

    /** From the launcher to Home (through the first-run consent when it shows). */
    static Activity home(AppDriver app) {
        Activity activity = app.launch();
        if (activity.getClass().getSimpleName().equals("LaunchActivity")) {
            activity = app.tap(activity.getString(R.string.start));
        }
        return activity;
    }

    /** Opens Home's drawer (the slide runs on drawn frames) and taps the item. */
    static Activity drawer(AppDriver app, String item) {
        Activity home = app.current();
        home.findViewById(R.id.btn_open_drawer).performClick();
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(new Canvas(frame));
        }
        return tap(app, home.getWindow().getDecorView(), item);
    }

    /** Taps the row that shows {@code text} in {@code root} (the touch goes to its clickable parent). */
    static Activity tap(AppDriver app, View root, String text) {
        View view = AppDriver.find(root, text);
        if (view == null) {
            throw new IllegalStateException("no view shows \"" + text + "\"");
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return app.follow(Duration.ofSeconds(6));
    }

    /** Taps the toolbar's back arrow. */
    static void arrow(Activity activity) {
        android.support.v7.widget.Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.support.v7.widget.Toolbar findToolbar(View view) {
        if (view instanceof android.support.v7.widget.Toolbar) {
            return (android.support.v7.widget.Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v7.widget.Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper in real time until {@code done} (answers from other threads), up to 15 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
