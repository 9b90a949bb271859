package com.zenretec.ui.rootdirclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.zenretec.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** Route 40 scans, then the clean page lists the storage root's junk; deleting waits for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RootDirCleanTest {
    @Before
    public void grantStorage() {
        JobTestSupport.grantStorage();
        JobTestSupport.freshScan(14);
    }

    @After
    public void dropScanResult() {
        ScanManager.stopTask(14);
    }

    @Test
    public void cleanPageListsRootJunkAndDeleteWaitsForVip() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File log = new File(root, "log1.txt");
        File cache = new File(root, ".adcache/a.dat");
        assertTrue(cache.getParentFile().mkdirs());
        Files.write(log.toPath(), new byte[10]);
        Files.write(cache.toPath(), new byte[300]);
        RootDirCleanActivity page = JobTestSupport.throughScan(40, RootDirScanActivity.class, RootDirCleanActivity.class);
        Fragment list = page.getSupportFragmentManager().findFragmentByTag("cleanFragment");
        assertNotNull(list);
        RecyclerView found = list.getView().findViewById(R.id.rv_content);
        assertEquals(2, found.getAdapter().getItemCount());

        list.getView().findViewById(R.id.fl_completed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(log.exists() && cache.exists());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("AppPermissionCleanOverFragment"));
    }

    @Test
    public void scanPageRecreatedKeepsOneScanThatOpensTheCleanPage() throws Exception {
        ActivityController<RootDirScanActivity> scan = Robolectric.buildActivity(RootDirScanActivity.class).setup();
        scan.recreate();
        assertEquals(1, scan.get().getSupportFragmentManager().getFragments().size());
        Intent next = JobTestSupport.awaitStarted();
        assertNotNull("the scan opened no page", next);
        assertEquals(RootDirCleanActivity.class.getName(), next.getComponent().getClassName());
    }
}
