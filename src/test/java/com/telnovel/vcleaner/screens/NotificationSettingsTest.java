/*
 * Opens Notification Settings through the Settings drawer item and sets each reminder's threshold.
 * For each one it turns the switch on when the threshold row is not clickable, picks a value in
 * the threshold dialog and checks the int stored under the reminder's key. It then checks the
 * stored switch flags, that switching memory off makes its threshold row unclickable, and that the
 * three plain switches store true after one tap.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notification settings store the reminders' switches and thresholds under the keys that
 * NotiManager and TimerTaskService read (through SPManager).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        Screens.device();
    }

    @Test
    public void reminderSwitchesGateTheirThresholdsWhichAreStoredUnderTheRemindersKeys() {
        Screens.home(app);
        Screens.drawer(app, "Settings");
        Activity screen = Screens.tap(app, app.current().getWindow().getDecorView(), "Notification Settings");
        assertEquals("NotificationSettingsActivity", screen.getClass().getSimpleName());

        // Columns: switch id, threshold row id, row label, choice to pick, SPManager key, and the
        // int expected under that key.
        Object[][] rows = {
                {R.id.setting_junk_reminder, R.id.frame_set_junk_size, "Remind when junk is over", "500M", "KEY_JUNK_SCAN_LIMIT", 2},
                {R.id.setting_junk_reminder, R.id.frame_set_junk_scan, "Remind to scan junk every", "7 days", "KEY_JUNK_SCAN_TIME", 2},
                {R.id.setting_memory_reminder, R.id.frame_set_memory_percent, "Remind when memory used is over", "85%", "KEY_MEMORY_LIMIT", 3},
                {R.id.setting_storage_reminder, R.id.frame_set_storage, "Remind when storage used is over", "90%", "KEY_STORAGE_LIMIT", 2}};
        for (Object[] row : rows) {
            View toggle = screen.findViewById((Integer) row[0]);
            // The two junk rows share one switch, so checking clickability first stops the second
            // junk row from turning that switch back off.
            if (!screen.findViewById((Integer) row[1]).isClickable()) {
                toggle.performClick();
            }
            assertTrue((String) row[2], screen.findViewById((Integer) row[1]).isClickable());
            Screens.tap(app, screen.getWindow().getDecorView(), (String) row[2]);
            choose((String) row[3]);
            // A default of -1 makes a missing key fail the comparison.
            assertEquals((String) row[4], row[5], SPManager.getInstance().getInt((String) row[4], -1));
            assertTrue(app.texts().contains(row[3]));
        }
        assertTrue(SPManager.getInstance().getBoolean("KEY_JUNK_REMINDER_SWITCH", false));
        assertTrue(SPManager.getInstance().getBoolean("KEY_MEMORY_REMINDER_SWITCH", false));
        assertTrue(SPManager.getInstance().getBoolean("KEY_STORAGE_REMINDER_SWITCH", false));

        // Off again: the memory threshold can no longer be tapped.
        screen.findViewById(R.id.setting_memory_reminder).performClick();
        assertFalse(SPManager.getInstance().getBoolean("KEY_MEMORY_REMINDER_SWITCH", true));
        assertFalse(screen.findViewById(R.id.frame_set_memory_percent).isClickable());

        int[] switches = {R.id.setting_cpu_temp_reminder, R.id.setting_battery_draining_reminder,
                R.id.lock_screen_notifications_reminder};
        for (int id : switches) {
            // Each of these switches is expected to start off, since one tap must leave it stored
            // as true.
            screen.findViewById(id).performClick();
        }
        assertTrue(SPManager.getInstance().getBoolean("KEY_CPU_TEMP_REMINDER_SWITCH", false));
        assertTrue(SPManager.getInstance().getBoolean("KEY_BATTERY_DRAINING_REMINDER_SWITCH", false));
        assertTrue(SPManager.getInstance().getBoolean("KEY_LOCK_SCREEN_REMINDER_SWITCH", false));
    }

    /** Ticks the choice in the open single-choice dialog (its check box takes the tap). */
    private void choose(String label) {
        // The label's parent row holds the chk_right box. The follow call then runs what the tap
        // posted, for up to a second.
        View text = AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        ((View) text.getParent()).findViewById(R.id.chk_right).performClick();
        app.follow(java.time.Duration.ofSeconds(1));
    }
}
