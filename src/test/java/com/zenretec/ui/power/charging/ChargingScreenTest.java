package com.zenretec.ui.power.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.AppLockSettings;
import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.power.PowerSavingActivity;

import ex.f.CPActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** With CoreService running, plugging the charger in opens the charging screen unless its settings page turned it off; the screen's ignore opens that page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingScreenTest {

    private static Intent plugIn(Application app) {
        // drops the pages the service's start opened
        JobTestSupport.dropStarted();
        // unplugged first, as between two plug-ins on a phone
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // the battery may report charging before the connect broadcast arrives
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void chargerOpensChargingScreenUnlessSwitchedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pages that earlier tests in this JVM left open still count as the app being in view.
        AppContextHolder.getInstance().getStartedActivities().clear();
        Robolectric.buildService(CoreService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The page is closed before each plug-in: no prompt shows over the app itself.
        ActivityController<ChargingSettingActivity> settings = Robolectric.buildActivity(ChargingSettingActivity.class).setup();
        assertTrue(settings.get().findViewById(R.id.iv_check).isSelected());
        settings.get().findViewById(R.id.iv_check).performClick();
        settings.pause().stop().destroy();
        assertFalse(AppLockSettings.isChargingAlertEnabled());
        assertNull(plugIn(app));

        settings = Robolectric.buildActivity(ChargingSettingActivity.class).setup();
        assertFalse(settings.get().findViewById(R.id.iv_check).isSelected());
        settings.get().findViewById(R.id.layout_content).performClick();
        settings.pause().stop().destroy();
        assertTrue(AppLockSettings.isChargingAlertEnabled());
        Intent screen = plugIn(app);
        assertNotNull("no charging screen", screen);
        assertEquals(CPActivity.class.getName(), screen.getComponent().getClassName());
        assertNull("charging screen opened twice", shadowOf(app).getNextStartedActivity());

        Activity charging = Robolectric.buildActivity(CPActivity.class, screen).setup().get();
        assertTrue(CPActivity.isShowing());
        assertEquals("\u67e5\u770b\u7535\u6c60", ((TextView) charging.findViewById(R.id.tv_action)).getText().toString());
        charging.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the action opened nothing", next);
        assertEquals(PowerSavingActivity.class.getName(), next.getComponent().getClassName());

        // Its ignore control opens the settings page, the switch on, where the prompt is turned off.
        charging = Robolectric.buildActivity(CPActivity.class, screen).setup().get();
        charging.findViewById(R.id.tv_ignore).performClick();
        assertTrue(charging.isFinishing());
        next = shadowOf(app).getNextStartedActivity();
        assertNotNull("ignore opened nothing", next);
        assertEquals(ChargingSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ChargingSettingActivity.class, next).setup().get().findViewById(R.id.iv_check).isSelected());
    }
}
