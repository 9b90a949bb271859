package com.melrevik.libclean.recyclebin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.app.core.FileEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40/J35: a picture moved to the recycle bin leaves its folder, and restoring it puts it back under DCIM. */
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

    @Test
    public void recycleThenRestorePicture() throws Exception {
        PicRecycleBinPresenter bin = PicRecycleBinPresenter.getInstance();
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/Shots/IMG_1.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);

        FileEntry entry = new FileEntry();
        entry.name = photo.getAbsolutePath();
        assertTrue(await(listener -> bin.doRecyclingFile(Collections.singletonList(entry), listener)));
        assertFalse(photo.exists());
        File[] binned = new File(bin.getRecycleBinPath()).listFiles();
        assertEquals(1, binned.length);
        assertTrue(binned[0].getName().endsWith(PicRecycleBinPresenter.RECYCLE_SUFFIX));

        assertTrue(await(listener -> bin.doRecoverFile(Collections.singletonList(binned[0]), listener)));
        assertFalse(binned[0].exists());
        File[] restored = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, restored.length);
        assertTrue(restored[0].getName().endsWith(".jpg"));
        assertArrayEquals(bytes, Files.readAllBytes(restored[0].toPath()));
    }
}
