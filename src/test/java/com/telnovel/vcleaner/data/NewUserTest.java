package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.LocalServer;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first launch asks the server whether the user is new and keeps the answer. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    private static final String GET_USER = "client_api_user_getUser";

    @Test
    public void firstLaunchRegistersTheUserAndANewUserGetsTheServerThresholds() throws Exception {
        try (LocalServer server = new LocalServer()) {
            new AppDriver().launch();
            // The server says "new user" (newUser.json): its thresholds become the settings.
            Data.until(20, () -> SPManager.getInstance().getInt("KEY_JUNK_SCAN_LIMIT", 0) != 0);
            assertEquals(1, server.received(GET_USER).size());
            assertFalse(SPManager.getInstance().getBoolean("is_new_user", true));
            SPManager sp = SPManager.getInstance();
            assertEquals("300M", Constant.SettingValues.junkLimit[sp.getInt("KEY_JUNK_SCAN_LIMIT", 0)]);
            assertEquals("85%", Constant.SettingValues.storagePercent[sp.getInt("KEY_STORAGE_LIMIT", 0)]);
            assertEquals("80%", Constant.SettingValues.memoryPercent[sp.getInt("KEY_MEMORY_LIMIT", 0)]);
            assertEquals(1, sp.getInt("KEY_CPU_TEMP_LIMIT", 0));

            // A later launch does not ask again.
            new AppDriver().launch();
            Data.until(1, () -> true);
            assertEquals(1, server.received(GET_USER).size());
        }
    }
}
