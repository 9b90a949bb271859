package ex.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.AppLockSettings;
import com.app.core.JobTestSupport;
import com.zenretec.os.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * When the phone joins a Wi-Fi network, CoreService's receiver reads the connection and shows the Wi-Fi
 * prompt (first connection, open network = unsafe); a tap on the prompt opens the Wi-Fi scan from home (21).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WifiPromptTest {

    @Test
    public void joiningOpenWifiShowsPromptThatOpensWifiScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppContextHolder.getInstance().getStartedActivities().clear();
        AppLockSettings.setWifiLockEnabled(true);
        Robolectric.buildService(CoreService.class).create();

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration open = new WifiConfiguration();
        open.SSID = "\"CafeFree\"";
        open.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = wifi.addNetwork(open);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CafeFree");
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The receiver goes by the network's type name, which the shadow leaves unset.
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(network);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent prompt = JobTestSupport.awaitStarted();
        assertNotNull("no Wi-Fi prompt", prompt);
        assertEquals(WMActivity.class.getName(), prompt.getComponent().getClassName());

        WMActivity page = Robolectric.buildActivity(WMActivity.class, prompt).setup().get();
        assertEquals("首次连接：CafeFree", ((TextView) page.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals("存在安全隐患", ((TextView) page.findViewById(R.id.tv_wifi_state)).getText().toString());
        android.view.View root = page.findViewById(R.id.root_view);
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(page.isFinishing());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", home.getComponent().getClassName());
        assertEquals(21, home.getIntExtra("notification", 0));
    }

    @Test
    public void swipingPromptAwayOpensNothing() {
        WMActivity page = Robolectric.buildActivity(WMActivity.class).setup().get();
        android.view.View root = page.findViewById(R.id.root_view);
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 10, 250, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 250, 0));
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
