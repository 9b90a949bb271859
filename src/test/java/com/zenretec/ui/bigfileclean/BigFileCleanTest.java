package com.zenretec.ui.bigfileclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.zenretec.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The clean page lists the big files the scan found by type; deleting the chosen ones waits for a VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BigFileCleanTest {

    @After
    public void dropScanResult() {
        ScanManager.stopTask(11);
    }

    /** Lays the whole page out, so that the list gets the height the page's layout gives it. */
    private static View firstItem(Activity page, RecyclerView list) {
        JobTestSupport.layOut(page.getWindow().getDecorView());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void cleanPageListsFoundVideoAndDeleteWaitsForVip() throws Exception {
        // A scan keeps its result a while: an earlier test's result must not stand in for this one's.
        JobTestSupport.freshScan(11);
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(clip, "rw")) {
            out.setLength(11L << 20);
        }
        File photo = new File(Environment.getExternalStorageDirectory(), "big.jpg");
        try (RandomAccessFile out = new RandomAccessFile(photo, "rw")) {
            out.setLength(2L << 20);
        }
        ScanManager.runTask(11);
        for (int i = 0; i < 250 && !ScanManager.isScanFinished(11); i++) {
            Thread.sleep(20);
        }
        assertTrue(ScanManager.isScanFinished(11));

        BigFileCleanActivity page = Robolectric.buildActivity(BigFileCleanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment list = page.getSupportFragmentManager().findFragmentByTag("cleanFragment");
        assertNotNull(list);
        RecyclerView videos = list.getView().findViewById(R.id.rv_content_video);
        assertEquals(1, videos.getAdapter().getItemCount());
        firstItem(page, videos).findViewById(R.id.iv_selected).performClick();

        View delete = list.getView().findViewById(R.id.fl_completed);
        assertTrue("choosing the video arms the delete button", delete.hasOnClickListeners());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(200);
        assertTrue(clip.exists());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("BigFileCleanOverFragment"));
        assertFalse(page.isFinishing());

        // The picture tab lists the big picture; tapping it opens the picture page.
        TextView pictureTab = list.getView().findViewById(R.id.tv_picture);
        assertEquals(page.getString(R.string.big_file_tab_picture), pictureTab.getText().toString());
        list.getView().findViewById(R.id.rl_picture).performClick();
        firstItem(page, list.getView().findViewById(R.id.rv_content_picture)).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageDetailAct.class.getName(), detail.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ImageDetailAct.class, detail).setup().get().isFinishing());
    }
}
