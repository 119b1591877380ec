package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job: an uncaught exception is written to the crash log on external storage, then handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    /** The crashes that reached the handler installed before the app's (which would end a real process). */
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
    /** How many traces the crash log folder held as each crash was handed on. */
    private static final List<Integer> tracesAtHandOff = new CopyOnWriteArrayList<>();
    private static File dir;

    @BeforeClass
    public static void installHarmlessHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            tracesAtHandOff.add(dir.list() == null ? 0 : dir.list().length);
            handedOn.add(throwable);
        });
    }

    @Test
    public void uncaughtExceptionWritesOneTraceFileOnlyWhenStorageIsMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = new AppDriver();
        app.tap(app.launch().getString(R.string.start));
        dir = new File(Environment.getExternalStorageDirectory(),
                "VCleaner/" + RuntimeEnvironment.getApplication().getPackageName() + "/crash_log");

        crash("worker died");
        // The earlier handler ends a real process, so the trace is on storage before the hand-off.
        assertEquals(Integer.valueOf(1), tracesAtHandOff.get(0));
        Background.await(() -> dir.list() != null && dir.list().length == 1 && trace(dir).contains("worker died"));
        String trace = trace(dir);
        assertTrue(trace, dir.list()[0].startsWith("crash") && dir.list()[0].endsWith(".trace"));
        assertTrue(trace, trace.contains("1.6.2") && trace.contains("IllegalStateException: worker died")
                && trace.contains(CrashLogTest.class.getName()));
        assertEquals(1, handedOn.size());

        // Without mounted storage, the crash is still handed on but no file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        crash("no storage");
        assertEquals(2, handedOn.size());
        Thread.sleep(3000);
        assertEquals(1, dir.list().length);
        assertFalse(trace(dir).contains("no storage"));
    }

    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    private static String trace(File dir) {
        try {
            return new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
