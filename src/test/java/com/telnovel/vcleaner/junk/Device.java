package com.telnovel.vcleaner.junk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.service.CleanNativeMemoryService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** What the device gives the junk screens: storage with files, installed packages, the bound service. */
final class Device {
    final Application app = RuntimeEnvironment.getApplication();
    final File storage;

    Device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    File plant(String path, int size) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    PackageInfo install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** The system creates the service for each binding (it is destroyed once its last client unbinds). */
    void serveCleanService() {
        CleanNativeMemoryService service = Robolectric.buildService(CleanNativeMemoryService.class).create().get();
        // as on a phone, unbinding does not call onServiceDisconnected (only a dying service does)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanNativeMemoryService.class), service.onBind(null));
    }

    /** Runs the app until the condition holds (scans and cleans run on worker threads); at most about 20 s. */
    static void await(AppDriver app, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            app.follow(java.time.Duration.ofMillis(100));
        }
    }

    /** The texts of a window, in view order, joined by " | ". */
    static String texts(View view) {
        return String.join(" | ", AppDriver.texts(view));
    }

    /** Clicks the nearest clickable view around the text, as a finger on it would. */
    static void click(View root, String text) {
        View view = AppDriver.find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View view = AppDriver.find(root, text);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
