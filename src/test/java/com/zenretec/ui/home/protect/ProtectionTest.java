package com.zenretec.ui.home.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/** Notification 28 opens the protection check, which counts the special permissions still missing and opens their settings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProtectionTest {

    @Test
    public void protectionCheckCountsMissingPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(app, HomeTabActivity.class).putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 28))
                .setup().get().onWindowFocusChanged(true);
        Intent started = null;
        for (int i = 0; i < 60 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ProtectionActivity.class.getName(), started.getComponent().getClassName());

        ProtectionActivity page = Robolectric.buildActivity(ProtectionActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String missing = ((TextView) page.findViewById(R.id.tv_need_protect_num)).getText().toString();
        assertTrue(Integer.parseInt(missing) > 0);

        // A user taps the row, which holds its name and its status.
        View row = page.findViewById(R.id.ll_ignore_power);
        assertTrue(row.getHeight() > 0);
        assertSame(row, page.findViewById(R.id.iv_power_optimization_status).getParent());
        assertEquals(page.getString(R.string.protect_item_power), ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settings.getAction());
    }
}
