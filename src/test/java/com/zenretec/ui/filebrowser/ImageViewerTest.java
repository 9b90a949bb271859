package com.zenretec.ui.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.core.JobTestSupport;
import com.app.core.JunkScanResult4;
import com.app.core.ScanFileInfo;
import com.app.core.ScanManager;
import com.melrevik.libclean.recyclebin.PicRecycleBinPresenter;
import com.zenretec.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The picture grid of a scanned group sends the chosen pictures to the recycle bin; the viewer draws the picture, its actions wait for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageViewerTest {

    private static ScanFileInfo picture(String path) throws Exception {
        File file = JobTestSupport.photo(new File(Environment.getExternalStorageDirectory(), path), 64, 48, 90,
                (x, y) -> Color.rgb(x * 4, y * 5, 128));
        ScanFileInfo info = new ScanFileInfo();
        info.path = file.getAbsolutePath();
        info.name = file.getName();
        info.size = file.length();
        info.sourceType = 1;
        info.fileType = 1;
        return info;
    }

    @Test
    public void gridDeletesPicturesAndViewerActionsWaitForVip() throws Exception {
        ScanManager.getInstance().init(6);
        // The camera pictures as the photo scan (type 13) classifies them.
        JunkScanResult4 scan = (JunkScanResult4) ScanManager.getScanResult(13);
        List<ScanFileInfo> found = new ArrayList<>();
        found.add(picture("DCIM/Camera/a.jpg"));
        found.add(picture("DCIM/Camera/b.jpg"));
        scan.put(0, found);
        scan.classifyPendingItems();

        Intent group = new Intent().putExtra("index", 0);
        FileImageActivity grid = Robolectric.buildActivity(FileImageActivity.class, group).setup().get();
        assertEquals(2, ((GridView) grid.findViewById(R.id.gv_image)).getAdapter().getCount());

        // The viewer opens on the group's first picture; without a VIP its delete and wallpaper do nothing.
        Intent view = new Intent().putExtra("index", 0).putExtra(FileBigImageActivity.KEY_FROM,
                FileBigImageActivity.FROM_GROUP_LIST);
        FileBigImageActivity viewer = Robolectric.buildActivity(FileBigImageActivity.class, view).setup().get();
        // Its pages fill the screen.
        JobTestSupport.layOut(viewer.getWindow().getDecorView());
        assertEquals(viewer.findViewById(android.R.id.content).getHeight(), viewer.findViewById(R.id.vp_viewpager).getHeight());
        // Glide decodes the JPEG into the viewer's page.
        ViewPager pager = viewer.findViewById(R.id.vp_viewpager);
        assertNotNull("no picture drawn", JobTestSupport.await(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable ? pager : null, 20));
        viewer.findViewById(R.id.tv_bottom_del).performClick();
        viewer.findViewById(R.id.tv_bottom_set_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(found.get(0).path).exists());
        assertFalse(viewer.isFinishing());

        grid.findViewById(R.id.iv_top_delete).performClick();
        grid.findViewById(R.id.cb_top_select_all).performClick();
        grid.findViewById(R.id.btn_bottom_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_del).performClick();
        File bin = new File(PicRecycleBinPresenter.getInstance().getRecycleBinPath());
        for (int i = 0; i < 100 && new File(found.get(1).path).exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(new File(found.get(0).path).exists());
        assertFalse(new File(found.get(1).path).exists());
        assertEquals(2, bin.listFiles().length);
        assertTrue(((JunkScanResult4) ScanManager.getScanResult(13)).getCategoryNames().isEmpty());
    }
}
