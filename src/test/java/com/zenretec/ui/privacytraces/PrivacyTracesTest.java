package com.zenretec.ui.privacytraces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.zenretec.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 13 opens the privacy traces, whose scan (type 8) lists the traces; cleaning waits for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrivacyTracesTest {

    @After
    public void dropScanResult() {
        ScanManager.stopTask(8);
    }

    @Test
    public void routeScansTracesAndCleanWaitsForVip() throws Exception {
        Application app = JobTestSupport.grantStorage();
        // A scan keeps its result a while: an earlier test's result must not stand in for this one's.
        JobTestSupport.freshScan(8);
        Intent intent = JobTestSupport.route(13);
        assertEquals(PrivacyTracesActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyTracesActivity page = Robolectric.buildActivity(PrivacyTracesActivity.class, intent).setup().get();
        View bottom = page.findViewById(R.id.ll_bottom_container);
        for (int i = 0; i < 300 && bottom.getVisibility() != View.VISIBLE; i++) {
            JobTestSupport.idle(1);
        }
        assertTrue(ScanManager.isScanFinished(8));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        long found = ScanManager.getScanResult(8).getSize();
        assertTrue(found > 0);
        PrivacyTracesScanFragment list = (PrivacyTracesScanFragment)
                page.getSupportFragmentManager().findFragmentByTag("PrivacyTracesScanFragment");
        assertNotNull(list);

        // Nobody is a VIP here: the clean button leaves the traces as they are.
        list.getView().findViewById(R.id.btn_clean).performClick();
        JobTestSupport.idle(1);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("PrivacyTracesCleaningFragment"));
        assertEquals(found, ScanManager.getScanResult(8).getSize());
        assertFalse(page.isFinishing());
    }
}
