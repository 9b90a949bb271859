package com.zenretec.ui.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CleanPrefs;
import com.app.core.InstalledAppManager;
import com.zenretec.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J54, behind the VIP check: the scan lists the installed apps, the optimise runs and ends on the result page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PowerSavingTest {

    /** The installed-app lists are kept for the process: earlier tests in this JVM read theirs before these apps. */
    @Before
    public void forgetInstalledApps() throws Exception {
        Field instance = InstalledAppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            found = value.get();
        }
        return found;
    }

    @Test
    public void scanListsAppsAndOptimiseEndsOnResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.example.game", "com.example.chat"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PowerScaningFragment scan = PowerScaningFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();

        Fragment result = await(() -> scan.getChildFragmentManager().findFragmentByTag(PowerScaningFragment.coolOverFragmentTag));
        assertNotNull("the scan did not end", result);
        RecyclerView apps = result.getView().findViewById(R.id.rv_recommend);
        // The header and a row for each user app: the two installed (the app leaves itself out).
        assertEquals(3, apps.getAdapter().getItemCount());

        result.getView().findViewById(R.id.btn_power_saving).performClick();
        Fragment over = await(() -> {
            for (Fragment child : result.getChildFragmentManager().getFragments()) {
                if (child instanceof PowerSaveOverFragment) {
                    return child;
                }
            }
            return null;
        });
        assertNotNull("the optimise did not end", over);
        assertTrue(CleanPrefs.getCleanPowerFinishTime() > 0);
    }
}
