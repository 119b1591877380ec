package com.telnovel.vcleaner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * With no campaign on the ad server and Facebook and Google filling nothing: each location falls
 * back through its sources, Launch moves on after its 5 s timeout, result pages show no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {

    @Test
    public void withNoAdLaunchMovesOnAfterItsTimeoutAndTheResultPageShowsNone() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Start-up: Facebook, then Google (never answers); CPU Cooler's result page: Facebook, then YoAds.
            server.answer("adConfig.json", Ads.config("1 1 facebook admob", "8 2 facebook yoads"));
            AppDriver first = new AppDriver();
            Activity launch = first.launch();
            Ads.await(() -> AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.STARTUP) != null);
            first.tap(launch.getString(R.string.start));

            // A later start: Launch waits for the start-up ad until its 5 s timeout.
            Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            AppDriver app = new AppDriver();
            assertEquals("LaunchActivity", app.follow(Duration.ZERO).getClass().getSimpleName());
            // Timed on the looper clock, which the libraries' worker threads may also move on.
            long launched = SystemClock.uptimeMillis();
            Activity home = app.follow(Duration.ofMillis(100));
            while (home.getClass().getSimpleName().equals("LaunchActivity") && SystemClock.uptimeMillis() - launched < 6000) {
                home = app.follow(Duration.ofMillis(100));
            }
            assertEquals("HomeActivity", home.getClass().getSimpleName());
            assertTrue(SystemClock.uptimeMillis() - launched >= 5000);

            Activity cooler = app.tap("CPU Cooler");
            Ads.await(() -> Ads.nativeRequests(server) > 0);
            app.follow(Duration.ofSeconds(1));
            assertTrue(app.texts().contains(cooler.getString(R.string.no_need_cool_down)));
            assertEquals(1, Ads.nativeRequests(server));
            assertEquals(0, ((ViewGroup) cooler.findViewById(R.id.layout_ads)).getChildCount());
            assertTrue(server.received("log_show").isEmpty());
        }
    }
}
