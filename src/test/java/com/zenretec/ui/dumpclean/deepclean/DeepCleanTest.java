package com.zenretec.ui.dumpclean.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.core.ApkPermissionScanTask;
import com.app.core.DeepCleanResult;
import com.app.core.FileEntry;
import com.app.core.JobTestSupport;
import com.app.core.PicGarbageLoadTask;
import com.app.core.PicScanCollector;
import com.app.core.ScanManager;
import com.app.core.ScanTaskScheduler;
import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Deep clean: route 15 opens the deep scan, which finds WeChat's received files and pictures and unused APKs
 * and lists them by group; cleaning them is for VIPs, so an unpaid tap starts no clean.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routeDeepScansAndListsJunkBehindVipClean() throws Exception {
        JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        ScanManager.getInstance().init(6);
        File sdcard = new File(CommonConstants.SDCard);
        File doc = JobTestSupport.oldFile(sdcard, "tencent/MicroMsg/Download/report.doc", 30_000);
        File pic = JobTestSupport.oldFile(sdcard, "Pictures/WeiXin/a.jpg", 20_000);
        File apk = JobTestSupport.oldFile(sdcard, "Download/old.apk", 40_000);

        Intent page = JobTestSupport.route(15);
        assertEquals("action_start_deep_clean_scan", page.getAction());
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class, page).setup().get();
        assertTrue(JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(6), 60));
        JobTestSupport.idle(10);
        Map<String, Long> found = new HashMap<>();
        for (JunkGroup group : ((DeepCleanResult) ScanManager.getScanResult(6)).getGroups()) {
            for (JunkChild child : group.getChildrenItems()) {
                found.put(group.getName() + "/" + child.name, child.size);
            }
        }
        assertEquals(Long.valueOf(40_000), found.get("无用安装包/old.apk"));
        assertEquals(Long.valueOf(30_000), found.get(DeepCleanResult.WECHAT_JUNK_LABEL + "/" + app.getString(R.string.received_files)));
        assertEquals(Long.valueOf(20_000), found.get(DeepCleanResult.WECHAT_JUNK_LABEL + "/" + app.getString(R.string.collected_pic)));
        assertEquals(3, found.size());
        ExpandableListView list = activity.findViewById(R.id.elv_scan_result);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // A damaged package has no version: its row reads the tip alone.
        int apks = "无用安装包".equals(((JunkGroup) list.getExpandableListAdapter().getGroup(0)).getName()) ? 0 : 1;
        View row = list.getExpandableListAdapter().getChildView(apks, 0, false, null, list);
        assertEquals("[" + app.getString(R.string.broken_apk) + "]", ((TextView) row.findViewById(R.id.junk_label)).getText().toString());

        // Nobody paid: the clean button cleans nothing.
        activity.findViewById(R.id.btn_stop).performClick();
        JobTestSupport.idle(5);
        assertTrue(doc.exists() && pic.exists() && apk.exists());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cleaningF"));
    }

    @Test
    public void fewPictureCandidatesStillReachTheFilter() {
        // A picture the document-tree scan found (kept by the filter as it is), one of fewer than 100.
        FileEntry pic = new FileEntry();
        pic.setIgnored(true);
        pic.uri = Uri.parse("content://docs/tree/a.jpg");
        List<IScanData> kept = new ArrayList<>();
        PicScanCollector pics = new PicScanCollector() {
            @Override
            public Object operationMethod(String key, Object... params) {
                return new ArrayList<>(List.of(pic));
            }

            @Override
            public void put(IScanData data, int index) {
                kept.add(data);
            }
        };
        List<Runnable> queued = new ArrayList<>();
        ApkPermissionScanTask owner = new ApkPermissionScanTask(new ScanTaskScheduler(1) {
            @Override
            public void execute(Runnable task) {
                queued.add(task);
            }
        });
        new PicGarbageLoadTask(owner, 1700, pics).execute();
        queued.forEach(Runnable::run);
        assertEquals(List.of(pic), kept);
    }

    /** A picture saved without an extension is a junk picture, counted at its file's size. */
    @Test
    public void junkPictureCountsItsFileSize() throws Exception {
        JobTestSupport.forgetInstance(ScanManager.class);
        JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        ScanManager.getInstance().init(6);
        File pic = new File(Environment.getExternalStorageDirectory(), "cache/img0001");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), "GIF89a".getBytes());

        Robolectric.buildActivity(DeepCleanActivity.class, JobTestSupport.route(15)).setup();
        assertTrue(JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(6), 60));
        JobTestSupport.idle(10);
        Map<String, Long> found = new HashMap<>();
        for (JunkGroup group : ((DeepCleanResult) ScanManager.getScanResult(6)).getGroups()) {
            found.put(group.getName(), group.getSize());
        }
        assertEquals(Long.valueOf(pic.length()), found.get(DeepCleanResult.JUNK_IMAGE_LABEL));
    }
}
