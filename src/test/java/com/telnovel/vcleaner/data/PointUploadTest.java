package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Analytics points: the screens store them, and they go to the stats server ten at a time. */
@RunWith(RobolectricTestRunner.class)
public class PointUploadTest {
    private static final String STATS = "checkpoint_api_log_rePortSingleTemplateList";

    @Test
    public void pointsOfTheScreensReachTheServerSignedTenAtATimeAndLeaveTheTable() throws Exception {
        try (LocalServer server = new LocalServer()) {
            AppDriver first = new AppDriver();
            first.tap(first.launch().getString(R.string.start));
            int stored = Data.count("SELECT * FROM POINT_NODE");
            assertTrue("points of the first run: " + stored, stored > 0 && stored < 10);
            // Fewer than ten young points: nothing is sent.
            assertTrue(server.received(STATS).isEmpty());

            // Each later start stores more points; the start that makes them ten sends them.
            for (int start = 2; server.received("points").isEmpty(); start++) {
                assertTrue("no upload after " + start + " starts", start < 8);
                new AppDriver().launch();
                Data.until(20, () -> true);
            }
            Data.until(20, () -> server.received("points").size() == 10
                    && Data.count("SELECT * FROM POINT_NODE WHERE STATE <> 0") == 0);

            List<String> requests = server.received(STATS);
            assertEquals(1, requests.size());
            // The server stores points only when the sign fits the content.
            JSONObject body = new JSONObject(requests.get(0)).getJSONObject("body");
            assertEquals(64, body.getJSONObject("reqHead").getString("sign").length());
            List<String> points = server.received("points");
            assertEquals("Startup", new JSONObject(points.get(0)).getString("curPage"));
            for (String point : points) {
                long id = new JSONObject(point).getLong("id");
                assertEquals("uploaded point " + id + " still stored", 0,
                        Data.count("SELECT * FROM POINT_NODE WHERE _id = ?", id));
            }
        }
    }
}
