package com.zenretec.ui.dumpclean.pic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.app.core.ActivityRouter;
import com.app.core.ScanManager;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProbeTest {
    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20);} }
    static File img(String path, int color) throws Exception {
        File f = new File(CommonConstants.SDCard, path); f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888); b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        return f;
    }
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScanManager.getInstance().init(6);
        img("dcim/camera/a.jpg", 0xFF336699); img("dcim/camera/b.jpg", 0xFF336699); img("dcim/screenshots/s.jpg", 0xFFFF0000); img("pictures/weixin/w.jpg", 0xFF00FF00);
        for (int route : new int[] {Integer.getInteger("route", 6)}) {
            ActivityRouter.getInstance().openRouteDefault(app, route);
            idle(5);
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println("PROBE route " + route + " -> " + started);
            try {
                Activity a = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                idle(50);
                com.app.core.PictureScanManager m = com.app.core.PictureScanManager.getInstance();
                System.out.println("PROBE done=" + m.isScanFinished() + " count=" + m.getCount());
                for (int i = 0; i < m.getCount(); i++) { com.app.core.DownloadTask t = m.getItem(i); System.out.println("PROBE item " + t.getUrl() + " " + t.getClass().getSimpleName() + " bytes=" + t.getTotalBytes() + (t instanceof com.app.core.CategoryGroup ? " n=" + ((com.app.core.CategoryGroup) t).getItemCount() + " scanned=" + ((com.app.core.CategoryGroup) t).isScanned() : "")); }
                if (a instanceof androidx.fragment.app.FragmentActivity) for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) System.out.println("PROBE fragment " + f);
                System.out.println("PROBE finishing=" + a.isFinishing() + " next=" + shadowOf(a).getNextStartedActivity());
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
    }
}
