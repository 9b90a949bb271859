package com.zenretec.ui.batteryinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.app.core.ThermalManager;
import com.zenretec.R;
import com.zenretec.ui.power.charging.PowerBroadcastReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 33 opens the battery page, whose card and details list show the last battery broadcast. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BatteryInfoTest {

    @Test
    public void routeShowsBatteryCardAndDetails() throws Exception {
        Application app = JobTestSupport.grantStorage();
        // The battery broadcast as CoreService's receiver gets it.
        new PowerBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 321).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        Intent started = JobTestSupport.route(33);
        assertEquals(BatteryInfoActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(BatteryInfoActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        BatteryInfoCard card = page.findViewById(R.id.battery_info_card);
        assertEquals("80% ", ((TextView) card.findViewById(R.id.tv_remain_power)).getText().toString());
        // 80% of a 16 h charge: 12 h 48 min.
        assertEquals("12", ((TextView) card.findViewById(R.id.tv_remain_time_hour)).getText().toString());
        assertEquals("48", ((TextView) card.findViewById(R.id.tv_remain_time_minute)).getText().toString());

        RecyclerView details = page.findViewById(R.id.rv_info);
        assertEquals(4, details.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = details.getAdapter().createViewHolder(details, 0);
        details.getAdapter().bindViewHolder(row, 0);
        assertEquals("32.1\u2103", ((TextView) row.itemView.findViewById(R.id.tv_value)).getText().toString());
        details.getAdapter().bindViewHolder(row, 3);
        assertEquals("Li-ion", ((TextView) row.itemView.findViewById(R.id.tv_value)).getText().toString());
    }

    /** The battery temperature (tenths of a degree) is the one CPU cool reads. */
    @Test
    public void batteryTemperatureReachesCpuCool() {
        new PowerBroadcastReceiver().onReceive(JobTestSupport.grantStorage(), new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        assertEquals(41.2f, ThermalManager.getInstance().getTemperature(), 0.001f);
    }
}
