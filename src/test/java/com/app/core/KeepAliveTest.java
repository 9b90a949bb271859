package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.zenretec.os.CoreService;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenretec.os.daemon.job.DaemonJobService;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The cloud's keep-alive switches arm the job scheduler, the alarm and the periodic work of the WorkManager
 * that the start began; a job run, the app in the background, restarts CoreService and announces the keep-alive
 * broadcast, which restarts it too. Switched off, the jobs and the work go.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeepAliveTest {

    @Test
    public void cloudSwitchesArmJobsAndAlarmAndJobRestartsCoreService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers at the start: androidx.startup's starts WorkManager.
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        NetworkUtils.setDaemonRemoteSwitch(1);
        NetworkUtils.setSwitchValue("ActivateJobScheduler", 1);
        NetworkUtils.setSwitchValue("ActivateAlarmManager", 1);
        NetworkUtils.setSwitchValue("ActivateWorkManager", 1);
        KeepAliveManager.applyAliveConfig();
        assertFalse("no keep-alive job", jobs.getAllPendingJobs().isEmpty());
        assertEquals(DaemonJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        assertNotNull("no keep-alive alarm", shadowOf(alarms).getNextScheduledAlarm());

        // In the background (no page open) the job starts CoreService as a foreground service and announces itself;
        // the announcement, while CoreService is not running, starts it too.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        KeepAliveManager.registerAliveReceiver();
        while (shadowOf(app).getNextStartedService() != null) {
            // dropped
        }
        Robolectric.buildService(DaemonJobService.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> KeepAliveManager.ACTION_KEEPALIVE
                .equals(i.getAction()) && "jobscheduler".equals(i.getStringExtra(KeepAliveManager.ALIVE_TYPE_EXTRA))));
        for (String by : new String[] {"the job", "the announcement"}) {
            Intent started = shadowOf(app).getNextStartedService();
            assertNotNull(by + " started nothing", started);
            assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
            assertEquals("jobscheduler", started.getStringExtra(KeepAliveManager.ALIVE_TYPE_EXTRA));
        }
        // 1.5 s on, the main thread hands WorkManager the periodic keep-alive work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WorkManager work = WorkManager.getInstance(app);
        assertFalse(work.getWorkInfosForUniqueWork("ActivateWorker").get(20, TimeUnit.SECONDS).get(0).getState().isFinished());

        NetworkUtils.setSwitchValue("ActivateJobScheduler", 0);
        NetworkUtils.setSwitchValue("ActivateAlarmManager", 0);
        NetworkUtils.setSwitchValue("ActivateWorkManager", 0);
        KeepAliveManager.applyAliveConfig();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WorkInfo.State.CANCELLED,
                work.getWorkInfosForUniqueWork("ActivateWorker").get(20, TimeUnit.SECONDS).get(0).getState());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }
}
