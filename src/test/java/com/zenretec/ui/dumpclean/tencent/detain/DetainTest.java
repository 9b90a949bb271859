package com.zenretec.ui.dumpclean.tencent.detain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.core.JobTestSupport;
import com.app.core.StartupConfigLoader;
import com.zenretec.R;
import com.zenretec.stub.ConfigServer;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * With the served config's detain switch on, leaving the WeChat clean page opens the detain page, which offers
 * another function (junk clean, as nothing was cleaned yet) and opens its route; it shows at most once in 4 hours.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DetainTest {

    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    private static Intent leaveWechatClean() {
        Activity page = Robolectric.buildActivity(TencentCleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TencentCleanActivity.class).setAction("clean_wechat"))
                .setup().get();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && DetainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void leavingCleanPageOffersAnotherFunctionOnce() throws Exception {
        Application app = JobTestSupport.grantStorage();
        // The switch as the config server serves it.
        ConfigServer.start();
        StartupConfigLoader.configLoaded = false;
        StartupConfigLoader.refresh();
        assertTrue(JobTestSupport.waitUntil(() -> StartupConfigLoader.configLoaded, 10));
        Intent detain = leaveWechatClean();
        assertEquals("clean_wechat", detain.getAction());

        DetainActivity page = Robolectric.buildActivity(DetainActivity.class, detain).setup().get();
        page.findViewById(R.id.tv_clean).performClick();
        Intent offered = null;
        for (int i = 0; i < 100 && offered == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            offered = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        // Junk clean's route first asks for the permissions it needs.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", offered.getAction());

        assertNull(leaveWechatClean());
    }
}
