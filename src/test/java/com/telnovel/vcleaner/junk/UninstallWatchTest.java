/*
 * Takes one package through install, update and uninstall by sending the system's package
 * broadcasts to the running app and checking the dialog screen that each one brings up. Files
 * planted under Download and Android/data set the APK and leftover sizes that the dialogs quote.
 * The steps share one AppDriver and must run in order: each one waits until the current activity
 * differs from the one captured before it.
 */
package com.telnovel.vcleaner.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.service.TimerTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Install and uninstall watch: the system's package broadcasts lead to the APK and leftover dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class UninstallWatchTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void installOffersItsApkThenUninstallOffersItsLeftoversAndCleansThem() throws Exception {
        Device device = new Device();
        // Installed before the app is launched, so the last section can uninstall an app that was
        // there first.
        device.install("org.example.radio", "Oldie Radio");
        Activity home = app.tap(app.launch().getString(R.string.start));
        // The system creates the background service that the app starts.
        Robolectric.buildService(TimerTaskService.class, shadowOf(device.app).getNextStartedService()).create();

        // Installed from an APK that stays in Download: the app offers to delete that copy.
        File apk = device.plant("Download/space-game.apk", 4000);
        // The installed package's sourceDir points at a copy in the cache, so the Download file is
        // a separate APK. setPackageArchiveInfo makes that file read as the game's package.
        File base = new File(device.app.getCacheDir(), "base.apk");
        Files.copy(apk.toPath(), base.toPath());
        PackageInfo game = device.install("com.example.game", "Space Game");
        game.applicationInfo.sourceDir = base.getPath();
        shadowOf(device.app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), game);
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Device.await(app, () -> app.current() != home);
        assertEquals("DialogTemplateActivity", app.current().getClass().getSimpleName());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Device.texts(dialog), Device.texts(dialog).startsWith("Space Game has been installed."));
        // Tapping Delete removes the 4000-byte APK in Download and shows the success toast.
        Device.click(dialog, home.getString(R.string.delete));
        assertFalse(apk.exists());
        assertEquals(home.getString(R.string.apk_del_success), ShadowToast.getTextOfLatestToast());

        // Updated (removed, flagged as replacing): the app stays installed, so nothing is offered.
        Activity installTip = app.current();
        File left = device.plant("Android/data/com.example.game/files/level.dat", 7000);
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        app.follow(Duration.ofMillis(100));
        // Every scan thread the broadcast started is joined, for up to 20 s each, so a late dialog
        // would appear before the check. The follow call then runs whatever those scans posted.
        for (Thread scan : Thread.getAllStackTraces().keySet()) {
            if (scan.getName().startsWith("tmsdk-scan-")) {
                scan.join(20000);
            }
        }
        assertEquals("no tip for an updated app", installTip, app.follow(Duration.ofMillis(100)));

        // Uninstalled, leaving its data folder: the app offers the leftovers and cleans them.
        shadowOf(device.app.getPackageManager()).deletePackage("com.example.game");
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        Device.await(app, () -> app.current() != installTip);
        assertEquals("DialogTemplateActivity", app.current().getClass().getSimpleName());
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 7000 bytes / 1024 = 6.8359 KB, shown with two decimals as 6.84KB.
        assertEquals("Space Game has been uninstalled and 6.84KB of leftover files remain. | Cancel | Clean",
                Device.texts(dialog));
        // Set up before Clean is tapped; Clean leads to JunkFilesActivity, whose button carries
        // the leftover total.
        device.serveCleanService();
        Device.click(dialog, home.getString(R.string.clean));
        Device.await(app, () -> app.texts().contains("Clean 6.84KB"));
        assertEquals("JunkFilesActivity", app.current().getClass().getSimpleName());
        app.tap("Clean 6.84KB");
        Device.await(app, () -> app.texts().contains("6.84KB cleaned"));
        assertTrue(app.texts().toString(), app.texts().contains("6.84KB cleaned"));
        assertFalse(left.exists());

        // An app that was on the phone before the app was first opened is watched too.
        Activity result = app.current();
        device.plant("Android/data/org.example.radio/files/stations.db", 5000);
        shadowOf(device.app.getPackageManager()).deletePackage("org.example.radio");
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.radio")));
        Device.await(app, () -> app.current() != result);
        // 5000 bytes / 1024 = 4.8828 KB, shown as 4.88KB.
        assertEquals("Oldie Radio has been uninstalled and 4.88KB of leftover files remain. | Cancel | Clean",
                Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
