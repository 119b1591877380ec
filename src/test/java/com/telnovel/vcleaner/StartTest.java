package com.telnovel.vcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: launcher -> Splash -> Launch (first-run consent) -> Start -> Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsConsentThenStartOpensHomeAndLaterRunsSkipConsent() {
        AppDriver app = new AppDriver();
        Activity launch = app.launch();
        assertEquals("LaunchActivity", launch.getClass().getSimpleName());
        String screen = String.join(" ", app.texts());
        assertTrue(screen, screen.contains("Privacy Policy") && screen.contains("Terms of Service"));

        Activity home = app.tap(launch.getString(R.string.start));
        assertEquals("HomeActivity", home.getClass().getSimpleName());

        // A later start shows no consent: Launch moves on to Home by itself.
        assertEquals("HomeActivity", new AppDriver().launch().getClass().getSimpleName());
    }
}
