package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Router ids, and through them the pages of speed-up (16) and kinship calculator (37): each id starts
 * its one page, which opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RouteJobsTest {
    private Application app;

    @Before
    public void grantStorage() {
        app = JobTestSupport.grantStorage();
    }

    /** The page the id starts, and no second one. */
    private Intent route(int id) throws InterruptedException {
        Intent started = JobTestSupport.route(id);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("route " + id + " started a second page", shadowOf(app).getNextStartedActivity());
        return started;
    }

    private Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    @Test
    public void routeIdsOpenTheirPages() throws Exception {
        String[][] pages = {
                {"16", "com.zenretec.ui.home.speed.SpeedupActivity"},
                {"37", "com.zenretec.ui.home.tools.activity.RelationToolActivity"},
        };
        for (String[] page : pages) {
            Intent intent = route(Integer.parseInt(page[0]));
            assertEquals(page[1], intent.getComponent().getClassName());
            assertFalse(page[1] + " closed", open(intent).isFinishing());
        }
    }

    @Test
    public void storageGatedIdWaitsForTheSwitch() throws InterruptedException {
        PermissionPrivacyHelper.setStorageSwitch(false);
        ActivityRouter.getInstance().openRouteDefault(app, 33);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Speed-up (16) needs no storage.
        assertEquals("com.zenretec.ui.home.speed.SpeedupActivity", route(16).getComponent().getClassName());
    }

    @Test
    public void unknownIdsOpenNothing() throws InterruptedException {
        for (int id : new int[] {0, 17, 41}) {
            ActivityRouter.getInstance().openRouteDefault(app, id);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
