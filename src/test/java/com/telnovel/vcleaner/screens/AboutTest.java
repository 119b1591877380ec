/*
 * Checks the update flow against a LocalServer that records requests by name and can be given
 * canned answers. In the first test the server's default data makes the app report the latest
 * version: Home's start sends one check, About's button sends a second, and that second body
 * carries the running version. In the second test the server holds a newer version, so Home shows
 * an offer right away and About shows another once its progress dialog has gone.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check: Home asks on start, About on "Check for update"; the update server's data decides. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Name under which LocalServer records the update-check requests.
     */
    private static final String CHECK = "api_upGrade_upGradeManage_checkUpGrade";

    @Test
    public void checkSaysLatestWhenTheServerOffersThisVersion() throws Exception {
        try (LocalServer server = new LocalServer()) {
            Screens.device();
            AppDriver app = new AppDriver();
            Screens.home(app);
            // Wrapped in ok because reading the server's log may throw, and a throw should count
            // as not yet.
            Screens.waitUntil(() -> ok(() -> server.received(CHECK).size() == 1));
            Activity about = Screens.drawer(app, "About");
            Screens.tap(app, about.getWindow().getDecorView(), "Check for update");
            Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals("You already have the latest version.", ShadowToast.getTextOfLatestToast());
            assertEquals(2, server.received(CHECK).size());
            // Index 1 is About's check; Home's check is at index 0.
            assertTrue(server.received(CHECK).get(1), server.received(CHECK).get(1).contains("\"version\": \"1.6.2\""));
            // The progress shown meanwhile is gone and no offer came.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void homeAndCheckOfferTheNewerVersionTheServerHolds() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("update.json", "{\"code\": \"0\", \"data\": {\"versionName\": \"1.7.0\", \"versionCode\": 19,"
                    + " \"url\": \"https://example.com/vcleaner.apk\", \"content\": \"Faster scans\", \"force\": false}}");
            Screens.device();
            AppDriver app = new AppDriver();
            Activity home = Screens.home(app);
            Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Faster scans", shadowOf(offer).getMessage().toString());
            offer.dismiss();

            Activity about = Screens.drawer(app, "About");
            Screens.tap(app, about.getWindow().getDecorView(), "Check for update");
            // The progress dialog is the latest alert at first, and the wait ends once the offer
            // replaces it.
            Screens.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(second.isShowing());
            assertEquals("VCleaner 1.7.0", shadowOf(second).getTitle().toString());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    private interface Check {
        boolean get() throws Exception;
    }

    /**
     * Turns any exception from the check into false, so waitUntil keeps polling instead of
     * failing.
     */
    private static boolean ok(Check check) {
        try {
            return check.get();
        } catch (Exception e) {
            return false;
        }
    }
}
