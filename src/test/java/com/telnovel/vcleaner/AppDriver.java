package com.telnovel.vcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a phone would: starts the manifest's launcher activity and
 * then every activity that the app itself starts, taps views by their text, and reads the screen.
 */
public class AppDriver {
    private ActivityController<? extends Activity> current;

    /** Starts the activity that the manifest declares as MAIN/LAUNCHER, then follows the app. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts the activity that this intent names, as the system would, then follows the app. */
    public Activity start(Intent intent) {
        open(intent);
        return follow(Duration.ofSeconds(6));
    }

    /**
     * Lets the main looper run for up to {@code wait}, and opens each activity that the app starts
     * meanwhile; returns the activity on screen.
     */
    public Activity follow(Duration wait) {
        long left = wait.toMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                continue;
            }
            if (left <= 0) {
                return current == null ? null : current.get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            left -= 100;
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        current = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.stop();
            }
        }
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Taps the first shown view whose text is {@code text}, then follows the app for 6 s. */
    public Activity tap(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no view shows \"" + text + "\" on " + current().getClass().getSimpleName());
        }
        view.performClick();
        return follow(Duration.ofSeconds(6));
    }

    /** The first shown TextView under {@code view} whose text is {@code text}, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the screen shows, in view order. */
    public List<String> texts() {
        return texts(current().getWindow().getDecorView());
    }

    /** The texts shown under {@code view}, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file (needs Robolectric's native graphics). */
    public void savePng(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
