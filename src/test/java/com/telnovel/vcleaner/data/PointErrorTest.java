package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.dao.PointNodeDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A point two hours old sends the pending ones; an error answer keeps them for a later upload. */
@RunWith(RobolectricTestRunner.class)
public class PointErrorTest {
    private static final String STATS = "checkpoint_api_log_rePortSingleTemplateList";

    @Test
    public void errorAnswerKeepsThePointsAndTheNextUploadSendsThem() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // A point left from a session two hours ago.
            long old = System.currentTimeMillis() - 2 * 3600_000L - 1000;
            PointNodeDB.getInstance().getDb().execSQL("INSERT INTO POINT_NODE (OS_VERSION, CUR_CLIENT_VERSION_CODE,"
                    + " CUR_PAGE, TIME, SAVE_TIME, STATE) VALUES (?, ?, ?, ?, ?, 0)", new Object[]{35, 18, "earlier", old, old});
            server.answer("points.json", "{\"code\": \"1\", \"msg\": \"busy\"}");

            new AppDriver().launch(); // the start stores a point and uploads
            // Each screen of the start asks for an upload: every answer is the error.
            Data.until(20, () -> !server.received(STATS).isEmpty()
                    && Data.count("SELECT * FROM POINT_NODE WHERE STATE <> 0") == 0);
            JSONObject sent = new JSONObject(server.received(STATS).get(0)).getJSONObject("body");
            int sentCount = new org.json.JSONArray(sent.getString("reqBody")).length();
            assertTrue(sentCount >= 2);
            assertTrue(server.received("points").isEmpty());
            assertEquals("earlier", Data.value("SELECT CUR_PAGE FROM POINT_NODE WHERE STATE = 0 ORDER BY _id"));
            assertTrue(Data.count("SELECT * FROM POINT_NODE WHERE STATE = 0") >= sentCount);

            server.answer("points.json", "{\"code\": \"0\", \"msg\": \"success\"}");
            new AppDriver().launch();
            Data.until(20, () -> !server.received("points").isEmpty());
            assertEquals("earlier", new JSONObject(server.received("points").get(0)).getString("curPage"));
            Data.until(20, () -> Data.count("SELECT * FROM POINT_NODE WHERE CUR_PAGE = 'earlier'") == 0);
        }
    }
}
