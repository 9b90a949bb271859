package com.zenretec.ui.dumpclean.tencent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityRouter;
import com.app.core.CategoryDetailData;
import com.app.core.DownloadTask;
import com.app.core.ScanManager;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.r8.TencentCleanResult;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J33: route 2 scans WeChat's folders by category; a category's detail page deletes the chosen files. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TencentCleanTest {
    private static final String ACCOUNT = "tencent/MicroMsg/0123456789abcdef0123456789abcdef/";

    private static File file(String path, long length) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void wechatScanShowsCategoriesAndDeletesReceivedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScanManager.getInstance().init(6);
        file(ACCOUNT + "image2/ab/pic1.jpg", 50_000);
        file(ACCOUNT + "video/clip.mp4", 300_000);
        file(ACCOUNT + "sns/cache1", 20_000);
        File doc = file("tencent/MicroMsg/Download/doc.pdf", 40_000);

        ActivityRouter.getInstance().openRouteDefault(app, 2);
        idle(5);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("clean_wechat", started.getAction());
        Activity page = Robolectric.buildActivity(TencentCleanActivity.class, started).setup().get();
        for (int i = 0; i < 100 && !ScanManager.isScanFinished(1); i++) {
            idle(1);
        }
        idle(5);
        TencentContent content = ((TencentCleanResult) ScanManager.getScanResult(1)).getContent();
        long[] sizes = new long[content.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = content.getItem(i).getTotalBytes();
        }
        assertEquals(20_000, sizes[2]);
        assertEquals(50_000, sizes[3]);
        assertEquals(300_000, sizes[4]);
        assertEquals(40_000, sizes[6]);

        RecyclerView list = page.findViewById(R.id.rv_content);
        TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) list.getAdapter();
        Intent detail = null;
        for (int i = 0; i < adapter.getItemCount() && detail == null; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DownloadTask && ((DownloadTask) item).getErrorCode() == 6) {
                // The list's first row is the size header.
                list.scrollToPosition(i + 1);
                idle(1);
                list.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
                detail = shadowOf(page).getNextStartedActivity();
            }
        }
        assertNotNull("no received-files row opened a page", detail);
        TencentDetailActivity detailPage = Robolectric.buildActivity(TencentDetailActivity.class, detail).setup().get();
        idle(3);
        assertFalse(detailPage.isFinishing());
        ExpandableListView groups = detailPage.findViewById(R.id.elv);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        groups.getExpandableListAdapter().getGroupView(0, true, null, groups).findViewById(R.id.cb_status).performClick();
        idle(1);
        detailPage.findViewById(R.id.btn_bottom_delete).performClick();
        idle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();
        for (int i = 0; i < 50 && doc.exists(); i++) {
            idle(1);
        }
        assertFalse(doc.exists());
        idle(3);
        assertTrue(((CategoryDetailData) content.getItem(6)).getModes().isEmpty());
    }
}

