package com.app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyDirScanTaskTest {

    @Test
    public void scanFindsEmptyFoldersBelowExternalStorageOnly() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File emptyTop = new File(root, "EmptyTop");
        File emptyDeep = new File(root, "Photos/Old/EmptyDeep");
        File full = new File(root, "Photos/Kept");
        File backup = new File(root, "backup/EmptyInBackup");
        assertTrue(emptyTop.mkdirs() && emptyDeep.mkdirs() && full.mkdirs() && backup.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(full, "a.jpg"))) {
            out.write(1);
        }

        EmptyDirScanTask task = JobTestSupport.runToEnd(new EmptyDirScanTask(new ScanTaskScheduler(2)));

        List<String> found = new ArrayList<>();
        for (FileEntry entry : task.getDataFactory().getScanResult().getResults()) {
            found.add(entry.name);
        }
        assertTrue(found.contains(emptyTop.getAbsolutePath()));
        assertTrue(found.contains(emptyDeep.getAbsolutePath()));
        assertFalse(found.contains(full.getAbsolutePath()));
        assertFalse(found.contains(backup.getAbsolutePath()));
    }
}
