package com.zenretec.ui.emptydirclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.zenretec.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 39 scans, then the clean page lists the empty folders (deleting waits for a VIP) or reports none. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmptyDirCleanTest {
    @Before
    public void grantStorage() {
        JobTestSupport.grantStorage();
        JobTestSupport.freshScan(15);
    }

    @After
    public void dropScanResult() {
        ScanManager.stopTask(15);
    }

    @Test
    public void cleanPageListsEmptyFoldersAndDeleteWaitsForVip() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "Old/Empty");
        File top = new File(Environment.getExternalStorageDirectory(), "Nothing");
        assertTrue(old.mkdirs() && top.mkdirs());
        EmptyDirCleanActivity page = JobTestSupport.throughScan(39, EmptyDirScanActivity.class, EmptyDirCleanActivity.class);
        Fragment list = page.getSupportFragmentManager().findFragmentByTag("cleanFragment");
        assertNotNull(list);
        RecyclerView folders = list.getView().findViewById(R.id.rv_content);
        assertEquals(2, folders.getAdapter().getItemCount());

        View delete = list.getView().findViewById(R.id.fl_completed);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(old.exists() && top.exists());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("emptyDirCleanOverFragment"));
    }

    @Test
    public void noEmptyFolderGoesStraightToResult() throws Exception {
        EmptyDirCleanActivity page = JobTestSupport.throughScan(39, EmptyDirScanActivity.class, EmptyDirCleanActivity.class);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("emptyDirCleanOverFragment"));
    }
}
