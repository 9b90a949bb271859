package com.zenretec.ui.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.app.core.JobTestSupport;
import com.app.core.NotificationCleanManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The listener catches another app's clearable notification; the clean list (notif extra 14) clears it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationCleanTest {

    @Test
    public void serviceCatchesNotificationAndAutoCleanClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notification access as the system settings grant it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCleanService.class.getName());
        JobTestSupport.installApp("com.example.chat", "Chat");

        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        Notification notification = new Notification.Builder(app, "normal")
                .setContentTitle("New message").setContentText("Hello")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                .build();
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 10001, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));

        assertEquals(1, NotificationCleanManager.getInstance().getNotifications().size());
        NotificationInfo caught = NotificationCleanManager.getInstance().getNotifications().get(0);
        assertEquals("com.example.chat", caught.pkg);
        assertEquals("New message", caught.title.toString());
        assertEquals("Chat", caught.appName);

        NotificationCleanManager.startClean(app, 1, true);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NotifyCleanDetailActivity.class.getName(), detail.getComponent().getClassName());
        NotifyCleanDetailActivity page = Robolectric.buildActivity(NotifyCleanDetailActivity.class, detail).setup().get();
        for (int i = 0; i < 100 && page.getSupportFragmentManager().findFragmentByTag("NotifyCleanInfoStreamListFragment") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(NotificationCleanManager.getInstance().getNotifications().isEmpty());
        assertEquals(1, NotificationCleanManager.getInstance().getCleanedCount());
        assertNotNull("the result page did not follow",
                page.getSupportFragmentManager().findFragmentByTag("NotifyCleanInfoStreamListFragment"));
    }

    /** Route 23 opens the access guide, a VIP page: it closes at once for the unpaid visitor. */
    @Test
    public void routeOpensGuideThatClosesForUnpaidVisitor() throws InterruptedException {
        Application app = JobTestSupport.grantStorage();
        Intent guide = JobTestSupport.route(23);
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(NotificationGuideActivity.class, guide).setup().get().isFinishing());
    }
}
