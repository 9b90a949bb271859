package com.zenretec.ui.bigfileclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.app.core.ActivityRouter;
import com.app.core.JobTestSupport;
import com.app.core.ScanItem3;
import com.app.core.ScanManager;
import com.app.core.ScanResult2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 32 opens the big-file scan, which finds big pictures, audio and videos and then opens the clean page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BigFileScanTest {

    @Test
    public void routeScansBigFilesAndOpensCleanPage() throws Exception {
        Application app = JobTestSupport.grantStorage();
        // The scan threads, as the start sets them up once the privacy policy is agreed to.
        ScanManager.getInstance().init(6);
        File storage = Environment.getExternalStorageDirectory();
        File picture = JobTestSupport.file(storage, "big.jpg", 2L << 20);
        File song = JobTestSupport.file(storage, "Music/song.mp3", 3L << 20);
        File clip = JobTestSupport.file(storage, "Movies/clip.mp4", 11L << 20);
        JobTestSupport.file(storage, "DCIM/small.jpg", 10_000);
        JobTestSupport.file(storage, "Movies/mid.mp4", 2L << 20);

        ActivityRouter.getInstance().openRouteChecked(app, 32, false);
        Intent scan = JobTestSupport.awaitStarted();
        assertNotNull("route 32 opened nothing", scan);
        assertEquals(BigFileScanActivity.class.getName(), scan.getComponent().getClassName());

        Activity scanPage = Robolectric.buildActivity(BigFileScanActivity.class, scan).setup().get();
        Intent clean = JobTestSupport.awaitStarted();
        assertNotNull("the scan page opened nothing", clean);
        assertEquals(BigFileCleanActivity.class.getName(), clean.getComponent().getClassName());

        ScanResult2 result = (ScanResult2) ScanManager.getScanResult(11);
        Map<String, Integer> found = new HashMap<>();
        for (ScanItem3 item : result.allItems) {
            found.put(item.path, item.mediaType);
        }
        assertEquals(3, found.size());
        assertEquals(Integer.valueOf(1), found.get(picture.getAbsolutePath()));
        assertEquals(Integer.valueOf(2), found.get(song.getAbsolutePath()));
        assertEquals(Integer.valueOf(3), found.get(clip.getAbsolutePath()));
        assertEquals((2L << 20) + (3L << 20) + (11L << 20), result.getSize());
        assertTrue(scanPage.isFinishing());
    }
}
