/*
 * Drives one TimerTaskService run against a LocalServer and compares the tables and preferences it
 * fills with the JSON files the server answers from. A tap on start makes Home start the service,
 * and the test builds that service with Robolectric from the intent recorded by the shadow
 * application. Expected row counts are derived from the served files, and Data.until waits for the
 * background downloads. After that, the test changes the default locale and broadcasts a locale
 * change, and expects the notice texts to be fetched in French and to replace the table.
 */
package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prilevio.common.utils.DateTimeUtils;
import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.util.SPManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** The daily config download of TimerTaskService, and a config answer rebuilding its table. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * These are the endpoint keys under which LocalServer records requests; counting them shows
     * which downloads ran and how often.
     */
    private static final String FREQUENCY = "client_api_noticeFrequency_getNoticeFrequencyDatas";
    private static final String THRESHOLD = "client_api_threshold_getThresholdDatas";
    private static final String CONTENT = "client_api_noticeContent_getNoticeContentDatas";

    @Test
    public void firstTickOfTheDayFillsTheTablesFromTheServerAndALocaleChangeRebuildsTheTexts() throws Exception {
        try (LocalServer server = new LocalServer()) {
            AppDriver app = new AppDriver();
            app.tap(app.launch().getString(R.string.start));
            // Home starts the service; the system creates it.
            Application context = RuntimeEnvironment.getApplication();
            // This pops the intent Home passed to startService; it must name TimerTaskService
            // before it is used to build the service.
            Intent started = shadowOf(context).getNextStartedService();
            assertEquals(TimerTaskService.class.getName(), started.getComponent().getClassName());
            // startCommand(0, 1) delivers the first start, which is the first tick of the day and
            // triggers the config downloads.
            Robolectric.buildService(TimerTaskService.class, started).create().startCommand(0, 1);

            JSONObject frequency = json(server, "noticeFrequency.json").getJSONObject("data");
            // Only the EN block is read, since the English texts are the ones expected before the
            // locale switch.
            JSONArray contents = json(server, "noticeContent.json").getJSONObject("EN").getJSONObject("data").getJSONArray("datas");
            int contentRows = 0; // one row a threshold, one for an entry without thresholds
            for (int i = 0; i < contents.length(); i++) {
                // Example: entries with 3, 0 and 2 thresholds give 3 + 1 + 2 = 6 rows, because an
                // empty thresholdList still counts as one row.
                contentRows += Math.max(1, contents.getJSONObject(i).getJSONArray("thresholdList").length());
            }
            // The count is copied into an effectively final local so the lambda below can read it.
            int rows = contentRows;
            // All three conditions are checked together because the frequency, content and
            // threshold downloads finish in no fixed order; the threshold one shows up as the
            // CPU-temperature preference reaching 45.
            Data.until(15, () -> Data.count("SELECT * FROM NOTIFICATION_FREQUENCY")
                    == frequency.getJSONArray("list").length()
                    && Data.count("SELECT * FROM NOTI_CONTENT") == rows
                    && SPManager.getInstance().getInt("KEY_CPU_TEMP_MORE_VALUE", 0) == 45);
            // Data.value returns text, hence "4"; id 10000, id 10002 and threshold "90" all come
            // from the served files.
            assertEquals("4", Data.value("SELECT INTERVAL FROM NOTIFICATION_FREQUENCY WHERE TRIGGER_BASE_ID = ?", 10000));
            assertEquals("Storage is almost full", Data.value("SELECT HEAD FROM NOTI_CONTENT WHERE TRIGGER_BASE_ID = ?"
                    + " AND THRESHOLD = ?", 10002, "90"));
            // The daily cap is stored under a key with today's date string appended, so it only
            // matches on the day it was written.
            assertEquals(frequency.getJSONObject("dayData").getInt("value"),
                    SPManager.getInstance().getInt("day_max_notify_times" + DateTimeUtils.todayString(), 0));
            assertEquals(40, SPManager.getInstance().getInt("KEY_CPU_TEMP_LESS_VALUE", 0));

            // Later ticks of the same day fetch nothing.
            Thread.sleep(6000);
            // An always-true condition runs the main looper once, which delivers any answers that
            // arrived during the sleep before the requests are counted.
            Data.until(1, () -> true);
            assertEquals(1, server.received(FREQUENCY).size());
            assertEquals(2, server.received(THRESHOLD).size()); // the other one came from the new-user check
            assertEquals(1, server.received(CONTENT).size());

            // The phone switches to French: the texts are fetched again and replace the table.
            server.answer("noticeContent.json", "{\"FR\": {\"code\": 0, \"data\": {\"version\": \"1\", \"datas\": [{\"triggerBaseId\": 10000,"
                    + " \"noticeType\": 1, \"workStatu\": 1, \"thresholdList\": [], \"list\": [{\"type\": 1, \"content\": \"Fichiers inutiles\"}]}]}}}");
            // The default locale changes before the broadcast, so the service builds its new
            // request with the French language.
            Locale.setDefault(Locale.FRANCE);
            context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // The French answer has one entry with an empty thresholdList, so exactly one row
            // means the English rows were replaced rather than added to.
            Data.until(20, () -> Data.count("SELECT * FROM NOTI_CONTENT") == 1);
            assertEquals("Fichiers inutiles", Data.value("SELECT HEAD FROM NOTI_CONTENT"));
            // get(1) is the content request triggered by the locale change, and its language must
            // follow the new default.
            assertEquals("FR", new JSONObject(server.received(CONTENT).get(1)).getJSONObject("body")
                    .getJSONObject("reqBody").getString("language"));
        }
    }

    /**
     * Reads a response file straight from the server's data directory, so the expectations follow
     * whatever the server serves.
     */
    private static JSONObject json(LocalServer server, String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(server.data, name).toPath()), StandardCharsets.UTF_8));
    }
}
