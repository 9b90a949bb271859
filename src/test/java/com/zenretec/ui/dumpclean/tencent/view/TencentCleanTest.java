package com.zenretec.ui.dumpclean.tencent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CategoryDetailData;
import com.app.core.CleanItem;
import com.app.core.ClickGuard;
import com.app.core.DownloadTask;
import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.app.core.SizeFormatter;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Route 2 scans WeChat's folders by category; a category's detail page shows its export tip and deletes
 * the chosen files.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TencentCleanTest {
    // The scans read below the storage path taken once per run.
    private static final File SD_CARD = new File(CommonConstants.SDCard);
    private static Activity page;

    /** Opens the route's page, waits for its scan and returns the result's categories by error code. */
    private static TencentContent scan(int route, String action, int scanType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = JobTestSupport.route(route);
        assertEquals(action, started.getAction());
        page = Robolectric.buildActivity(TencentCleanActivity.class, started).setup().get();
        assertTrue("the scan never ended", JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(scanType), 20));
        // The page takes the finished scan on its next poll: the list, one row a category while scanning, then
        // starts with the suggestion group (the rows move).
        TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) ((RecyclerView) page.findViewById(R.id.rv_content)).getAdapter();
        assertTrue(JobTestSupport.waitUntil(() -> !(adapter.getItem(0) instanceof DownloadTask), 20));
        JobTestSupport.idle(5);
        return ((CleanItem) ScanManager.getScanResult(scanType)).getContent();
    }

    /** Taps the category's row, picks all its files on the detail page and deletes them. */
    private static void deleteCategory(TencentContent content, int errorCode, File file) throws Exception {
        RecyclerView list = page.findViewById(R.id.rv_content);
        TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) list.getAdapter();
        Intent detail = null;
        for (int i = 0; i < adapter.getItemCount() && detail == null; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DownloadTask && ((DownloadTask) item).getErrorCode() == errorCode) {
                // The list's first row is the size header.
                int position = i + 1;
                list.scrollToPosition(position);
                // A late result update may leave the list waiting for its next layout pass.
                RecyclerView.ViewHolder row = JobTestSupport.await(() -> {
                    JobTestSupport.layOut(list);
                    return list.findViewHolderForAdapterPosition(position);
                }, 10);
                row.itemView.performClick();
                detail = shadowOf(page).getNextStartedActivity();
            }
        }
        assertNotNull("the category's row opened no page", detail);
        TencentDetailActivity detailPage = Robolectric.buildActivity(TencentDetailActivity.class, detail).setup()
                .windowFocusChanged(true).get();
        JobTestSupport.idle(3);
        assertFalse(detailPage.isFinishing());
        // With the window's focus the export tip shows; its close button takes it away.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(tip.isShowing());
        ExpandableListView groups = detailPage.findViewById(R.id.elv);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        // The received files are listed one a row: the file's own check box in the shown list picks it, and
        // only then does the delete button come on.
        JobTestSupport.layOut(groups);
        View delete = detailPage.findViewById(R.id.btn_bottom_delete);
        assertFalse(delete.isEnabled());
        groups.findViewById(R.id.cb_checked).performClick();
        JobTestSupport.idle(1);
        assertTrue(delete.isEnabled());
        delete.performClick();
        JobTestSupport.idle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();
        for (int i = 0; i < 50 && file.exists(); i++) {
            JobTestSupport.idle(1);
        }
        assertFalse(file.exists());
        JobTestSupport.idle(3);
        assertTrue(((CategoryDetailData) content.getItem(errorCode)).getModes().isEmpty());
    }

    @Before
    public void grantStorage() throws Exception {
        // The double-click guard keeps its times for the whole run, while each test's clock starts again.
        java.lang.reflect.Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((java.util.Map<?, ?>) clicks.get(null)).clear();
        Application app = JobTestSupport.mountStorage();
        // The scan threads, as the start sets them up once the privacy policy is agreed to.
        ScanManager.getInstance().init(6);
        // A scan finished within the hour is otherwise shown again; here each test's files are new.
        ScanManager.setProtectTime(1, 0);
        ScanManager.setProtectTime(2, 0);
    }

    @Test
    public void wechatScanShowsCategoriesAndDeletesReceivedFiles() throws Exception {
        JobTestSupport.file(SD_CARD, "tencent/MicroMsg/xlog/log.xlog", 20_000);
        JobTestSupport.file(SD_CARD, "Pictures/WeiXin/saved.jpg", 50_000);
        File doc = JobTestSupport.file(SD_CARD, "tencent/MicroMsg/Download/doc.pdf", 40_000);
        TencentContent content = scan(2, "clean_wechat", 1);
        assertEquals(20_000, content.getItem(2).getTotalBytes());
        assertEquals(40_000, content.getItem(6).getTotalBytes());
        assertEquals(50_000, content.getItem(7).getTotalBytes());
        // The header gives the categories' total: these files and the rubbish figure the scan's first step
        // estimates (WechatJunkTask, 200 to 500 MB while no clean is recorded), nothing read from elsewhere.
        long rubbish = content.getItem(0).getDownloadedBytes();
        assertTrue(rubbish >= 200L << 20 && rubbish < 500L << 20);
        assertEquals(110_000, content.getTotalSize() - rubbish);
        assertEquals(SizeFormatter.splitSize(content.getTotalSize())[0], ((TextView) page.findViewById(R.id.tv_size)).getText().toString());
        // No row shows a loading ring once the scan is done.
        assertNull(JobTestSupport.findView(page.findViewById(R.id.rv_content), v -> v instanceof LoadingAnimImageView && v.isShown()));
        deleteCategory(content, 6, doc);
    }

    /** Route 9 runs the same page on QQ's folders. */
    @Test
    public void qqScanShowsCategoriesAndDeletesReceivedFiles() throws Exception {
        JobTestSupport.file(SD_CARD, "tencent/MobileQQ/diskcache/c1", 30_000);
        File doc = JobTestSupport.file(SD_CARD, "tencent/QQfile_recv/doc.pdf", 60_000);
        TencentContent content = scan(9, "clean_qq", 2);
        assertEquals(30_000, content.getItem(1).getTotalBytes());
        assertEquals(60_000, content.getItem(5).getTotalBytes());
        deleteCategory(content, 5, doc);
    }
}
