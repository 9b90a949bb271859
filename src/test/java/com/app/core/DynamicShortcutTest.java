package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.base.activity.DynamicShortcutActivity;
import com.zenretec.ui.home.HomeTabActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * J19: once the user agrees to the privacy policy the four launcher shortcuts are registered; a shortcut opens
 * DynamicShortcutActivity, which hands its id and type to home, and home opens the shortcut's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DynamicShortcutTest {

    @Test
    public void shortcutsRegisteredAfterAgreementOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowChoreographer.setPaused(true);
        // What the privacy dialog's Agree does: store the agreement, then start what waits for it.
        SharedPrefs2.putDefaultAndCommit("key_policy_dialog_shown", true);
        AppInitializer.startPolicyDependents(app);

        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app);
        assertEquals(4, shortcuts.size());
        String[][] expected = {
                {DynamicShortcutHelper.ID_UNINSTALL, "com.zenretec.ui.usage.AppUsageActivity"},
        };
        for (String[] row : expected) {
            Intent shortcut = null;
            for (ShortcutInfoCompat info : shortcuts) {
                if (info.getId().equals(row[0])) {
                    shortcut = info.getIntent();
                }
            }
            assertNotNull(row[0], shortcut);
            assertEquals(DynamicShortcutActivity.class.getName(), shortcut.getComponent().getClassName());

            Activity trampoline = Robolectric.buildActivity(DynamicShortcutActivity.class, shortcut).setup().get();
            assertTrue(trampoline.isFinishing());
            Intent home = shadowOf(trampoline).getNextStartedActivity();
            assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());

            HomeTabActivity homePage = Robolectric.buildActivity(HomeTabActivity.class, home).setup().get();
            homePage.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            List<String> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
            }
            assertTrue(row[0] + " opened " + started, started.contains(row[1]));
            // Coming from a shortcut, home keeps the pay page closed and remembers the launch's origin.
            assertEquals(1, started.size());
            assertTrue(DynamicShortcutHelper.isFromDynamicShortcut());
        }
    }
}
