package com.zenretec.ui.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CleanPrefs;
import com.app.core.InstalledAppManager;
import com.app.core.JobTestSupport;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Behind the VIP check: the scan lists the installed apps, the optimise runs and ends on the result page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PowerSavingTest {

    @Test
    public void scanListsAppsAndOptimiseEndsOnResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.example.game", "com.example.chat"}) {
            JobTestSupport.installApp(name, null);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PowerScaningFragment scan = PowerScaningFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();

        Fragment result = JobTestSupport.await(
                () -> scan.getChildFragmentManager().findFragmentByTag(PowerScaningFragment.coolOverFragmentTag), 20);
        assertNotNull("the scan did not end", result);
        RecyclerView apps = result.getView().findViewById(R.id.rv_recommend);
        // The header and a row for each user app: the two installed (the app leaves itself out).
        assertEquals(3, apps.getAdapter().getItemCount());

        result.getView().findViewById(R.id.btn_power_saving).performClick();
        Fragment over = JobTestSupport.await(() -> {
            for (Fragment child : result.getChildFragmentManager().getFragments()) {
                if (child instanceof PowerSaveOverFragment) {
                    return child;
                }
            }
            return null;
        }, 20);
        assertNotNull("the optimise did not end", over);
        assertTrue(CleanPrefs.getCleanPowerFinishTime() > 0);
    }

    @Test
    public void userAppsAskedForWithoutIconsAreListed() throws Exception {
        JobTestSupport.installApp("com.example.game", null);
        assertTrue(InstalledAppManager.getInstance().getFilteredApps(false).containsKey("com.example.game"));
    }
}
