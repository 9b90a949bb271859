package com.zenretec.ui.patchclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.ActivityRouter;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J46: route 12 opens the patch clean, whose scan (type 7) fills the list; cleaning waits for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PatchCleanTest {

    @After
    public void dropScanResult() {
        ScanManager.stopTask(7);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    @Test
    public void routeScansPatchesAndCleanWaitsForVip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ScanManager.getInstance().init(6);
        // A scan keeps its result a while: an earlier test's result must not stand in for this one's.
        ScanManager.stopTask(7);
        ActivityRouter.getInstance().openRouteDefault(app, 12);
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("route 12 opened nothing", intent);
        assertEquals(PatchCleanActivity.class.getName(), intent.getComponent().getClassName());

        PatchCleanActivity page = Robolectric.buildActivity(PatchCleanActivity.class, intent).setup().get();
        TextView button = page.findViewById(R.id.btn_stop);
        for (int i = 0; i < 300 && !"scanFinish".equals(button.getTag()); i++) {
            idle();
        }
        assertTrue(ScanManager.isScanFinished(7));
        assertEquals("scanFinish", button.getTag());
        long found = ScanManager.getScanResult(7).getSize();
        assertTrue(found > 0);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("scannedF"));

        // Nobody is a VIP here: the clean button leaves the list and the result as they are.
        button.performClick();
        idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("cleaningF"));
        assertEquals("scanFinish", button.getTag());
        assertEquals(found, ScanManager.getScanResult(7).getSize());
        assertFalse(page.isFinishing());
    }
}
