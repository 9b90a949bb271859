package ex.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.app.core.AppContextHolder;
import com.app.core.AppLockSettings;
import com.app.core.PictureScanManager;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
 * J77: when photos are taken outside the app, CoreService scans the pictures and offers the junk ones (here two
 * copies of one photo) in the new-photo prompt; its clean button opens the picture clean from home (11).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewPhotoPromptTest {

    private static void writePhoto(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 4, (x + y) * 2));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The phone's media store, holding the photos the test writes. */
    public static class MediaStoreRows extends ContentProvider {
        static final List<File> PHOTOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File photo : PHOTOS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    row[i] = "_data".equals(column) ? photo.getAbsolutePath() : "_size".equals(column) ? photo.length()
                            : "date_modified".equals(column) ? photo.lastModified() / 1000
                            : "bucket_display_name".equals(column) ? "Camera" : PHOTOS.indexOf(photo) + 1;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newSimilarPhotosShowPromptThatOpensPictureClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // unmounted, nothing is scanned
        AppContextHolder.getInstance().getStartedActivities().clear();
        // This prompt follows the cloud's switch until the user changes the local one.
        AppLockSettings.setPictureCleanSwitch(1);
        MediaStoreRows.PHOTOS.clear();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"IMG_001.jpg", "IMG_002.jpg"}) {
            File photo = new File(camera, name);
            writePhoto(photo);
            MediaStoreRows.PHOTOS.add(photo);
        }
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        // The start of the app scanned the pictures before these were taken; that scan is now old.
        PictureScanManager.getInstance().setLastScanTime(0);

        Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction(CoreService.ACTION_START_PIC_SCAN_ON_EXTERNAL))
                .create().startCommand(0, 1);
        Intent prompt = null;
        for (int i = 0; i < 300 && prompt == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            prompt = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no new-photo prompt", prompt);
        assertEquals(EPicSGActivity.class.getName(), prompt.getComponent().getClassName());

        EPicSGActivity page = Robolectric.buildActivity(EPicSGActivity.class, prompt).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_pic_clean_one).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_pic_clean_two).getVisibility());
        page.findViewById(R.id.tv_clean).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", home.getComponent().getClassName());
        assertEquals(11, home.getIntExtra("notification", 0));
    }
}
