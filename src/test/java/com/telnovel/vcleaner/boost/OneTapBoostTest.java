package com.telnovel.vcleaner.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.telnovel.vcleaner.AppDriver;
import com.telnovel.vcleaner.ui.activity.AnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The home-screen shortcut's one-tap boost: kill running apps, then a dialog with the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class OneTapBoostTest {
    @Test
    public void shortcutKillsRunningAppsAtMostOnceInTwoMinutesAndReportsThem() throws Exception {
        Phone.runApps("org.example.mail", "Mail Pro", "org.example.game", "Race Game", "org.example.maps", "City Maps");
        // The shortcut's intent as Util.kt builds it, in a fresh process (Home not opened).
        AppDriver app = new AppDriver();
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), AnimationActivity.class).setAction(Intent.ACTION_VIEW);

        app.start(shortcut);
        assertEquals(3, DeviceActivityManager.killed.size());
        List<String> shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("3 processes cleaned") && shown.contains("3.00GB"));

        // A second tap within two minutes kills nothing and says so.
        DeviceActivityManager.killed.clear();
        app.start(shortcut);
        assertTrue(DeviceActivityManager.killed.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).toString(),
                AppDriver.texts(dialog.getWindow().getDecorView()).contains("Your device is already boosted."));
    }
}
