package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The root-folder scan lists the loose files and the hidden folders (but safe/backup ones) at the storage root. */
@RunWith(RobolectricTestRunner.class)
public class RootDirScanTaskTest {

    @Test
    public void scanListsRootFilesAndHiddenFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File hidden = new File(root, ".adcache");
        File visible = new File(root, "DCIM");
        File safe = new File(root, ".safebox");
        assertTrue(hidden.mkdirs() && visible.mkdirs() && safe.mkdirs());
        JobTestSupport.file(root, "log1.txt", 10);
        JobTestSupport.file(root, "log2.txt", 20);
        JobTestSupport.file(hidden, "a.dat", 300);
        JobTestSupport.file(visible, "b.jpg", 5);
        JobTestSupport.file(safe, "c.dat", 5);

        RootDirScanTask task = JobTestSupport.runToEnd(new RootDirScanTask(new ScanTaskScheduler(2)));

        Map<String, Long> found = new HashMap<>();
        for (FileEntry entry : task.getDataFactory().getScanResult().getResults()) {
            found.put(entry.name, entry.size);
        }
        assertEquals(3, found.size());
        assertEquals(Long.valueOf(10), found.get(new File(root, "log1.txt").getAbsolutePath()));
        assertEquals(Long.valueOf(20), found.get(new File(root, "log2.txt").getAbsolutePath()));
        assertEquals(Long.valueOf(300), found.get(hidden.getAbsolutePath()));
    }
}
