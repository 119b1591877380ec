/*
 * The first test boosts two of three running apps and checks the freed size, the kills, and the
 * result card that opens Junk Files with a cross-feature extra. The second starts the screen from
 * a notification action with no running app and checks that back still closes it.
 */
package com.telnovel.vcleaner.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ui.activity.PhoneBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Home "Phone Boost": running apps with their RAM, boost the checked ones, result page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class, qualifiers = "h1200dp")
public class PhoneBoostTest {
    @Test
    public void boostKillsCheckedAppsReportsFreedRamAndOffersAnotherFeature() throws Exception {
        Phone.runApps("org.example.mail", "Mail Pro", "org.example.game", "Race Game", "org.example.maps", "City Maps");
        AppDriver app = Phone.home();
        Activity boost = app.tap("Phone Boost");

        // 3 GB in use shared by the three apps: 1 GB each, all checked.
        assertEquals("Boost 3.00GB", Phone.waitFor(app, "Boost "));
        List<String> screen = app.texts();
        // 1 GB per app is shown in the row as 1024.00MB.
        assertTrue(screen.toString(), screen.contains("Race Game") && screen.contains("1024.00MB"));

        Phone.tapRow(boost, "Race Game");
        app.tap("Boost 2.00GB");
        assertEquals(new HashSet<>(Arrays.asList("org.example.maps", "org.example.mail")), new HashSet<>(DeviceActivityManager.killed));
        screen = app.texts();
        assertTrue(screen.toString(), screen.contains("2.00GB cleaned"));

        // The result page's card offers a feature not used today, and opens it.
        assertTrue(screen.toString(), screen.contains(boost.getString(R.string.junk_clean)));
        Activity junk = app.tap(boost.getString(R.string.clean));
        assertEquals("JunkFilesActivity", junk.getClass().getSimpleName());
        // The card's launch must carry APP_CROSS set to 3125; the default of 0 makes a missing
        // extra fail the check.
        assertEquals(3125, junk.getIntent().getIntExtra("APP_CROSS", 0));
    }

    @Test
    public void aNotificationBoostWithNoAppToBoostLeavesBackWorking() throws Exception {
        // With no arguments, RAM is still set to 3 GB used of 4 GB, but no app is installed or
        // used.
        Phone.runApps();
        AppDriver app = Phone.home();
        Activity boost = app.start(new Intent(app.current(), PhoneBoostActivity.class).setAction("action_start_boost_activity_less_100m"));
        Phone.waitFor(app, "Boost "); // the scan has ended

        // Back is pressed on the activity itself after the scan, so the check covers the state
        // that the scan leaves behind.
        boost.onBackPressed();
        assertTrue(boost.isFinishing());
    }
}
