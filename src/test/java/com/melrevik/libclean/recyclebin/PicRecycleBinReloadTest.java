package com.melrevik.libclean.recyclebin;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.FileEntry;
import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.ui.recyclebin.RecycleBinActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture whose bin file is gone since the bin page last loaded (its time ran out) leaves the page.
 * Apart from PicRecycleBinTest: the bin is one instance a run, bound to the first test's main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class PicRecycleBinReloadTest {

    @Test
    public void pictureWhoseBinFileIsGoneLeavesTheBinPage() throws Exception {
        PicRecycleBinPresenter bin = PicRecycleBinPresenter.getInstance();
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/Shots/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2});
        FileEntry entry = new FileEntry();
        entry.name = photo.getAbsolutePath();
        bin.doRecyclingFile(Collections.singletonList(entry), null);
        File dir = new File(bin.getRecycleBinPath());
        assertTrue(JobTestSupport.waitUntil(() -> dir.list() != null && dir.list().length == 1, 10));
        RecyclerView list = Robolectric.buildActivity(RecycleBinActivity.class).setup().get().findViewById(R.id.rv_list);
        assertTrue(JobTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10));

        assertTrue(dir.listFiles()[0].delete());
        RecycleBinActivity page = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        assertTrue(JobTestSupport.waitUntil(() -> page.findViewById(R.id.ll_pic_rb_empty).getVisibility() == View.VISIBLE, 10));
    }
}
