package com.zenretec.ui.dumpclean.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CategoryGroup;
import com.app.core.JobTestSupport;
import com.app.core.PictureScanManager;
import com.app.core.StartupConfigLoader;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;
import com.zenretec.stub.ConfigServer;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanAdapter;
import com.zenretec.ui.dumpclean.pic.adapter.ScanItemBinder;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Route 6 scans the pictures by kind (screenshots and WeChat pictures here, in the folders the served config
 * names); a kind's page lists them, and deleting them is for VIPs: with nobody signed in the tap deletes nothing and
 * asks for a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PicCleanTest {

    /** A small JPEG written the way a camera app would, below the storage path the scans take once per run. */
    public static File picture(String path, int color) throws Exception {
        return JobTestSupport.photo(new File(CommonConstants.SDCard, path), 64, 64, 90, (x, y) -> color);
    }

    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    @Test
    public void scanFindsScreenshotsAndWechatPicturesDeleteIsForVips() throws Exception {
        Application app = JobTestSupport.mountStorage();
        ConfigServer.start();
        StartupConfigLoader.refresh();
        assertTrue(JobTestSupport.waitUntil(() -> StartupConfigLoader.configLoaded, 20));
        File shot = picture("Pictures/Screenshots/shot.jpg", 0xFFFF0000);
        picture("tencent/MicroMsg/WeiXin/chat.jpg", 0xFF00FF00);

        // A scan of the last 5 minutes is otherwise shown again; here the files are new.
        PictureScanManager.getInstance().setLastScanTime(0);
        Intent started = JobTestSupport.route(6);
        PicCleanActivity page = Robolectric.buildActivity(PicCleanActivity.class, started).setup().get();
        PictureScanManager scan = PictureScanManager.getInstance();
        JobTestSupport.waitUntil(scan::isScanFinished, 20);
        JobTestSupport.idle(5);
        CategoryGroup shots = (CategoryGroup) scan.getItem(3);
        assertEquals(app.getString(R.string.pic_screen_shot), shots.getName());
        assertEquals(1, shots.getItemCount());
        assertEquals(shot.length(), shots.getTotalBytes());
        assertEquals(1, ((CategoryGroup) scan.getItem(4)).getItemCount());

        RecyclerView list = page.findViewById(R.id.rv_content);
        Intent detail = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && detail == null; i++) {
            list.scrollToPosition(i);
            JobTestSupport.idle(1);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && row.itemView.findViewById(R.id.tv_name) != null) {
                row.itemView.performClick();
                detail = shadowOf(page).getNextStartedActivity();
            }
        }
        assertNotNull("no row opened a page", detail);
        PicCleanDetailActivity detailPage = Robolectric.buildActivity(PicCleanDetailActivity.class, detail).setup().get();
        JobTestSupport.idle(2);
        detailPage.findViewById(R.id.iv_top_right).performClick();
        detailPage.findViewById(R.id.tv_clean_btn).performClick();
        JobTestSupport.idle(2);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shot.exists());
        assertFalse(detailPage.isFinishing());
    }

    /** After select-all, unchecking one picture clears the select-all box, so its next tap checks them all again. */
    @Test
    public void uncheckingOnePictureClearsSelectAll() throws Exception {
        Application app = JobTestSupport.mountStorage();
        picture("dcim/screenshots/a.jpg", 0xFFFF0000);
        picture("dcim/screenshots/b.jpg", 0xFF0000FF);
        PictureScanManager scan = PictureScanManager.getInstance();
        scan.setLastScanTime(0);
        scan.loadContent();
        JobTestSupport.waitUntil(scan::isScanFinished, 20);
        JobTestSupport.idle(5);
        Intent detail = new Intent(app, PicCleanDetailActivity.class).putExtra("pic_scan_name", app.getString(R.string.pic_screen_shot));
        PicCleanDetailActivity page = Robolectric.buildActivity(PicCleanDetailActivity.class, detail).setup().get();
        JobTestSupport.idle(2);
        View selectAll = page.findViewById(R.id.iv_top_right);
        selectAll.performClick();
        JobTestSupport.layOut(page.getWindow().getDecorView());
        page.findViewById(R.id.iv_selected_one).performClick();
        assertFalse(selectAll.isSelected());
        selectAll.performClick();
        assertTrue(selectAll.isSelected());
    }

    /** A group's row spins its loading image while the group scans and stops once it is scanned. */
    @Test
    public void scanningRowSpinsUntilScanned() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.pic_item_scanning, null);
        PicCleanAdapter.InnerViewHolderScan holder = new PicCleanAdapter.InnerViewHolderScan(row);
        CategoryGroup group = new CategoryGroup("Junk pictures", R.drawable.pic_ic_wechat);
        new ScanItemBinder(holder, group).bind();
        assertNotNull(holder.progressImage.getAnimation());
        group.setScanned(true);
        new ScanItemBinder(holder, group).bind();
        assertNull(holder.progressImage.getAnimation());
    }
}
