package com.zenretec.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.app.core.NetworkUtils;
import com.app.core.SettingsManager;
import com.zenretec.R;
import com.zenretec.util.notificationmanage.NotificationHandleService;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

/**
 * Resident notification as home starts it (CoreService, "resident_view" 2): each button reaches home with
 * its notification code; its settings page turns it off. On unlock a reminder is posted (never cleaned).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResidentNotificationTest {
    private Application app;
    private NotificationManager notifications;
    private ServiceController<CoreService> core;

    @Before
    public void startFromHome() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        core = Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction("resident_view").putExtra("action_type", 2))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // What the start itself asked for is not under test here.
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the tap's service intent and returns the notification code home is opened with. */
    private int homeCodeOf(Intent tap) {
        assertNotNull("the tap started no service", tap);
        assertEquals(NotificationHandleService.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(NotificationHandleService.class, tap).create().startCommand(0, 1);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(tap.getAction() + " opened nothing", home);
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", home.getComponent().getClassName());
        return home.getIntExtra("notification", 0);
    }

    @Test
    public void buttonsOpenHomeWithTheirCodes() {
        Notification resident = shadowOf(notifications).getNotification(666);
        assertNotNull("no resident notification", resident);
        View bar = resident.contentView.apply(app, new FrameLayout(app));
        int[][] buttons = {
                {R.id.speed_container, 10}, {R.id.clean_container, 15}, {R.id.rl_cpu_cool, 8},
                {R.id.rl_super_power, 9}, {R.id.rl_clean_wechat, 4}, {R.id.iv_settings, 2},
        };
        for (int[] button : buttons) {
            bar.findViewById(button[0]).performClick();
            Intent tap;
            do {
                tap = shadowOf(app).getNextStartedService();
            } while (tap != null && !NotificationHandleService.class.getName().equals(tap.getComponent().getClassName()));
            assertEquals(button[1], homeCodeOf(tap));
        }
    }

    @Test
    public void settingsPageSwitchRemovesResidentNotification() {
        assertNotNull(shadowOf(notifications).getNotification(666));
        Activity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        settings.findViewById(R.id.notification_switch_container).performClick();
        assertFalse(SettingsManager.getInstance().getSettingsSwitchStatus());
        Intent toService;
        do {
            toService = shadowOf(app).getNextStartedService();
            assertNotNull("the page told CoreService nothing", toService);
        } while (!"resident_view".equals(toService.getAction()));
        core.withIntent(toService).startCommand(0, 2);
        assertNull(shadowOf(notifications).getNotification(666));
    }

    @Test
    public void unlockPostsFirstCleanReminder() {
        // Reminders start at the configured hour, 1 at the earliest: the clock's zone is set to where it is noon.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        NetworkUtils.setNaticationTime(hour);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Notification reminder = shadowOf(notifications).getNotification(257);
        assertNotNull("no reminder", reminder);
        assertEquals(1, homeCodeOf(shadowOf(reminder.contentIntent).getSavedIntent()));
    }
}
