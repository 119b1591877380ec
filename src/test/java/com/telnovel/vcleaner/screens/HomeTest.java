/*
 * Exercises Home on the device that Screens.device sets up before each test. It checks the RAM and
 * storage meters' percentages, texts and images, and that each button and drawer item opens its
 * activity while the toolbar arrow closes only that screen. It also checks what Back's exit dialog
 * does. A fresh Home is started for each tap so every tap begins from Home.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Home: its meters, buttons, drawer and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        Screens.device();
    }

    @Test
    public void metersShowTheDevicesRamAndStorageColouredByLevel() {
        Activity home = Screens.home(app);
        List<String> texts = app.texts();
        // RAM: 3 of 4 GB used; storage: 60 of 64 GB used.
        assertEquals(texts.toString(), "75%", texts.get(texts.indexOf("RAM") + 1));
        assertTrue(texts.toString(), texts.contains("3.00GB/4.00GB"));
        // 60/64 = 93.75, shown as 93%. The asserts below expect the blue image at 75% and the red
        // one at 93%.
        assertEquals(texts.toString(), "93%", texts.get(texts.indexOf("Storage") + 1));
        assertTrue(texts.toString(), texts.contains("60.00GB/64.00GB"));
        assertEquals(R.mipmap.img_home_blue, drawn(home.findViewById(R.id.img_ram)));
        assertEquals(R.mipmap.img_home_red, drawn(home.findViewById(R.id.img_storage)));
    }

    @Test
    public void buttonsAndDrawerItemsOpenTheirScreensAndTheArrowReturns() {
        Screens.home(app);
        String[][] buttons = {{"Junk Files", "JunkFilesActivity"}, {"Phone Boost", "PhoneBoostActivity"},
                {"CPU Cooler", "CpuCoolerActivity"}};
        for (String[] button : buttons) {
            // A new Home is started each round because the previous tap left another screen on
            // top.
            openHome();
            assertEquals(button[1], app.tap(button[0]).getClass().getSimpleName());
        }
        String[][] items = {{"Battery Saver", "BatterySaverActivity"}, {"App Manager", "AppManagerActivity"},
                {"Phone Info", "PhoneInfoActivity"}, {"Settings", "SettingsActivity"}, {"About", "AboutActivity"}};
        for (String[] item : items) {
            Activity home = openHome();
            Activity screen = Screens.drawer(app, item[0]);
            assertEquals(item[1], screen.getClass().getSimpleName());
            Screens.arrow(screen);
            assertTrue(item[1], screen.isFinishing());
            assertFalse(item[1], home.isFinishing());
        }
    }

    @Test
    public void exitDialogCancelKeepsTheAppAndOkClosesAllItsActivities() {
        Activity home = Screens.home(app);
        Activity cooler = app.tap("CPU Cooler");

        // Back on Home opens the exit dialog even while CPU Cooler is open above it.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted before the activities are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing() || cooler.isFinishing());

        home.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK is expected to finish CPU Cooler as well as Home.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(cooler.isFinishing());
    }

    private Activity openHome() {
        return app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private static int drawn(ImageView view) {
        // Reads the resource id the view's drawable was loaded from, so the meter image can be
        // compared with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
