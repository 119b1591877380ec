package com.telnovel.vcleaner.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnovel.vcleaner.LocalServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Data and waiting shared by the ad tests. */
final class Ads {
    private Ads() {
    }

    /** A YoAds campaign as the ad server sends it; its images are on the local server (not found there). */
    static String campaign() {
        String images = System.getProperty("vcleaner.server") + "/img/";
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"c1\",\"pageUrl\":\"" + images + "page.html\","
                + "\"adUrl\":\"http://shop.example/app\",\"adName\":\"Local Campaign\",\"isRaw\":true,"
                + "\"rawInnerImage\":\"" + images + "inner.png\",\"rawIcon\":\"" + images + "icon.png\","
                + "\"rawTitle\":\"Local Title\",\"rawDesc\":\"Local description\",\"rawTrack\":\"\"}}";
    }

    /**
     * The ad server's placement list: each placement is "locationId typeId sdk...", typeId 1 an
     * interstitial and 2 a native ad, sdk one of facebook, admob, yoads in the order asked.
     */
    static String config(String... placements) {
        List<String> data = new ArrayList<>();
        for (String placement : placements) {
            String[] p = placement.split(" ");
            List<String> order = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (int i = 2; i < p.length; i++) {
                int platform = p[i].equals("facebook") ? 1 : p[i].equals("admob") ? 2 : 3;
                order.add("{\"id\":" + platform + ",\"name\":\"" + p[i] + "\",\"requestTimeout\":\"5000\"}");
                ids.add("{\"adPlatformId\":" + platform + ",\"adId\":\"" + p[i] + "-" + p[0] + "\",\"appId\":\"app\",\"cTypeId\":" + p[1] + "}");
            }
            data.add("{\"id\":\"" + p[0] + "\",\"typeId\":" + p[1] + ",\"locationId\":" + p[0] + ",\"workStatus\":\"1\","
                    + "\"channel\":\"google\",\"reqOrder\":[" + String.join(",", order) + "],\"datas\":[" + String.join(",", ids) + "]}");
        }
        return "{\"code\":0,\"msg\":\"success\",\"data\":[" + String.join(",", data) + "]}";
    }

    /** A placement of the given location with its sources in order, each "SDK CATEGORY adId". */
    static AdsInfoBean placement(AdsInfoBean.AdsLocation location, String... sources) {
        AdsInfoBean bean = new AdsInfoBean();
        bean.location = location.name();
        bean.sdkType = new String[sources.length];
        bean.category = new String[sources.length];
        bean.adId = new String[sources.length];
        bean.appId = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            String[] parts = sources[i].split(" ");
            bean.sdkType[i] = parts[0];
            bean.category[i] = parts[1];
            bean.adId[i] = parts[2];
            bean.appId[i] = "app";
        }
        return bean;
    }

    /** The YoAds native campaigns asked of the local server (the SDK asks interstitials itself). */
    static long nativeRequests(LocalServer server) {
        return received(server, "sdk_campaign_getCampaign").stream().filter(r -> r.contains("\"adType\": 2")).count();
    }

    /** LocalServer.received, for use in await conditions. */
    static List<String> received(LocalServer server, String name) {
        try {
            return server.received(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper (clock held) while the local server answers, until done or 20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 20);
    }

    /** As await(done), for at most {@code seconds}. */
    static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
