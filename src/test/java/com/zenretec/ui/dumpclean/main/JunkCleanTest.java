package com.zenretec.ui.dumpclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.core.ActivityRouter;
import com.app.core.CleanScanResult;
import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-tap junk clean: route 5 scans the storage and lists the junk found (here unused APKs), an APK row
 * opening its details dialog; the clean button stays behind the VIP gate, while the clean that notification
 * 15 starts after a finished scan runs the cleaning page, deletes the files in the background clean service and shows the result page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JunkCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent started() throws InterruptedException {
        Intent page = JobTestSupport.awaitStarted();
        assertNotNull("route 5 opened nothing", page);
        assertEquals(SilverActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void routeScansJunkAndNotificationCleanDeletesIt() throws Exception {
        JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        ScanManager.getInstance().init(6);
        File storage = Environment.getExternalStorageDirectory();
        File apk = JobTestSupport.oldFile(storage, "Download/old.apk", 40_000);
        File apk2 = JobTestSupport.oldFile(storage, "backup/game.apk", 60_000);

        ActivityRouter.getInstance().openRouteDefault(app, 5);
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class, started()).setup().get();
        CleanScanResult result = null;
        for (int i = 0; i < 300 && (result == null || result.getJunkGroups() == null || result.getJunkGroups().isEmpty()); i++) {
            JobTestSupport.idle(1);
            result = (CleanScanResult) ScanManager.getScanResult(SilverActivity.CLEAN_MODE);
        }
        assertEquals(100_000, result.getTotalSize());
        assertEquals(2, result.getJunkGroups().get(0).getChildrenItems().size());
        JobTestSupport.idle(5);
        assertNotNull("no scan result page", activity.getSupportFragmentManager().findFragmentByTag("scannedF"));

        // An APK row opens its dialog with the package's details.
        JobTestSupport.layOut(activity.getWindow().getDecorView());
        View row = JobTestSupport.findView(activity.findViewById(R.id.elv_scan_result), v -> v.getId() == R.id.junk_layout);
        row.performClick();
        JobTestSupport.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shownPath = ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString();
        assertTrue(shownPath, shownPath.endsWith(".apk"));
        dialog.dismiss();

        // Nobody paid: the clean button cleans nothing.
        activity.findViewById(R.id.btn_stop).performClick();
        JobTestSupport.idle(5);
        assertTrue(apk.exists() && apk2.exists());

        ActivityRouter.getInstance().openRoute(app, 5, ActivityRouter.SOURCE_FOUR);
        Intent page = started();
        assertTrue(page.getBooleanExtra(SilverActivity.EXTRA_SHOW_START_CLEAN, false));
        activity = Robolectric.buildActivity(SilverActivity.class, page).setup().get();
        for (int i = 0; i < 500 && activity.getSupportFragmentManager().findFragmentByTag("cleanedF") == null; i++) {
            JobTestSupport.idle(1);
        }
        assertNotNull("no result page", activity.getSupportFragmentManager().findFragmentByTag("cleanedF"));
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !BackgroundDoSomethingService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the clean service was not started", service);
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 100 && (apk.exists() || apk2.exists()); i++) {
            JobTestSupport.idle(1);
        }
        assertFalse(apk.exists());
        assertFalse(apk2.exists());
    }

    /** Ignoring an APK's folder from its dialog lists off that folder's APKs, not a sibling folder's, and lowers the total. */
    @Test
    public void ignoringAnApksFolderDropsThatFolderOnly() throws Exception {
        JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        JobTestSupport.freshScan(SilverActivity.CLEAN_MODE);
        File storage = new File(CommonConstants.SDCard);
        JobTestSupport.oldFile(storage, "Apps/old.apk", 60_000);
        JobTestSupport.oldFile(storage, "Apps2/game.apk", 40_000);

        ActivityRouter.getInstance().openRouteDefault(app, 5);
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class, started()).setup().get();
        ExpandableListView list = JobTestSupport.await(() -> {
            ExpandableListView found = activity.findViewById(R.id.elv_scan_result);
            return found != null && found.getExpandableListAdapter() != null
                    && found.getExpandableListAdapter().getGroupCount() > 0 ? found : null;
        }, 30);
        JobTestSupport.idle(5);
        JunkGroup apks = (JunkGroup) list.getExpandableListAdapter().getGroup(0);
        assertEquals(2, apks.getChildrenItems().size());
        JobTestSupport.layOut(activity.getWindow().getDecorView());
        JobTestSupport.findView(list, v -> v.getId() == R.id.junk_layout).performClick();
        JobTestSupport.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The larger APK's row comes first: its folder's name begins the other's.
        String ignored = new File(((TextView) dialog.findViewById(R.id.tv_path)).getText().toString()).getParent();
        assertTrue(ignored, ignored.endsWith("/Apps"));
        dialog.findViewById(R.id.tv_go_details).performClick();
        JobTestSupport.idle(1);

        assertEquals(1, apks.getChildrenItems().size());
        assertFalse(((JunkChildApk) apks.getChildrenItems().get(0)).mApkData.mApkPath.startsWith(ignored + "/"));
        assertEquals(apks.getChildrenItems().get(0).size, apks.getSize());
    }
}
