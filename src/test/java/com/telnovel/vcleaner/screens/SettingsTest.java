/*
 * Drives the Settings screen through AppDriver and checks what each control writes to SPManager
 * and what the app shows afterwards. The single test opens Settings from Home's drawer, flips the
 * toolbar and APK-reminder switches, picks a temperature unit, then starts Home again to read
 * Phone Info. The steps share Robolectric's application state, so the started-service queue must
 * be drained before the toolbar tap for the next started service to be the one the tap caused.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ui.activity.HomeActivity;
import com.telnovel.vcleaner.util.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

/** Settings store what the toolbar service and the screens then read (through SPManager). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        Screens.device();
    }

    @Test
    public void toolbarSwitchTellsTheServiceAndTemperatureUnitReachesPhoneInfo() {
        Screens.home(app);
        Activity settings = Screens.drawer(app, "Settings");
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue of services Home started; without this, the next getNextStartedService
        // would return one of those instead of the intent sent by the toggle.
        while (system.getNextStartedService() != null) {
            // the services Home started
        }
        settings.findViewById(R.id.setting_toolbar_toggle).performClick();
        Intent service = system.getNextStartedService();
        assertEquals("com.telnovel.vcleaner.service.TimerTaskService", service.getComponent().getClassName());
        assertEquals("action.cancel.notification", service.getAction());
        // The default passed is true, so reading false proves the tap wrote false rather than
        // leaving the key unset.
        assertFalse(SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true));

        settings.findViewById(R.id.setting_apk_remover_reminder).performClick();
        assertFalse(SPManager.getInstance().getBoolean("KEY_APK_REMOVER_REMINDER_SWITCH", true));

        Screens.tap(app, settings.getWindow().getDecorView(), "Temperature unit");
        choose("°C");
        // The unit choice lands under this key; the default 0 differs from the expected 1, so the
        // check fails if nothing was written.
        assertEquals(1, SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0));
        assertTrue(app.texts().contains("°C"));

        // The battery temperature extra is in tenths of a degree, so 350 gives the expected
        // 35.0°C; the broadcast is sticky so a receiver registered later by Home still gets it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 40).putExtra("scale", 100).putExtra("temperature", 350));
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Screens.drawer(app, "Phone Info");
        // The message prints every text on screen, which helps when the expected line is missing.
        assertTrue(app.texts().toString(), app.texts().contains("CPU temperature: 35.0°C"));
    }

    /** Ticks the choice in the open single-choice dialog (its check box takes the tap). */
    private void choose(String label) {
        View text = AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        ((View) text.getParent()).findViewById(R.id.chk_right).performClick();
        app.follow(java.time.Duration.ofSeconds(1));
    }
}
