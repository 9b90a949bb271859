package com.zenretec.ui.dumpclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CategoryGroup;
import com.app.core.FakeMediaStore;
import com.app.core.JobTestSupport;
import com.app.core.PictureScanManager;
import com.app.core.SimilarItem;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The photo clean's scan groups look-alike camera photos taken close together, as the media index lists
 * them (and finds the blurred one); the photo clean's similar row opens the similar-photos page, which lists
 * the group.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SimilarPicTest {
    private static File photo(String path, boolean darkLeft, int dark) throws Exception {
        return JobTestSupport.photo(new File(com.melrevik.libclean.utils.CommonConstants.SDCard, path), 64, 64, 95,
                (x, y) -> (darkLeft ? x : y) < 32 ? dark : 0xFFF0F0F0);
    }

    @Test
    public void lookAlikePhotosFormOneGroup() throws Exception {
        Application app = JobTestSupport.mountStorage();
        // Two shots of a scene dark on the left, and one dark at the top.
        File camera = photo("DCIM/Camera/a.jpg", true, 0xFF202020).getParentFile();
        photo("DCIM/Camera/b.jpg", true, 0xFF303030);
        photo("DCIM/Camera/c.jpg", false, 0xFF202020);
        // And a blurred one: a soft grey ramp.
        File soft = JobTestSupport.photo(new File(camera, "d.jpg"), 64, 64, 95, (x, y) -> 0xFF808080 + 0x010101 * ((63 - x) / 8));
        FakeMediaStore.serve(camera);

        PictureScanManager scan = PictureScanManager.getInstance();
        // A scan of the last 5 minutes is otherwise shown again; here the files are new.
        scan.setLastScanTime(0);
        scan.loadContent();
        JobTestSupport.waitUntil(scan::isScanFinished, 20);
        JobTestSupport.idle(10);
        SimilarItem similar = (SimilarItem) scan.getItem(1);
        assertEquals(1, similar.getSimilarPics().size());
        List<String> group = new ArrayList<>();
        for (BitmapBO pic : similar.getSimilarPics().get(0).getSamePics()) {
            group.add(new File(pic.name).getName());
        }
        java.util.Collections.sort(group);
        assertEquals(java.util.Arrays.asList("a.jpg", "b.jpg"), group);
        // The blurry photos' size is the pictures' size.
        CategoryGroup blurry = (CategoryGroup) scan.getItem(2);
        assertEquals(soft.length(), blurry.getSize());

        // The photo clean page's similar row counts the pair and opens the similar page.
        PicCleanActivity clean = Robolectric.buildActivity(PicCleanActivity.class, JobTestSupport.route(6)).setup().get();
        JobTestSupport.idle(3);
        RecyclerView rows = clean.findViewById(R.id.rv_content);
        JobTestSupport.layOut(rows);
        View row = JobTestSupport.findView(rows, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(app.getString(R.string.pic_similar)));
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = shadowOf(clean).getNextStartedActivity();
        assertEquals(SimilarPicCleanActivity.class.getName(), opened.getComponent().getClassName());
        SimilarPicCleanActivity page = Robolectric.buildActivity(SimilarPicCleanActivity.class, opened).setup().get();
        JobTestSupport.idle(3);
        assertFalse(page.isFinishing());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** A picture deleted in the viewer leaves its group with one picture: that group leaves the list, the other stays. */
    @Test
    public void groupLeftWithOnePictureLeavesTheList() throws Exception {
        JobTestSupport.mountStorage();
        File a = photo("DCIM/Camera/a.jpg", true, 0xFF202020);
        photo("DCIM/Camera/b.jpg", true, 0xFF303030);
        photo("DCIM/Camera/c.jpg", false, 0xFF202020);
        photo("DCIM/Camera/d.jpg", false, 0xFF303030);
        FakeMediaStore.serve(a.getParentFile());
        PictureScanManager scan = PictureScanManager.getInstance();
        scan.setLastScanTime(0);
        scan.loadContent();
        JobTestSupport.waitUntil(scan::isScanFinished, 20);
        JobTestSupport.idle(10);
        assertEquals(2, ((SimilarItem) scan.getItem(1)).getSimilarPics().size());

        SimilarPicCleanActivity page = Robolectric.buildActivity(SimilarPicCleanActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        JobTestSupport.layOut(list);
        JobTestSupport.findView(list, v -> v.getId() == R.id.iv_pic
                && a.getAbsolutePath().equals(((BitmapBO) v.getTag(R.id.click_item)).name)).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        a.delete();
        shadowOf(page).receiveResult(viewer, Activity.RESULT_OK,
                new Intent().putExtra("isDelete", true).putExtra("deleted_file_path", a.getAbsolutePath()));
        JobTestSupport.idle(1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
