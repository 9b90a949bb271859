package com.zenretec.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.app.core.JobTestSupport;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.ui.slidemenu.ClassifyActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 3 opens the APK manager, which lists the APK files of the storage; a row's delete removes its file. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApkManageTest {

    @Test
    public void routeListsApkFilesAndDeletesOne() throws Exception {
        Application app = JobTestSupport.mountStorage();
        File first = new File(Environment.getExternalStorageDirectory(), "Download/first.apk");
        File second = new File(Environment.getExternalStorageDirectory(), "Download/old/second.apk");
        second.getParentFile().mkdirs();
        Files.write(first.toPath(), new byte[5000]);
        Files.write(second.toPath(), new byte[7000]);
        Files.write(new File(first.getParentFile(), "notes.txt").toPath(), new byte[100]);

        Intent started = JobTestSupport.route(3);
        Activity page = Robolectric.buildActivity(ClassifyActivity.class, started).setup().get();
        ExpandableListView list = page.findViewById(R.id.apk_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Set<String> found = new HashSet<>();
        for (int i = 0; i < 100 && found.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            found.clear();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    found.add(((ApkSubItem) adapter.getChild(g, c)).mApkData.mApkPath);
                }
            }
        }
        assertEquals(Set.of(first.getAbsolutePath(), second.getAbsolutePath()), found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int listed = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            listed += adapter.getChildrenCount(g);
        }
        assertEquals("each APK listed once", 2, listed);

        int group = 0;
        while (adapter.getChildrenCount(group) == 0) {
            group++;
        }
        String deleted = ((ApkSubItem) adapter.getChild(group, 0)).mApkData.mApkPath;
        View row = adapter.getChildView(group, 0, false, null, list);
        row.findViewById(R.id.delete_container).performClick();
        for (int i = 0; i < 50 && new File(deleted).exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(new File(deleted).exists());
        assertTrue(new File(deleted.equals(first.getAbsolutePath()) ? second.getAbsolutePath() : first.getAbsolutePath()).exists());
    }
}
