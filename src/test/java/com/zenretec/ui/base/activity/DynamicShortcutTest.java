package com.zenretec.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.app.core.DynamicShortcutHelper;
import com.zenretec.ui.home.HomeTabActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The four launcher shortcuts are registered; the dedust one goes through the home page (notification 26)
 * to vibration dedust, which is for members and closes at once for the unpaid visitor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DynamicShortcutTest {

    private static Intent next(Application app) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 60 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    @Test
    public void dedustShortcutOpensDedustThroughHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DynamicShortcutHelper.addDynamicShortcuts(app);
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(4, shortcuts.size());
        Intent shortcut = shortcuts.get(2).getIntent();
        assertEquals(DynamicShortcutActivity.class.getName(), shortcut.getComponent().getClassName());

        Activity trampoline = Robolectric.buildActivity(DynamicShortcutActivity.class, shortcut).setup().get();
        assertTrue(trampoline.isFinishing());
        Intent home = next(app);
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(26, home.getIntExtra("notification", 0));

        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(HomeTabActivity.class, home).setup().get().onWindowFocusChanged(true);
        Intent dedust = next(app);
        assertEquals("com.zenretec.ui.home.tools.activity.VibrationDedustActivity", dedust.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(dedust.getComponent().getClassName()).asSubclass(Activity.class), dedust).setup().get();
        assertTrue(page.isFinishing());
    }
}
