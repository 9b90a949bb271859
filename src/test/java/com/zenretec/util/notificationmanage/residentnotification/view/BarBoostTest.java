package com.zenretec.util.notificationmanage.residentnotification.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.core.JobTestSupport;
import com.app.core.NetworkUtils;
import com.app.core.NotificationCleanManager;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.ui.notifyclean.NotificationInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The bar's one-tap clean (set to clean in place) clears the kept notifications and plays the boost
 * page, which closes by itself.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BarBoostTest {

    @Test
    public void barCleanClearsNotificationsAndBoostPageClosesItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkUtils.setNotificationCleanBackOp(0);
        ArrayList<NotificationInfo> bar = new ArrayList<>();
        for (String pkg : new String[] {"com.example.news", "com.example.shop"}) {
            NotificationInfo info = new NotificationInfo();
            info.pkg = pkg;
            bar.add(info);
        }
        NotificationCleanManager.getInstance().updateNotificationList(bar);

        Robolectric.buildService(NotificationCleanService.class,
                new Intent(app, NotificationCleanService.class).setAction(NotificationCleanService.ACTION_CLEAN))
                .create().startCommand(0, 1);
        assertTrue(NotificationCleanManager.getInstance().getNotifications().isEmpty());
        assertEquals(2, NotificationCleanManager.getInstance().getCleanedCount());

        Intent boost = shadowOf(app).getNextStartedActivity();
        assertNotNull("no boost page", boost);
        assertEquals(AccelerateActivity.class.getName(), boost.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AccelerateActivity.class, boost).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(page.isFinishing());
        assertTrue("the boost page stayed open", JobTestSupport.waitUntil(page::isFinishing, 15));
    }
}
