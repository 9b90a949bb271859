package com.zenretec.ui.patchclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.zenretec.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 12 opens the patch clean, whose scan (type 7) fills the list; cleaning waits for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PatchCleanTest {

    @After
    public void dropScanResult() {
        ScanManager.stopTask(7);
    }

    @Test
    public void routeScansPatchesAndCleanWaitsForVip() throws Exception {
        Application app = JobTestSupport.grantStorage();
        // A scan keeps its result a while: an earlier test's result must not stand in for this one's.
        JobTestSupport.freshScan(7);
        Intent intent = JobTestSupport.route(12);
        assertEquals(PatchCleanActivity.class.getName(), intent.getComponent().getClassName());

        PatchCleanActivity page = Robolectric.buildActivity(PatchCleanActivity.class, intent).setup().get();
        TextView button = page.findViewById(R.id.btn_stop);
        JobTestSupport.waitUntil(() -> "scanFinish".equals(button.getTag()), 20);
        assertTrue(ScanManager.isScanFinished(7));
        assertEquals("scanFinish", button.getTag());
        assertTrue("the clean button is on screen", button.getGlobalVisibleRect(new Rect()));
        long found = ScanManager.getScanResult(7).getSize();
        assertTrue(found > 0);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("scannedF"));

        // Nobody is a VIP here: the clean button leaves the list and the result as they are.
        button.performClick();
        JobTestSupport.idle(1);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("cleaningF"));
        assertEquals("scanFinish", button.getTag());
        assertEquals(found, ScanManager.getScanResult(7).getSize());
        assertFalse(page.isFinishing());
    }

    @Test
    public void everyPatchFoundStartsChecked() throws Exception {
        JobTestSupport.grantStorage();
        JobTestSupport.freshScan(7);
        PatchCleanActivity page = Robolectric.buildActivity(PatchCleanActivity.class, JobTestSupport.route(12)).setup().get();
        TextView button = page.findViewById(R.id.btn_stop);
        JobTestSupport.waitUntil(() -> "scanFinish".equals(button.getTag()), 20);
        long found = ScanManager.getScanResult(7).getSize();
        assertEquals(page.getString(R.string.patch_clean_all, "" + found), button.getText().toString());
    }
}
