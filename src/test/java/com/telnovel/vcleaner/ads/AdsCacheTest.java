package com.telnovel.vcleaner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.ads.adscache.AdsCacheManage;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The ad cache (AdsCacheManage, AdsLoadControler): a loading ad is asked once, a loaded ad is valid
 * for 1 h, a source that does not answer times out after 90 s, and sources are asked in order.
 * The cache's package is instrumented so that its System.currentTimeMillis() follows the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telnovel.vcleaner.ads.adscache")
public class AdsCacheTest {

    @Test
    public void aLoadingAdIsAskedOnceAndALoadedAdIsValidForOneHour() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("campaign.json", Ads.campaign());
            AdsInfoBean slot = Ads.placement(AdsInfoBean.AdsLocation.CPU_COOLER_COMPLETE, "YOADS ORIGINAL_ALL yo-cache");
            preload(slot);
            preload(slot); // asked again while loading
            assertFalse(AdsCacheManage.getInstance().hasValidAd(slot.location));

            Ads.await(() -> AdsCacheManage.getInstance().hasValidAd(slot.location));
            assertEquals(1, Ads.nativeRequests(server));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
            assertTrue(AdsCacheManage.getInstance().hasValidAd(slot.location));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertFalse(AdsCacheManage.getInstance().hasValidAd(slot.location));
        }
    }

    @Test
    public void sourcesAreAskedInOrderAndOneThatDoesNotAnswerTimesOutAfter90s() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("campaign.json", Ads.campaign());
            // Facebook fills nothing, Google never answers under Robolectric, YoAds has the campaign.
            AdsInfoBean slot = Ads.placement(AdsInfoBean.AdsLocation.BATTERY_SAVER_COMPLETE,
                    "FB ORIGINAL_ALL fb-first", "ADMO ORIGINAL_ALL g-slow", "YOADS ORIGINAL_ALL yo-last");
            FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
            // The cache holds its page's proxy weakly: the page (here the test) keeps it until onDestroy.
            AdsLoadSingleProxy page = new AdsLoadSingleProxy(slot, null, null, container, false, false, new PageParamInfo());
            page.showAdsNext();

            // The cache checks its loading ads whenever another ad's load ends: here another slot's.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
            preload(Ads.placement(AdsInfoBean.AdsLocation.APP_MANAGER, "FB BANNER fb-other-1"));
            Ads.await(() -> Ads.nativeRequests(server) > 0, 5);
            assertEquals(0, Ads.nativeRequests(server));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            preload(Ads.placement(AdsInfoBean.AdsLocation.APP_MANAGER, "FB BANNER fb-other-2"));
            Ads.await(() -> container.getChildCount() > 0);
            assertEquals(1, container.getChildCount());
            page.onDestroy();
        }
    }

    private static void preload(AdsInfoBean slot) {
        new AdsLoadSingleProxy(slot, null, null, null, false, false, new PageParamInfo()).preLoadAdsNext();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
