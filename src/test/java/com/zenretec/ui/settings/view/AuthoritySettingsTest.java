package com.zenretec.ui.settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The special permissions page lists notification access as not granted; its button opens the system's
 * notification-access settings with the full-screen guide over them, which its button closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthoritySettingsTest {

    @Test
    public void grantButtonOpensSystemSettingsAndGuide() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.NotificationAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), settings);

        SettingActivity.startAuthoritySettings(app);
        Activity page = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = page.findViewById(R.id.settings_list);
        JobTestSupport.layOut(list);
        TextView button = null;
        for (int i = 0; i < list.getChildCount() && button == null; i++) {
            button = list.getChildAt(i).findViewById(R.id.authorize_btn);
        }
        assertNotNull(button);
        assertEquals(page.getString(R.string.authority_disabled), button.getText().toString());

        button.performClick();
        // The guide is started last, so it is the newest start; the system page comes before it.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorityTipDialog.class.getName(), guide.getComponent().getClassName());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Activity tip = Robolectric.buildActivity(AuthorityTipDialog.class, guide).setup().get();
        tip.findViewById(R.id.btn_know).performClick();
        assertTrue(tip.isFinishing());
    }
}
