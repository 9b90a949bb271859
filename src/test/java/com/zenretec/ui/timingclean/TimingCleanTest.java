package com.zenretec.ui.timingclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.TimingCleanHelper;
import com.zenretec.R;
import com.zenretec.os.CoreService;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Behind the VIP check: the settings switch schedules the automatic clean through CoreService and cancels it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimingCleanTest {

    @Test
    public void switchSchedulesAndCancelsTheClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TimingCleanSettingsFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertFalse(TimingCleanHelper.isTimingCleanEnabled());
        assertNull(alarms.getNextScheduledAlarm());

        long before = System.currentTimeMillis();
        host.findViewById(R.id.fl_switch).performClick();
        assertTrue(TimingCleanHelper.isTimingCleanEnabled());
        assertTrue(host.findViewById(R.id.iv_switch).isSelected());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no clean scheduled", alarm);
        long interval = TimeUnit.HOURS.toMillis(TimingCleanHelper.getScanInterval());
        assertTrue(alarm.getTriggerAtMs() >= before + interval && alarm.getTriggerAtMs() <= System.currentTimeMillis() + interval);
        Intent clean = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CoreService.class.getName(), clean.getComponent().getClassName());
        assertEquals("action_scan_dump", clean.getAction());

        host.findViewById(R.id.fl_switch).performClick();
        assertFalse(TimingCleanHelper.isTimingCleanEnabled());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
