package com.zenretec.ui.lag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.InstalledAppManager;
import com.app.core.JobTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Behind the VIP check: the optimise steps through the user apps and hands their count to the result page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LagOptimizeTest {

    @Test
    public void optimiseStepsThroughAppsAndOpensResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.tencent.mm", "com.example.game", "com.example.chat"}) {
            JobTestSupport.installApp(name, null);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LagOptimizeFragment.newInstance()).commitNow();
        Intent result = JobTestSupport.await(() -> shadowOf(app).getNextStartedActivity(), 20);
        assertNotNull("the optimise did not end", result);
        assertEquals(LagClearOverActivity.class.getName(), result.getComponent().getClassName());
        // The three installed (the app leaves itself out; fewer than the 10 to 14 the page aims for), all shown.
        assertEquals(3, result.getIntExtra("extra_app_count", 0));
        assertTrue(host.isFinishing());
        // The result page is for VIPs as well.
        assertTrue(Robolectric.buildActivity(LagClearOverActivity.class, result).setup().get().isFinishing());
    }

    @Test
    public void optimiseWithNoUserAppsStillOpensResult() throws Exception {
        JobTestSupport.forgetInstance(InstalledAppManager.class);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LagOptimizeFragment.newInstance()).commitNow();
        Intent result = JobTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 20);
        assertNotNull("the optimise stayed on its first step", result);
        assertEquals(0, result.getIntExtra("extra_app_count", -1));
    }
}
