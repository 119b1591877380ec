/*
 * With running apps and a hot battery broadcast, the first test checks the CPU Cooler temperature
 * in Fahrenheit, then switches the unit to Celsius in Settings. It checks the temperature again
 * along with the hot-app count, cools down, and expects all three packages killed and nothing
 * listed on a visit right after. The second test uses a 30.0 °C battery and expects the
 * no-need-to-cool text.
 */
package com.telnovel.vcleaner.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Home "CPU Cooler": the battery broadcast's temperature in the Settings unit, hot apps, cool down. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class CpuCoolerTest {
    @Test
    public void showsBroadcastTemperatureInSettingsUnitAndCoolsDownTheHotApps() throws Exception {
        Phone.runApps("org.example.mail", "Mail Pro", "org.example.game", "Race Game", "org.example.maps", "City Maps");
        Phone.battery(420, 80);

        // Default unit: Fahrenheit. 42.0 °C plus the screen's offset of 2 to 5 degrees.
        Activity cooler = Phone.home().tap("CPU Cooler");
        assertEquals("°F", text(cooler, R.id.tv_unit));
        double fahrenheit = Double.parseDouble(text(cooler, R.id.tv_tem));
        // 42 + 2 = 44 °C is 44 * 1.8 + 32 = 111.2 °F, and 42 + 5 = 47 °C is 116.6 °F; these are
        // the ends of the accepted range.
        assertTrue("" + fahrenheit, fahrenheit >= 111.2 && fahrenheit <= 116.6);

        // Settings: temperature unit -> °C.
        AppDriver app = Phone.home();
        ((NavigationView) app.current().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        Activity settings = app.follow(Duration.ofSeconds(1));
        settings.findViewById(R.id.frame_set_cpu_temp).performClick();
        app.follow(Duration.ofSeconds(1));
        // The dialog is found by its tag. The parent row of the °C label holds the chk_right box,
        // which is clicked to pick Celsius.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("DialogFragmentSetCpuTemp");
        ((View) AppDriver.find(dialog.getDialog().getWindow().getDecorView(), "°C").getParent()).findViewById(R.id.chk_right).performClick();

        app = Phone.home();
        cooler = app.tap("CPU Cooler");
        assertEquals("°C", text(cooler, R.id.tv_unit));
        double celsius = Double.parseDouble(text(cooler, R.id.tv_tem));
        assertTrue("" + celsius, celsius >= 44.0 && celsius <= 47.0);
        assertTrue(app.texts().toString(), app.texts().contains("3 apps are heating up your phone"));

        app.tap("Cool Down");
        assertEquals(new HashSet<>(Arrays.asList("org.example.mail", "org.example.game", "org.example.maps")),
                new HashSet<>(DeviceActivityManager.killed));
        List<String> screen = app.texts();
        // The drop must show one digit on each side of the point, for example Temperature dropped
        // by 3.5°C.
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.matches("Temperature dropped by \\d\\.\\d°C")));

        // Within 120 s of cooling, the next visit lists nothing.
        app = Phone.home();
        app.tap("CPU Cooler");
        assertTrue(app.texts().toString(), app.texts().contains(cooler.getString(R.string.cpu_temp_is_normal)));
        // Phone.home clears the kill list, so an empty list here means the second visit killed
        // nothing.
        assertTrue(DeviceActivityManager.killed.isEmpty());
    }

    @Test
    public void belowTheThresholdThereIsNoNeedToCool() throws Exception {
        Phone.runApps("org.example.game", "Race Game");
        // 300 is 30.0 °C, which the test expects to be below the cooling threshold.
        Phone.battery(300, 80);
        AppDriver app = Phone.home();
        Activity cooler = app.tap("CPU Cooler");
        assertTrue(app.texts().toString(), app.texts().contains(cooler.getString(R.string.no_need_cool_down)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
