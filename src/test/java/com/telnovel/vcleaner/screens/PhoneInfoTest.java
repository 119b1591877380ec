/*
 * Sets a known manufacturer, model and sticky battery broadcast on top of the Screens.device
 * figures. It then opens Phone Info from Home's drawer and checks the texts on both tabs, reading
 * each value as the text that follows its label.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.telnovel.vcleaner.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** Phone Info: the overview and status tabs show what the device reports. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {
    @Test
    public void overviewAndStatusShowTheDevicesFacts() {
        Screens.device();
        // The brand is expected in capitals, as ACME.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket 5");
        // Temperature is given in tenths of a degree, so 350 is 35.0 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 40).putExtra("scale", 100).putExtra("temperature", 350));
        AppDriver app = new AppDriver();
        Screens.home(app);
        Screens.drawer(app, "Phone Info");

        List<String> texts = app.texts();
        assertEquals("ACME", after(texts, "Brand"));
        assertEquals("Rocket 5", after(texts, "Model"));
        assertEquals(Build.VERSION.RELEASE, after(texts, "Android version"));
        assertEquals("Total: 4.00GB\nFree: 1.00GB", after(texts, "RAM"));
        assertEquals("Total: 64.00GB\nFree: 4.00GB", after(texts, "Internal storage"));
        // The power profile's 1000 mAh at 40 %; 35.0 °C shown in the default unit, °F.
        assertEquals("400mAh/40%", after(texts, "Current capacity"));
        assertEquals("95.0°F", after(texts, "Temperature"));
        // The status tab.
        assertTrue(texts.toString(), texts.contains("CPU temperature: 95.0°F"));
        assertTrue(texts.toString(), texts.contains("Battery: 40%"));
        assertTrue(texts.toString(), texts.contains("3.00GB/4.00GB"));
        assertTrue(texts.toString(), texts.contains("60.00GB/64.00GB"));
    }

    /**
     * Depends on each value being the text right after its label in app.texts().
     */
    static String after(List<String> texts, String label) {
        return texts.get(texts.indexOf(label) + 1);
    }
}
