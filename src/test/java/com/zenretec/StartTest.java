package com.zenretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The process start runs the startup tasks, the launcher shows the splash page, and the splash
 * page, once the privacy agreement and the startup config request are through, opens the home page.
 * Classes of the start path are named as the manifest and the tasks name them, so this test compiles while
 * some of them are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @Test
    public void startRunsTasksAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.zenretec.CleanApplication", app.getClass().getName());
        // FirstStartupTask installs the app's router; before it, RouterProvider hands out a do-nothing one.
        Object router = Class.forName("com.app.core.RouterProvider").getMethod("getRouter").invoke(null);
        assertEquals("com.app.core.RouteNavigator", router.getClass().getName());

        // A user who agreed to the privacy policy before, with storage granted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_policy_dialog_shown", true).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", launcher);
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", launcher.activityInfo.name);
        main.setClassName(app, launcher.activityInfo.name);

        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();

        // Routing waits for the startup config request to end (ConfigFinishedEvent), whatever its outcome.
        Intent next = null;
        long end = System.nanoTime() + 15_000_000_000L;
        while (next == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("the splash page opened nothing", next);
        assertEquals("com.zenretec.ui.home.HomeTabActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(home.findViewById(R.id.content_main));
        assertNotNull(home.findViewById(R.id.bottom_view));
    }
}
