package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ui.activity.HotLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job: coming back to the app after more than 5 minutes away opens HotLaunchActivity, then Home. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.telnovel.vcleaner.util"})
public class HotLaunchTest {
    @Test
    public void returningAfterFiveMinutesShowsHotLaunchThenHomeButNotSooner() throws Exception {
        try (LocalServer ignored = new LocalServer()) {
            // The clock is set before the app starts, so every timestamp the app stores is taken
            // on the real-date clock.
            Background.setClock();
            AppDriver driver = new AppDriver();
            Activity launch = driver.launch();
            Activity home = driver.tap(launch.getString(R.string.start));

            awayFor(home, 4);
            // peekNextStartedActivity leaves the queue as it is; null means the return after 4
            // minutes started nothing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

            // The same Home instance goes away again, this time for 6 minutes, past the 5-minute
            // threshold.
            awayFor(home, 6);
            assertEquals(HotLaunchActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
            // HotLaunchActivity should be current at once; Home should follow within 8 more
            // seconds.
            assertEquals("HotLaunchActivity", driver.follow(Duration.ZERO).getClass().getSimpleName());
            assertEquals("HomeActivity", driver.follow(Duration.ofSeconds(8)).getClass().getSimpleName());
        }
    }

    /** The user leaves the screen (Home key) and comes back to it {@code minutes} later. */
    private static void awayFor(Activity activity, int minutes) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Both lifecycle halves run on the main thread, in the order the system uses: pause then
        // stop when leaving.
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        });
        // Advancing the clock between the two halves puts the whole gap into the time the
        // instrumented util code reads.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
        // Coming back runs restart, start and resume in that order, as the system does for a
        // stopped activity.
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnRestart(activity);
            instrumentation.callActivityOnStart(activity);
            instrumentation.callActivityOnResume(activity);
        });
    }
}
