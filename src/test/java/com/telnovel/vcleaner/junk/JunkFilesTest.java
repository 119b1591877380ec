/*
 * Plants files on the shadow external storage and installs a package whose reported cache is 2048
 * bytes. It then drives JunkFilesActivity from Home through three visits: a scan with a partial
 * clean, a rescan that finds the one unchecked file, and a last visit that reports nothing to
 * clean. A lifecycle callback attaches a TextWatcher to the cache-size label, so the figure it
 * shows when the scan stage ends can be checked. byCategory turns the result list into
 * category-to-rows text, so the whole listing is compared in one assertion. The h1600dp qualifier
 * gives a tall screen so the list rows are all laid out as child views, which byCategory reads.
 */
package com.telnovel.vcleaner.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Junk Files from Home: scan what was planted, list it by category, clean only what is checked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class JunkFilesTest {
    /**
     * One driver serves all three visits, so tap and follow act on whichever activity is current.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void listsPlantedJunkByCategoryAndCleansOnlyTheCheckedItems() throws Exception {
        Device device = new Device();
        // The shadow package manager reports this PackageStats object for the notes package;
        // setting its cacheSize to 0 later changes what the next scan sees.
        PackageStats notesCache = new PackageStats("com.example.notes");
        notesCache.cacheSize = 2048;
        shadowOf(device.app.getPackageManager()).addPackage(device.install("com.example.notes", "Notes"), notesCache);
        // Shown sizes divide bytes by 1024: 3000 gives 2.93KB, 5000 gives 4.88KB, 7000 gives
        // 6.84KB and 11000 gives 10.74KB.
        File apk = device.plant("Download/old.apk", 3000);
        File telegram = device.plant("Telegram/media/a.jpg", 5000);
        File gone = device.plant("Android/data/com.gone.game/files/save.dat", 7000);
        File cache = device.plant("Android/data/com.example.notes/cache/c.tmp", 11000);
        // The clean service is registered before the junk screen opens, so the screen's binding
        // finds it.
        device.serveCleanService();

        // When its scan stage ends, the cache row sums the system caches that the size callbacks
        // reported.
        List<String> cacheFigures = new ArrayList<>();
        // The callbacks are registered before launch so they see the junk screen's first resume.
        device.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                TextView scanningCache = activity.findViewById(R.id.tv_cache_size);
                // Only the junk screen has tv_cache_size; other activities are skipped.
                if (scanningCache != null) {
                    scanningCache.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        // Every text the label takes is recorded in order, so the first one can be
                        // checked.
                        @Override public void afterTextChanged(Editable s) { cacheFigures.add(s.toString()); }
                    });
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });

        Activity junk = app.tap(app.launch().getString(R.string.start));
        // Tapped without following the app at once, so the size callbacks wait on the main looper.
        AppDriver.find(junk.getWindow().getDecorView(), junk.getString(R.string.text_junk_files)).performClick();
        junk = app.follow(java.time.Duration.ZERO);
        assertEquals("JunkFilesActivity", junk.getClass().getSimpleName());
        View root = junk.getWindow().getDecorView();
        // The Clean label totals 2048 + 3000 + 5000 + 7000 + 11000 = 28048 bytes, and 28048 / 1024
        // = 27.39KB; the wait ends when the label shows it.
        Device.await(app, () -> AppDriver.find(root, "Clean 27.39KB") != null);
        // The first value the label took must be the system cache alone: 2048 bytes, or 2.00KB.
        assertEquals(cacheFigures.toString(), "2.00KB", cacheFigures.get(0));
        // Each category header is clicked and the app is followed for a second before the list is
        // read.
        for (String category : new String[]{"Cache Junk", "Residual Junk", "Obsolete APK Files", "Memory"}) {
            Device.click(root, category);
            app.follow(java.time.Duration.ofSeconds(1));
        }
        // The TreeMap sorts the headers by name. Residual Junk is (5000 + 7000) / 1024 = 11.72KB,
        // and Memory lists Notes with the 11000-byte cache file.
        assertEquals("{Cache Junk | 2.00KB=[2.00KB | System Cache], Memory | 10.74KB=[10.74KB | Notes],"
                        + " Obsolete APK Files | 2.93KB=[2.93KB | old.apk | Damaged APK file],"
                        + " Residual Junk | 11.72KB=[4.88KB | Telegram, 6.84KB | com.gone.game]}",
                byCategory(root.findViewById(R.id.listview)));

        // Unchecking the Telegram row drops its 5000 bytes from the total: 28048 − 5000 = 23048
        // bytes, which is 22.51KB.
        Device.row(root, "Telegram").findViewById(R.id.iv_checked).performClick();
        app.tap("Clean 22.51KB");
        Device.await(app, () -> AppDriver.find(root, "22.51KB cleaned") != null);
        assertTrue(Device.texts(root), Device.texts(root).contains("22.51KB cleaned"));
        // The three checked files are gone, while the Telegram file and the notes cache directory
        // itself remain.
        assertFalse(apk.exists() || gone.exists() || cache.exists());
        assertTrue(telegram.exists() && cache.getParentFile().exists());

        // Something was left unchecked, so the next visit scans again and finds it. The system
        // cache was freed.
        notesCache.cacheSize = 0;
        // A new service is registered for the second visit, because the first one ends when its
        // last client unbinds.
        device.serveCleanService();
        // The FROM_CLICK extra makes this visit scan again. With the system cache now 0, only the
        // Telegram file's 4.88KB is found.
        View again = app.start(new Intent(junk, JunkFilesActivity.class).putExtra("FROM_CLICK", 11))
                .getWindow().getDecorView();
        Device.await(app, () -> AppDriver.find(again, "Clean 4.88KB") != null);
        app.tap("Clean 4.88KB");
        Device.await(app, () -> AppDriver.find(again, "4.88KB cleaned") != null);
        assertFalse(telegram.exists());

        // All was cleaned: within 2 minutes the screen says so and does not scan.
        String third = Device.texts(app.start(new Intent(junk, JunkFilesActivity.class)).getWindow().getDecorView());
        // This start has no FROM_CLICK extra and comes right after a full clean, so the screen
        // must show the no-need-to-clean text.
        assertTrue(third, third.contains(junk.getString(R.string.junk_files_no_need_to_clean_again)));
    }

    /** Each row's texts under the category header above it, e.g. {Memory | 1KB=[1KB | Notes]}. */
    private static String byCategory(ListView list) {
        // Rows are keyed by adapter position, so they are walked in list order.
        TreeMap<Integer, View> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(list.getPositionForView(list.getChildAt(i)), list.getChildAt(i));
        }
        TreeMap<String, java.util.TreeSet<String>> out = new TreeMap<>();
        String header = null;
        for (View row : rows.values()) {
            // View type 1 marks a category header; each later row, up to the next header, is filed
            // under it.
            if (list.getAdapter().getItemViewType(list.getPositionForView(row)) == 1) {
                header = Device.texts(row);
                out.put(header, new java.util.TreeSet<>());
            } else {
                // Rows go into a TreeSet, so they print sorted and identical texts collapse into
                // one.
                out.get(header).add(Device.texts(row));
            }
        }
        // The result looks like {Header=[row, row], …}, sorted by header text.
        return out.toString();
    }
}
