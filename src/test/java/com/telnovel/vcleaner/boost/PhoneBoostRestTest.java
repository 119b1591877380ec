/*
 * Boosts only one of two running apps, then boosts both on the next visit, and expects the visit
 * after that to say the phone was boosted.
 */
package com.telnovel.vcleaner.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Phone Boost's two-minute rest: only a boost of every listed app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class, qualifiers = "h1200dp")
public class PhoneBoostRestTest {
    @Test
    public void onlyAFullBoostMakesTheNextVisitWithinTwoMinutesSayBoosted() throws Exception {
        Phone.runApps("org.example.mail", "Mail Pro", "org.example.game", "Race Game");
        AppDriver app = Phone.home();
        Activity boost = app.tap("Phone Boost");
        Phone.waitFor(app, "Boost ");
        Phone.tapRow(boost, "Mail Pro");
        // With 3 GB in use across two apps, each gets 1.5 GB, so unchecking Mail Pro leaves Race
        // Game's Boost 1.50GB.
        app.tap("Boost 1.50GB");

        // After a partial boost the next visit scans again; boost everything this time.
        app = Phone.home();
        app.tap("Phone Boost");
        app.tap(Phone.waitFor(app, "Boost "));
        // Phone.home cleared the earlier kill, so the count of 2 covers only the full boost.
        assertEquals(2, DeviceActivityManager.killed.size());

        app = Phone.home();
        app.tap("Phone Boost");
        assertTrue(app.texts().toString(), app.texts().contains(boost.getString(R.string.app_boost_your_phone_was_boosted)));
    }
}
