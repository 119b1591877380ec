/*
 * Drives the app past its start screen with a local server running, then switches the default
 * locale to France and sends the locale-changed broadcast. The test passes once the server has
 * received more notice-content requests than before the switch and the stored os_language value
 * reads fr.
 */
package com.telnovel.vcleaner.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Job: a change of the phone's language to French is saved and the notice texts are fetched anew. */
@RunWith(RobolectricTestRunner.class)
public class LocaleTest {
    @Test
    public void localeChangeStoresTheLanguageAndRefetchesTheTexts() throws Exception {
        try (LocalServer server = new LocalServer()) {
            AppDriver driver = new AppDriver();
            Activity launch = driver.launch();
            driver.tap(launch.getString(R.string.start));
            Background.startedService();
            // The count before the change is kept so that the await below can tell a new request
            // from the ones made while the service was starting.
            int before = server.received("client_api_noticeContent_getNoticeContentDatas").size();

            Locale.setDefault(Locale.FRANCE);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            Background.await(() -> {
                try {
                    return server.received("client_api_noticeContent_getNoticeContentDatas").size() > before;
                } catch (java.io.IOException e) {
                    // The lambda cannot throw the checked IOException, so it is rethrown as an
                    // AssertionError, which fails the test.
                    throw new AssertionError(e);
                }
            });
            assertEquals("fr", SPManager.getInstance().getString("os_language", "en"));
        }
    }
}
