package com.zenretec.ui.settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.app.core.NetworkUtils;
import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * With notifications off, the auto-scan switch asks for them first; once they are granted on the system
 * page, coming back turns auto scan on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutoScanSettingsTest {

    @Test
    public void switchWaitsForNotificationPermission() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        Intent intent = new Intent(app, SettingActivity.class).setAction(SettingActivity.ACTION_OPEN_SCAN_SETTINGS);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        Activity page = controller.get();
        View icon = page.findViewById(R.id.iv_auto_scan_switch);
        assertFalse(icon.isSelected());

        page.findViewById(R.id.cl_auto_scan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(NetworkUtils.isAutoScanEnabled());
        dialog.findViewById(R.id.btn_open).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(notifications).setNotificationsEnabled(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(icon.isSelected());
        assertTrue(NetworkUtils.isAutoScanEnabled());
    }

    /** With notifications on, a tap turns auto scan on and a second tap turns it off; the page opened again shows it off. */
    @Test
    public void switchTurnsOffAndStaysOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        Intent intent = new Intent(app, SettingActivity.class).setAction(SettingActivity.ACTION_OPEN_SCAN_SETTINGS);
        Activity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        page.findViewById(R.id.cl_auto_scan).performClick();
        assertTrue(NetworkUtils.isAutoScanEnabled());
        page.findViewById(R.id.cl_auto_scan).performClick();
        assertFalse(NetworkUtils.isAutoScanEnabled());
        Activity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertFalse(again.findViewById(R.id.iv_auto_scan_switch).isSelected());
    }
}
