package com.zenretec.ui.dumpclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.PictureScanManager;
import com.app.core.SimilarItem;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.dumpclean.pic.PicCleanTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J36: the photo clean's scan groups look-alike camera photos taken close together, as the media index lists
 * them, and the similar-photos page lists the group.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SimilarPicTest {
    private static final List<File> INDEXED = new ArrayList<>();

    /** The device's media index: the images written by the test. */
    public static class MediaIndex extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED});
            for (File file : INDEXED) {
                cursor.addRow(new Object[] {file.getAbsolutePath(), file.length(), file.lastModified() / 1000});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static File photo(String path, boolean darkLeft, int dark) throws Exception {
        File file = new File(com.melrevik.libclean.utils.CommonConstants.SDCard, path);
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, (darkLeft ? x : y) < 32 ? dark : 0xFFF0F0F0);
            }
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void lookAlikePhotosFormOneGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        // Two shots of a scene dark on the left, and one dark at the top.
        INDEXED.add(photo("DCIM/Camera/a.jpg", true, 0xFF202020));
        INDEXED.add(photo("DCIM/Camera/b.jpg", true, 0xFF303030));
        INDEXED.add(photo("DCIM/Camera/c.jpg", false, 0xFF202020));

        PictureScanManager scan = PictureScanManager.getInstance();
        // A scan of the last 5 minutes is otherwise shown again; here the files are new.
        scan.setLastScanTime(0);
        scan.loadContent();
        for (int i = 0; i < 100 && !scan.isScanFinished(); i++) {
            PicCleanTest.idle(1);
        }
        PicCleanTest.idle(10);
        SimilarItem similar = (SimilarItem) scan.getItem(1);
        assertEquals(1, similar.getSimilarPics().size());
        List<String> group = new ArrayList<>();
        for (BitmapBO pic : similar.getSimilarPics().get(0).getSamePics()) {
            group.add(new File(pic.name).getName());
        }
        java.util.Collections.sort(group);
        assertEquals(java.util.Arrays.asList("a.jpg", "b.jpg"), group);

        SimilarPicCleanActivity page = Robolectric.buildActivity(SimilarPicCleanActivity.class).setup().get();
        PicCleanTest.idle(3);
        assertFalse(page.isFinishing());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
