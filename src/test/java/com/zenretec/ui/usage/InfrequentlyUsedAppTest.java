package com.zenretec.ui.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.JobTestSupport;
import com.zenretec.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Behind the VIP check: the rarely-used tab tells how long each user app has been unused; a row uninstalls its app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfrequentlyUsedAppTest {

    @Test
    public void listsUnusedDaysAndUninstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.example.game", "com.example.old"}) {
            JobTestSupport.installApp(name, name);
        }
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.game").setFirstTimeStamp(now - 86_400_000L * 30)
                        .setLastTimeStamp(now).setLastTimeUsed(now - 86_400_000L * 3 - 3_600_000L)
                        .setTotalTimeInForeground(7_200_000L).build());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, InfrequentlyUsedAppFragment.newInstance()).commitNow();
        ListView list = host.findViewById(R.id.lv_common);
        JobTestSupport.waitUntil(() -> list.getAdapter().getCount() >= 3, 10);
        Map<String, View> rows = new HashMap<>();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            rows.put(((TextView) row.findViewById(R.id.appname)).getText().toString(), row);
        }
        assertEquals("3\u5929\u672a\u4f7f\u7528", ((TextView) rows.get("com.example.game").findViewById(R.id.tv_last_used_time)).getText().toString());
        assertEquals("\u4ece\u672a\u4f7f\u7528", ((TextView) rows.get("com.example.old").findViewById(R.id.tv_last_used_time)).getText().toString());

        rows.get("com.example.old").findViewById(R.id.uninstall_btn).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertNotNull(uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.old", uninstall.getDataString());
    }
}
