package com.zenretec.ui.emptydirclean;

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
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityRouter;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J44: route 39 scans, then the clean page lists the empty folders (deleting waits for a VIP) or reports none. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmptyDirCleanTest {
    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ScanManager.getInstance().init(6);
        // A scan keeps its result a while: an earlier test's result must not stand in for this one's.
        ScanManager.stopTask(15);
    }

    @After
    public void dropScanResult() {
        ScanManager.stopTask(15);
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

    /** Follows route 39 through the scan page and opens the clean page it starts. */
    private EmptyDirCleanActivity cleanPage() throws InterruptedException {
        ActivityRouter.getInstance().openRouteDefault(app, 39);
        Intent scan = next(null);
        assertEquals(EmptyDirScanActivity.class.getName(), scan.getComponent().getClassName());
        Intent clean = next(Robolectric.buildActivity(EmptyDirScanActivity.class, scan).setup().get());
        assertNotNull("the scan opened no clean page", clean);
        assertEquals(EmptyDirCleanActivity.class.getName(), clean.getComponent().getClassName());
        EmptyDirCleanActivity page = Robolectric.buildActivity(EmptyDirCleanActivity.class, clean).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }

    @Test
    public void cleanPageListsEmptyFoldersAndDeleteWaitsForVip() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "Old/Empty");
        File top = new File(Environment.getExternalStorageDirectory(), "Nothing");
        assertTrue(old.mkdirs() && top.mkdirs());
        EmptyDirCleanActivity page = cleanPage();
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
        EmptyDirCleanActivity page = cleanPage();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("emptyDirCleanOverFragment"));
    }
}
