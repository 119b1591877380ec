/*
 * Launches the app against a LocalServer and checks the ad-placement download from request to
 * storage. Data.until runs the main looper until AdsInfoCache holds the startup placement from the
 * local answer. The recorded request, the hot-start placement and the AdsInfoCache file under the
 * app's files directory are inspected only after that wait, because the request runs on another
 * thread and its answer is applied on the main looper.
 */
package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The start fetches the ad placements; they are kept for the day in memory and in a file. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @Test
    public void startFetchesThePlacementsAndCachesThem() throws Exception {
        try (LocalServer server = new LocalServer()) {
            new AppDriver().launch();
            // The null check is needed because the cache has no startup entry until the answer has
            // been applied; the wait lasts at most 20 s.
            Data.until(20, () -> {
                AdsInfoBean startup = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.STARTUP);
                return startup != null && "local-startup".equals(startup.adId[0]);
            });
            // The app's own fields sit under body.reqBody, and get(0) is the first ad-list request
            // the server recorded.
            JSONObject request = new JSONObject(server.received("api_game_ad_adListNoPageNew").get(0)).getJSONObject("body");
            assertEquals("com.galviza.vcleaner", request.getJSONObject("reqBody").getString("packageName"));
            // The hot-start placement must carry the same id as the startup one, both taken from
            // the same answer.
            assertEquals("local-startup",
                    AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.HOT_START_UP).adId[0]);
            // The file must also hold a placement that was never read from memory, which shows the
            // whole answer was written out.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AdsInfoCache");
            String cached = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(cached, cached.contains("local-clean-complete"));
        }
    }
}
