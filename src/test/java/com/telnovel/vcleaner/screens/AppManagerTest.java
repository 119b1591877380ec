/*
 * Puts three user apps and one system app into Robolectric's package manager, each with a chosen
 * size and update date. It then opens App Manager from Home's drawer and reads every tab's rows
 * straight from their RecyclerViews. It checks the three sort orders, the uninstall count after a
 * row is checked, the ACTION_DELETE intent, and that the removal broadcast drops the app from
 * every tab. tabs and rows find each tab by its fragment's "type" argument, not by its position in
 * the fragment manager.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** App Manager: the user's apps by name, size and date; uninstalling a checked one. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Milliseconds in a day, 86,400,000. It is a long, so daysAgo * DAY is computed in long and
     * cannot overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void listsInstalledAppsInThreeOrdersAndDropsAnUninstalledOne() throws Exception {
        Screens.device();
        install("com.example.zebra", "Zebra", 30, 3, 0);
        install("com.example.apple", "Apple", 5, 2, 0);
        install("com.example.mango", "Mango", 12, 1, 0);
        // FLAG_SYSTEM keeps this 50 MB app out of every tab, as the three-row lists below show.
        install("com.example.system", "System", 50, 4, ApplicationInfo.FLAG_SYSTEM);
        AppDriver app = new AppDriver();
        Screens.home(app);
        Activity manager = Screens.drawer(app, "App Manager");
        // Polls until Zebra's 30MB shows before any rows are read.
        Screens.waitUntil(() -> tabs(manager).toString().contains("30MB"));

        Map<Integer, List<String>> tabs = tabs(manager);
        // Name tab is alphabetical. Size tab is largest first: 30, 12, 5. Date tab is newest
        // update first: Mango 1 day ago, Apple 2, Zebra 3.
        assertEquals("[Apple 5MB, Mango 12MB, Zebra 30MB]", tabs.get(0).toString());
        assertEquals("[Zebra 30MB, Mango 12MB, Apple 5MB]", tabs.get(1).toString());
        assertEquals("[Mango 12MB, Apple 5MB, Zebra 30MB]", tabs.get(2).toString());

        // Check Zebra in the size tab: "Uninstall (1)" asks the system to delete it.
        rows(manager, 1).get(0).findViewById(R.id.check_mark).performClick();
        app.follow(Duration.ofSeconds(1));
        TextView uninstall = manager.findViewById(R.id.app_manager_uninstall);
        assertEquals("Uninstall (1)", uninstall.getText().toString());
        assertTrue(uninstall.isEnabled());
        uninstall.performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.zebra", delete.getDataString());

        // The system removes it and says so.
        shadowOf(manager.getPackageManager()).deletePackage("com.example.zebra");
        manager.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.zebra")));
        app.follow(Duration.ofSeconds(1));
        tabs = tabs(manager);
        for (int type = 0; type < 3; type++) {
            assertEquals(tabs.toString(), 2, tabs.get(type).size());
            assertTrue(tabs.toString(), !tabs.get(type).toString().contains("Zebra"));
        }
        // Zebra was the only checked app, so its removal brings the count back to zero.
        assertEquals("Uninstall (0)", uninstall.getText().toString());
    }

    private static void install(String name, String label, int megabytes, int daysAgo, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // For example, daysAgo 2 sets the update time 172,800,000 ms before now.
        info.lastUpdateTime = System.currentTimeMillis() - daysAgo * DAY;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | flags;
        PackageStats stats = new PackageStats(name);
        // megabytes × 1,048,576 bytes; 30 gives 31,457,280, which is listed as 30MB.
        stats.codeSize = megabytes * 1024L * 1024L;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    /** Each tab's rows ("name size"), by the tab's type (0 name, 1 size, 2 date). */
    private static Map<Integer, List<String>> tabs(Activity manager) {
        // A TreeMap keeps the tabs in type order 0, 1, 2 whatever order the fragments come in.
        Map<Integer, List<String>> tabs = new TreeMap<>();
        for (Fragment tab : ((FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
            List<String> rows = new ArrayList<>();
            for (android.view.View row : rows(manager, tab.getArguments().getInt("type"))) {
                rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.app_size)).getText());
            }
            tabs.put(tab.getArguments().getInt("type"), rows);
        }
        return tabs;
    }

    /**
     * Collects the child views attached to the matching tab's RecyclerView, in their display
     * order.
     */
    private static List<android.view.View> rows(Activity manager, int type) {
        List<android.view.View> rows = new ArrayList<>();
        for (Fragment tab : ((FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
            if (tab.getArguments().getInt("type") == type) {
                RecyclerView list = tab.getView().findViewById(R.id.app_mgr_recycler);
                for (int i = 0; i < list.getChildCount(); i++) {
                    rows.add(list.getChildAt(i));
                }
            }
        }
        return rows;
    }
}
