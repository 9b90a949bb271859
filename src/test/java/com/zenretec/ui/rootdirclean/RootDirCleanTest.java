package com.zenretec.ui.rootdirclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityRouter;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J45: route 40 scans, then the clean page lists the storage root's junk; deleting waits for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RootDirCleanTest {
    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ScanManager.getInstance().init(6);
        // A scan keeps its result a while: an earlier test's result must not stand in for this one's.
        ScanManager.stopTask(14);
    }

    @After
    public void dropScanResult() {
        ScanManager.stopTask(14);
    }

    private Intent next(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    /** Follows route 40 through the scan page and opens the clean page it starts. */
    private RootDirCleanActivity cleanPage() throws InterruptedException {
        ActivityRouter.getInstance().openRouteDefault(app, 40);
        Intent scan = next(null);
        assertEquals(RootDirScanActivity.class.getName(), scan.getComponent().getClassName());
        Intent clean = next(Robolectric.buildActivity(RootDirScanActivity.class, scan).setup().get());
        assertNotNull("the scan opened no clean page", clean);
        assertEquals(RootDirCleanActivity.class.getName(), clean.getComponent().getClassName());
        RootDirCleanActivity page = Robolectric.buildActivity(RootDirCleanActivity.class, clean).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }

    @Test
    public void cleanPageListsRootJunkAndDeleteWaitsForVip() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File log = new File(root, "log1.txt");
        File cache = new File(root, ".adcache/a.dat");
        assertTrue(cache.getParentFile().mkdirs());
        Files.write(log.toPath(), new byte[10]);
        Files.write(cache.toPath(), new byte[300]);
        RootDirCleanActivity page = cleanPage();
        Fragment list = page.getSupportFragmentManager().findFragmentByTag("cleanFragment");
        assertNotNull(list);
        RecyclerView found = list.getView().findViewById(R.id.rv_content);
        assertEquals(2, found.getAdapter().getItemCount());

        list.getView().findViewById(R.id.fl_completed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(log.exists() && cache.exists());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("AppPermissionCleanOverFragment"));
    }
}
