package com.telnovel.vcleaner.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telnovel.vcleaner.service.TimerTaskService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * TimerTaskService as the system runs it: created from the start request the app made, then handed
 * each later start request (notification and shortcut taps, reminders) in turn.
 */
class Background {
    final ServiceController<TimerTaskService> controller;
    private final Runnable tick;
    private int startId = 1;

    private Background(Intent first) {
        controller = Robolectric.buildService(TimerTaskService.class, first).create().startCommand(0, startId);
        try {
            // The service's own 5 s executor runs on real time; the test runs the same task itself,
            // on Robolectric's clock, so that each check happens at a known moment.
            Field pool = TimerTaskService.class.getDeclaredField("pool");
            pool.setAccessible(true);
            ((ExecutorService) pool.get(controller.get())).shutdownNow();
            Field task = TimerTaskService.class.getDeclaredField("toolbarBoostTask");
            task.setAccessible(true);
            tick = (Runnable) task.get(controller.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One run of the service's periodic task, as its executor does every 5 s. */
    void tick() {
        tick.run();
    }

    /** Runs the main looper until {@code done} holds (server answers arrive on it), for at most 20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Sets the device clock to a real date (Robolectric's starts near 1970, where the service's
     * "0 means never run" timestamps cannot work). Tests instrument the app packages that read the
     * clock, so that System.currentTimeMillis() there follows Robolectric's clock.
     */
    static void setClock() {
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.parse("2025-03-10T09:00:00Z").toEpochMilli());
    }

    /** The user leaves the app: the app's process is no longer in the foreground. */
    static void leaveApp() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    /** Creates the service from the app's own start request (Home makes it). */
    static Background startedService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (TimerTaskService.class.getName().equals(intent.getComponent().getClassName())) {
                return new Background(intent);
            }
        }
        throw new AssertionError("nothing started TimerTaskService");
    }

    /** Hands the service every start request made since the last call; returns their actions. */
    java.util.List<String> deliverStarts() {
        java.util.List<String> actions = new java.util.ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (TimerTaskService.class.getName().equals(intent.getComponent().getClassName())) {
                actions.add(intent.getAction());
                controller.withIntent(intent).startCommand(0, ++startId);
            }
        }
        return actions;
    }
}
