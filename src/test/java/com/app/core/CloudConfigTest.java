package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenretec.stub.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The config request reaches the server, its values are stored and ConfigFinishedEvent ends it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudConfigTest {

    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    @Test
    public void configFromServerIsStored() throws Exception {
        ConfigServer.start();
        StartupConfigLoader.configLoaded = false;
        StartupConfigLoader.refresh();
        for (int i = 0; i < 200 && !StartupConfigLoader.configLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(StartupConfigLoader.configLoaded);
        // Values only the server's reply holds: the RAM clean interval and the bottom tabs' labels.
        assertEquals(600L, (long) SharedPrefs2.get("ram_clean_interval", 0L));
        assertTrue(SharedPrefs2.get("key_home_bottomtab_config", "").contains("\"buttonName\":\"Optimize\""));
        assertEquals(4, BottomTabConfigManager.getInstance().getTabs().size());
    }
}
