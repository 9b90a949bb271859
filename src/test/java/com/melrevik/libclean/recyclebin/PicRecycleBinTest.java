package com.melrevik.libclean.recyclebin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.FileEntry;
import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.ui.recyclebin.RecycleBinActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A picture moved to the recycle bin leaves its folder; on the bin page, choosing it and restoring puts
 * it back under DCIM, and choosing another and deleting purges it.
 */
@RunWith(RobolectricTestRunner.class)
public class PicRecycleBinTest {

    private static boolean await(java.util.function.Consumer<IRecycleBinPresenter.OnResultListener> call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] ok = new boolean[1];
        call.accept((isSuccess, looper) -> {
            ok[0] = isSuccess;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ok[0];
    }

    /** Moves a new picture to the bin as the photo clean does; returns the bin's files. */
    private static File[] recycle(PicRecycleBinPresenter bin, String name, byte[] bytes) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/Shots/" + name);
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), bytes);
        FileEntry entry = new FileEntry();
        entry.name = photo.getAbsolutePath();
        assertTrue(await(listener -> bin.doRecyclingFile(Collections.singletonList(entry), listener)));
        assertFalse(photo.exists());
        return new File(bin.getRecycleBinPath()).listFiles();
    }

    /** The bin page with its list loaded and every picture chosen. */
    private static RecycleBinActivity pageWithAllChosen() throws Exception {
        RecycleBinActivity page = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_list);
        assertTrue(JobTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10));
        page.findViewById(R.id.tv_check_all).performClick();
        return page;
    }

    @Test
    public void recycledPicturesAreRestoredOrPurgedFromTheBinPage() throws Exception {
        PicRecycleBinPresenter bin = PicRecycleBinPresenter.getInstance();
        byte[] bytes = {1, 2, 3, 4};
        File[] binned = recycle(bin, "IMG_1.jpg", bytes);
        assertEquals(1, binned.length);
        assertTrue(binned[0].getName().endsWith(PicRecycleBinPresenter.RECYCLE_SUFFIX));

        pageWithAllChosen().findViewById(R.id.tv_reset).performClick();
        assertTrue(JobTestSupport.waitUntil(() -> !binned[0].exists(), 10));
        File[] restored = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, restored.length);
        assertTrue(restored[0].getName().endsWith(".jpg"));
        assertArrayEquals(bytes, Files.readAllBytes(restored[0].toPath()));

        File[] purged = recycle(bin, "IMG_2.jpg", bytes);
        pageWithAllChosen().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();
        assertTrue(JobTestSupport.waitUntil(() -> !purged[0].exists(), 10));
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles().length);
    }
}
