/*
 * Checks Home's one-time shortcut prompt: the first Home start shows a dialog, tapping "Add
 * shortcut" pins exactly one shortcut labelled Boost that opens AnimationActivity, and a second
 * Home start shows no prompt. Screens.device() is called only once, before the first start, so the
 * second start runs with whatever state the first one left behind.
 */
package com.telnovel.vcleaner.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.telnovel.vcleaner.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Home's one-time "one-tap boost" shortcut prompt. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutPromptTest {
    @Test
    public void firstHomeOffersTheShortcutOnceAndAddPinsTheBoostShortcut() {
        Screens.device();
        AppDriver app = new AppDriver();
        Screens.home(app);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        Screens.tap(app, prompt.getWindow().getDecorView(), "Add shortcut");

        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts();
        // Exactly one pin is expected, so a duplicate pin from a repeated request would fail here.
        assertEquals(1, pinned.size());
        assertEquals("Boost", pinned.get(0).getShortLabel().toString());
        assertEquals("com.telnovel.vcleaner.ui.activity.AnimationActivity",
                pinned.get(0).getIntent().getComponent().getClassName());

        // A later start of Home asks no more.
        Screens.home(new AppDriver());
        // Passes when no dialog exists at all or when the latest one is not showing, since the
        // first prompt may still be the latest dialog after it closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
