package com.melrevik.libclean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.core.CleanSessionTask;
import com.app.core.DownloadTask;
import com.app.core.FileEntry;
import com.app.core.JunkCleanManager;
import com.app.core.MediaGroupItem;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Background clean service: deletes the items a clean page queues, and of the handed-over junk groups
 * removes only the chosen entries.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackgroundCleanServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File file(String path) throws Exception {
        File file = new File(app.getExternalFilesDir(null), path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    private void runService(File... gone) throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BackgroundDoSomethingService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && Arrays.stream(gone).anyMatch(File::exists); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static JunkChildApk apk(File file, int select) {
        JunkChildApk child = new JunkChildApk();
        child.mApkData = new ApkData();
        child.mApkData.mApkPath = file.getPath();
        child.setSelect(select);
        return child;
    }

    @Test
    public void deleteRemovesTheQueuedItems() throws Exception {
        File a = file("WeiXin/a.jpg");
        File b = file("WeiXin/b.mp4");
        MediaGroupItem group = new MediaGroupItem("received", 0, 0, null, null);
        group.setItems(new ArrayList<>(Arrays.asList(new FileEntry(a.getPath(), 0, 0), new FileEntry(b.getPath(), 0, 0))));
        BackgroundDoSomethingService.startDelete(app, new ArrayList<DownloadTask>(Arrays.asList(group)));
        runService(a, b);
        assertFalse(a.exists() || b.exists());
        assertNull(JunkCleanManager.getInstance().getItems());
    }

    @Test
    public void cleanRemovesOnlyChosenEntries() throws Exception {
        File chosen = file("Download/old.apk");
        File kept = file("Download/new.apk");
        File leftover = file("oldgame/cache/x.dat");
        JunkChildResidual residual = new JunkChildResidual();
        residual.paths = new ArrayList<>(Arrays.asList(leftover.getParentFile().getParent()));
        residual.select = 1;
        JunkGroup group = new JunkGroup();
        group.setChildrenItems(new ArrayList<JunkChild>(Arrays.asList(apk(chosen, 1), apk(kept, 0), residual)));
        JunkCleanManager.getInstance().setCallback(new CleanSessionTask(new ArrayList<>(Arrays.asList(group)), 0));
        BackgroundDoSomethingService.startClean(app, "", "");
        runService(chosen, leftover.getParentFile().getParentFile());
        assertFalse(chosen.exists());
        assertFalse(leftover.getParentFile().getParentFile().exists());
        assertTrue(kept.exists());
    }
}
