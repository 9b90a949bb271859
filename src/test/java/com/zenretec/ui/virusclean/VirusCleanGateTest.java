package com.zenretec.ui.virusclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.core.ActivityRouter;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J47: route 10 opens the virus scan, a VIP page; nobody is signed in here, so it closes before it shows anything. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VirusCleanGateTest {

    @Test
    public void routeOpensPageThatClosesForUnpaidVisitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ActivityRouter.getInstance().openRouteDefault(app, 10);
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("route 10 opened nothing", intent);
        assertEquals(VirusCleanActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VirusCleanActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(0, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
    }
}
