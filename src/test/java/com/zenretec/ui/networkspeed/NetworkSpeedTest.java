package com.zenretec.ui.networkspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.NetSpeedDashboard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Route 28 opens the speed test, which measures delay, download and upload; the speed-up is for VIPs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetworkSpeedTest {

    @Test
    public void routeMeasuresTheNetworkAndGatesTheSpeedUp() throws Exception {
        Application app = JobTestSupport.grantStorage();
        Intent started = JobTestSupport.route(28);
        assertEquals(NetworkSpeedActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(NetworkSpeedActivity.class, started).setup().get();

        TextView button = page.findViewById(R.id.tv_btn);
        for (int i = 0; i < 150 && !"\u4e00\u952e\u52a0\u901f".contentEquals(button.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("speed test did not finish", "\u4e00\u952e\u52a0\u901f", button.getText().toString());
        assertTrue("the speed-up button is on screen", button.getGlobalVisibleRect(new Rect()));
        for (int id : new int[] {R.id.tv_net_delay, R.id.tv_speed_down, R.id.tv_speed_up}) {
            TextView value = page.findViewById(id);
            assertEquals(View.VISIBLE, value.getVisibility());
            assertTrue(value.getText().toString(), value.getText().toString().matches("\\d.*"));
        }

        // The speed-up's steps start only for a VIP.
        RecyclerView steps = page.findViewById(R.id.speed_opt_list);
        int before = steps.getAdapter().getItemCount();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, steps.getAdapter().getItemCount());
        assertEquals("\u4e00\u952e\u52a0\u901f", button.getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void speedUpButtonShownWithoutTapLogsNoClick() throws Exception {
        List<StatisticEvent> sent = new ArrayList<>();
        StatisticSpec.setSender(sent::add);
        try {
            JobTestSupport.grantStorage();
            Activity page = Robolectric.buildActivity(NetworkSpeedActivity.class, JobTestSupport.route(28)).setup().get();
            TextView button = page.findViewById(R.id.tv_btn);
            for (int i = 0; i < 150 && !"\u4e00\u952e\u52a0\u901f".contentEquals(button.getText()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            assertEquals("speed test did not finish", "\u4e00\u952e\u52a0\u901f", button.getText().toString());
        } finally {
            StatisticSpec.setSender(null);
        }
        for (StatisticEvent event : sent) {
            assertFalse(event.toString(), "click".equals(event.getActionId()));
        }
    }

    @Test
    public void dialStartsFromTheOldSpeedInTheNewUnit() {
        NetSpeedDashboard dial = new NetSpeedDashboard(RuntimeEnvironment.getApplication());
        dial.updateSpeed(900 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dial.updateSpeed(1200 * 1024);
        // The unit switches at once; the number starts from 900 KB/s stated in it.
        assertEquals("MB/s", ((TextView) dial.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals("0.9", ((TextView) dial.findViewById(R.id.tv_size)).getText().toString());
    }
}
