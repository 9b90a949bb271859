package com.zenretec.ui.wifi.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.CleanPrefs;
import com.zenretec.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiInfo;

/** Behind the VIP check: the scan checks the connected Wi-Fi and its result page tells whether it is safe. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WifiScanTest {

    /** A network that is open reports the encryption problem; a WPA one is safe. */
    private String scan(boolean wpa) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeNet\"";
        config.allowedKeyManagement.set(wpa ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
        int id = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WifiScanFragment scan = WifiScanFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();
        TextView verdict = null;
        for (int i = 0; i < 200 && verdict == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            if (scan.getChildFragmentManager().findFragmentByTag("wifi_scan_over_fragment") != null) {
                verdict = host.findViewById(R.id.tv_clean_desc);
            }
        }
        assertNotNull("the scan did not end", verdict);
        assertTrue(CleanPrefs.getWifiScanLastTime() > 0);
        return verdict.getText().toString();
    }

    @Test
    public void wpaNetworkIsSafe() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.security), scan(true));
    }

    @Test
    public void openNetworkReportsEncryptionProblem() throws Exception {
        assertEquals("WiFi\u52a0\u5bc6\u95ee\u9898", scan(false));
    }

    /** A header hidden before the result page is built stays hidden until bindActions shows it. */
    @Test
    public void hiddenHeaderWaitsForBindActions() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WifiScanOverFragment over = WifiScanOverFragment.newInstance(new WifiDetect());
        over.updateHeader();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, over).commitNow();
        assertFalse(host.findViewById(R.id.head_root_view).isShown());
        over.bindActions();
        assertTrue(host.findViewById(R.id.head_root_view).isShown());
    }
}
