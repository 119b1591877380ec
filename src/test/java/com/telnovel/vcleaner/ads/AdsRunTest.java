package com.telnovel.vcleaner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the app's start: the ad server's placement list decides the SDKs of each location, and a
 * YoAds campaign shows as a native ad on CPU Cooler's result page, its show and click logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRunTest {

    @Test
    public void yoAdsCampaignShowsOnTheResultPageAndItsShowAndClickAreLogged() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // CPU Cooler's result page: Facebook (fills nothing here), then YoAds.
            server.answer("adConfig.json", Ads.config("8 2 facebook yoads"));
            server.answer("campaign.json", Ads.campaign());
            AppDriver app = new AppDriver();
            Activity launch = app.launch();
            Ads.await(() -> AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.CPU_COOLER_COMPLETE) != null);
            app.tap(launch.getString(R.string.start));

            // CPU Cooler on a cool phone goes straight to its result page.
            app.tap("CPU Cooler");
            Ads.await(() -> app.texts().contains("Local Title"));
            List<String> screen = app.texts();
            assertTrue(screen.toString(), screen.contains(app.current().getString(R.string.no_need_cool_down))
                    && screen.contains("Local Title") && screen.contains("Local description"));
            assertEquals(1, ((ViewGroup) app.current().findViewById(R.id.layout_ads)).getChildCount());
            assertTrue(server.received("log_show").toString().contains("\"adsName\": \"Local Campaign\""));

            app.tap(app.current().getString(R.string.yoads_call_to_action));
            Ads.await(() -> !Ads.received(server, "log_click").isEmpty());
            List<String> clicks = server.received("log_click");
            assertEquals(1, clicks.size());
            assertTrue(clicks.get(0), clicks.get(0).contains("\"adsName\": \"Local Campaign\""));
        }
    }
}
