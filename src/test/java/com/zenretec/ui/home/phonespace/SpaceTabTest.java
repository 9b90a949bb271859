package com.zenretec.ui.home.phonespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.core.AppInitializer;
import com.app.core.AppUninstallPopup;
import com.app.core.FakeMediaStore;
import com.app.core.JobTestSupport;
import com.app.core.ScanFileInfo;
import com.app.core.ScanItem;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.phonespace.child.adapter.AppManageAdapter;
import com.zenretec.ui.home.phonespace.child.adapter.FileLinerLayoutAdapter;
import com.zenretec.ui.lock.CamouflageGuideActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

/** Notification 12 opens the space tab, which sizes the phone's pictures, videos and music and opens the big-file scan. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SpaceTabTest {

    /** The agreement set up the scan threads; later tests in this process start again from before it. */
    @After
    public void forgetScans() throws Exception {
        JobTestSupport.forgetInstance(ScanManager.class);
    }

    @Test
    public void spaceTabSizesMediaAndOpensBigFiles() throws Exception {
        Application app = JobTestSupport.grantStorage(android.Manifest.permission.READ_PHONE_STATE);
        JobTestSupport.agreeToPrivacy();
        AppInitializer.startPolicyDependents(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        JobTestSupport.file(storage, "DCIM/Camera/trip.jpg", 200 * 1024);
        JobTestSupport.file(storage, "Movies/clip.mp4", 400 * 1024);
        JobTestSupport.file(storage, "Music/song.mp3", 100 * 1024);
        FakeMediaStore.serve(Environment.getExternalStorageDirectory());

        ShadowChoreographer.setPaused(true);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(app, HomeTabActivity.class).putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 12)).setup().get();
        home.onWindowFocusChanged(true);
        TextView pictures = null;
        for (int i = 0; i < 150 && !(ScanManager.isScanFinished(13) && "200.00KB".contentEquals(pictures.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            pictures = home.findViewById(R.id.tv_pic);
        }
        assertEquals(2, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());
        assertTrue("the media scan did not finish", ScanManager.isScanFinished(13));
        assertEquals("200.00KB", pictures.getText().toString());
        assertEquals("400.00KB", ((TextView) home.findViewById(R.id.tv_video)).getText().toString());
        assertEquals("100.00KB", ((TextView) home.findViewById(R.id.tv_audio)).getText().toString());
        JobTestSupport.dropStarted();

        // The photo list is for members: nobody is signed in, so it does not open.
        home.findViewById(R.id.ll_pic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null
                || !next.getComponent().getClassName().endsWith("PhoneSpaceDetailActivity"));

        home.findViewById(R.id.ll_big_file).performClick();
        Intent started = JobTestSupport.awaitStarted();
        assertNotNull(started);
        assertEquals("com.zenretec.ui.bigfileclean.BigFileScanActivity", started.getComponent().getClassName());
    }

    /** A tap on an installed app's row opens its popup: icon (its placeholder at once), open, lock, uninstall, close. */
    @Test
    public void appRowOpensItsPopup() throws Exception {
        Application app = JobTestSupport.grantStorage(android.Manifest.permission.READ_PHONE_STATE);
        JobTestSupport.agreeToPrivacy();
        AppInitializer.startPolicyDependents(app);
        JobTestSupport.installApp("com.example.demogame", "Demo Game");
        // Its package file, whose size the popup gives.
        File apk = JobTestSupport.file(app.getFilesDir(), "demogame.apk", 3 << 20);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.demogame").applicationInfo.sourceDir = apk.getPath();
        // A phone's primary storage volume, which the app list's size step walks.
        JobTestSupport.addPrimaryVolume();
        ShadowChoreographer.setPaused(true);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(app, HomeTabActivity.class).putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 12)).setup().get();
        home.onWindowFocusChanged(true);
        View row = JobTestSupport.await(() -> JobTestSupport.findView(home.findViewById(R.id.rv_app_list),
                v -> v instanceof TextView && "Demo Game".contentEquals(((TextView) v).getText())), 15);
        assertNotNull("no app row", row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof AppUninstallPopup && popup.isShowing());
        View content = popup.getContentView();
        assertNotNull(((ImageView) content.findViewById(R.id.img_app_ic)).getDrawable());
        assertEquals("Demo Game", ((TextView) content.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(Formatter.formatFileSize(app, apk.length()), ((TextView) content.findViewById(R.id.tv_app_size)).getText().toString());
        for (int id : new int[]{R.id.tv_open, R.id.tv_encryption, R.id.tv_uninstall, R.id.img_close}) {
            TextView control = content.findViewById(id);
            assertTrue(control.isShown() && control.getText().length() > 0);
        }
        content.findViewById(R.id.tv_encryption).performClick();
        assertEquals(CamouflageGuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A category page (the documents) with nothing of its kind shows its empty text. */
    @Test
    public void emptyDocumentPageSaysSo() throws Exception {
        Application app = JobTestSupport.mountStorage();
        Intent intent = new Intent(app, PhoneSpaceDetailActivity.class)
                .putExtra(PhoneSpaceDetailActivity.EXTRA_TYPE, PhoneSpaceDetailActivity.TYPE_DOCUMENT);
        Activity page = Robolectric.buildActivity(PhoneSpaceDetailActivity.class, intent).setup().get();
        assertTrue("no empty text", JobTestSupport.waitUntil(() -> page.findViewById(R.id.no_data).isShown(), 10));
        assertEquals(app.getString(R.string.document_dir_empty),
                ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());
    }

    /** The photo and video lists fill from the media scan; a video checked on its row is deleted from disk by a tap on
     *  the word Delete beside the delete icon (its frame, the word's first view that takes a tap). */
    @Test
    public void photoAndVideoListsFillAndDeleteACheckedVideo() throws Exception {
        Application app = JobTestSupport.mountStorage();
        File storage = Environment.getExternalStorageDirectory();
        JobTestSupport.file(storage, "DCIM/Camera/a.jpg", 1000);
        File video = JobTestSupport.file(storage, "DCIM/Camera/b.mp4", 2000);
        FakeMediaStore.serve(storage);
        JobTestSupport.freshScan(13);
        ScanManager.runTask(13);
        assertTrue(JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(13), 15));

        Activity photos = Robolectric.buildActivity(PhoneSpaceDetailActivity.class, new Intent(app, PhoneSpaceDetailActivity.class)
                .putExtra(PhoneSpaceDetailActivity.EXTRA_TYPE, PhoneSpaceDetailActivity.TYPE_PICTURE)).setup().get();
        android.widget.GridView folders = photos.findViewById(R.id.gv_image);
        assertTrue("no photo folder", JobTestSupport.waitUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1, 10));

        Activity videos = Robolectric.buildActivity(PhoneSpaceDetailActivity.class, new Intent(app, PhoneSpaceDetailActivity.class)
                .putExtra(PhoneSpaceDetailActivity.EXTRA_TYPE, PhoneSpaceDetailActivity.TYPE_VIDEO)).setup().get();
        View list = videos.findViewById(R.id.rv_list);
        View box = JobTestSupport.await(() -> {
            JobTestSupport.layOut(list);
            return list.findViewById(R.id.cb_checked);
        }, 10);
        assertNotNull("no video row", box);
        box.performClick();
        videos.findViewById(R.id.fl_operation_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();
        assertTrue("the checked video is still there", JobTestSupport.waitUntil(() -> !video.exists(), 10));
    }

    /** A video row that scrolls on to another file leaves the check of the file it showed before as it was. */
    @Test
    public void reusedVideoRowKeepsTheEarlierCheck() {
        Application app = RuntimeEnvironment.getApplication();
        ScanFileInfo checked = new ScanFileInfo();
        checked.checked = true;
        FileLinerLayoutAdapter adapter = new FileLinerLayoutAdapter(app, FileLinerLayoutAdapter.TYPE_VIDEO, null);
        adapter.setFiles(Arrays.asList(checked, new ScanFileInfo()));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertTrue("the earlier file lost its check", checked.checked);
    }

    /** The app list starts sorted by size, biggest first; the sort tap then puts the app unused longest first. */
    @Test
    public void appListSortsBySizeThenByLastUse() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanItem big = new ScanItem();
        big.appName = "Big";
        big.lastModified = 50 << 20;
        big.cacheSize = System.currentTimeMillis() - 3_600_000L;
        ScanItem small = new ScanItem();
        small.appName = "Small";
        small.lastModified = 1 << 20;
        small.cacheSize = System.currentTimeMillis() - 30 * 86_400_000L;
        AppManageAdapter adapter = new AppManageAdapter(host);
        adapter.setItems(Arrays.asList(small, big));
        AppManageAdapter.AppManageViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Big", row.nameView.getText().toString());
        adapter.toggleSortMode();
        adapter.bindViewHolder(row, 0);
        assertEquals("Small", row.nameView.getText().toString());
    }
}
