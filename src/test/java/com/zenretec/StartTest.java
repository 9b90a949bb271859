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

import com.app.core.RouterProvider;
import com.app.core.SharedPrefs2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * J01/J02/J05: the process start runs the startup tasks, the launcher shows the splash page, and the splash
 * page, once the privacy agreement and the startup config request are through, opens the home page.
 * Activities are named as the manifest names them, so the test asks the package manager, as a launcher does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @Test
    public void startRunsTasksAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.zenretec.CleanApplication", app.getClass().getName());
        // FirstStartupTask installs the app's router; before it, RouterProvider hands out a do-nothing one.
        assertEquals("com.app.core.RouteNavigator", RouterProvider.getRouter().getClass().getName());

        // A user who agreed to the privacy policy before, with storage granted.
        SharedPrefs2.putDefaultAndCommit("key_policy_dialog_shown", Boolean.TRUE);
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
