/*
 * Two tests drive the drawer's Battery Saver screen on a tall h1200dp screen with running apps,
 * while the shadowed activity manager records kills. The first checks the hibernate count, the
 * battery bar's margin and the time-left text, unchecks one app, and expects the other two killed
 * along with a result text. The second starts hibernating and cancels at once, expecting no kill
 * and a finishing screen.
 */
package com.telnovel.vcleaner.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;
import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** Drawer "Battery Saver": level and time left, hibernate the checked apps one by one, result page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class, qualifiers = "h1200dp")
public class BatterySaverTest {
    @Test
    public void showsLevelAndTimeLeftAndHibernatesTheCheckedApps() throws Exception {
        Phone.runApps("org.example.mail", "Mail Pro", "org.example.game", "Race Game", "org.example.maps", "City Maps");
        // 330 is 33.0 °C, and 40 is the level on a scale of 100.
        Phone.battery(330, 40);
        AppDriver app = Phone.home();
        Activity saver = openBatterySaver(app);
        assertEquals("Hibernate 3", Phone.waitFor(app, "Hibernate "));

        // Level 40 %: the bar ends 96 - 40 * 87 / 100 = 62 dp from the right; the time left is
        // 40 % of the profile's capacity over the screen, CPU and Wi-Fi draw.
        assertEquals(DisplayUtil.dip2px(saver, 62),
                ((ViewGroup.MarginLayoutParams) saver.findViewById(R.id.battery_left).getLayoutParams()).rightMargin);
        PowerProfile profile = new PowerProfile(saver);
        // The expected value truncates the capacity share to an int before dividing by the summed
        // average draw. The text is the whole hours, then the fraction times 60 as a float cut to
        // an int; for example, 4.5 hours gives 4h 30min.
        double hours = (int) (profile.getBatteryCapacity() * 40 / 100.0) / (profile.getAveragePower(PowerProfile.POWER_SCREEN_ON)
                + profile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE) + profile.getAveragePower(PowerProfile.POWER_WIFI_ON));
        assertEquals((int) hours + "h " + (int) ((float) (hours - (int) hours) * 60) + "min",
                ((TextView) saver.findViewById(R.id.tv_time_exact)).getText().toString());

        Phone.tapRow(saver, "Race Game");
        // Unchecking Race Game drops the button's count from 3 to 2.
        app.tap("Hibernate 2");
        assertEquals(new HashSet<>(Arrays.asList("org.example.mail", "org.example.maps")), new HashSet<>(DeviceActivityManager.killed));
        assertTrue(app.texts().toString(), app.texts().contains("2 apps hibernated"));
    }

    @Test
    public void cancelStopsHibernatingAtOnce() throws Exception {
        Phone.runApps("org.example.mail", "Mail Pro", "org.example.game", "Race Game");
        AppDriver app = Phone.home();
        Activity saver = openBatterySaver(app);
        Phone.waitFor(app, "Hibernate ");
        saver.findViewById(R.id.btn_save_battery).performClick();
        ((AppCompatActivity) saver).getSupportFragmentManager().executePendingTransactions();
        // The counter shows 1 while the first app is on show.
        assertEquals("1", ((TextView) saver.findViewById(R.id.no)).getText().toString());

        // Cancel while the first app is on show: none is stopped, and the screen closes.
        saver.findViewById(R.id.btn_cancel).performClick();
        app.follow(Duration.ofSeconds(5));
        assertTrue(DeviceActivityManager.killed.toString(), DeviceActivityManager.killed.isEmpty());
        assertTrue(saver.isFinishing());
    }

    /**
     * Opens the drawer item by performing its menu action directly, then follows the app for one
     * second to get the opened activity.
     */
    private static Activity openBatterySaver(AppDriver app) {
        ((NavigationView) app.current().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_battery_saver, 0);
        return app.follow(Duration.ofSeconds(1));
    }
}
