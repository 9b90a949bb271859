package com.zenretec.ui.settings.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CleanPrefs;
import com.app.core.InstalledAppManager;
import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The notification-clean settings page turns cleaning on with its master switch, lists an installed app, and
 * the app's own switch puts it on the keep list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationCleanSettingsTest {

    @Test
    public void masterSwitchListsAppsAndRowSwitchKeepsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobTestSupport.installApp("org.example.chat", "Example Chat");
        CleanPrefs.setEnableCleanNotification(false);

        SettingActivity.startNotificationCleanSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View master = page.findViewById(R.id.img_switcher);
        assertFalse(master.isSelected());
        master.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(master.isSelected());
        assertTrue(CleanPrefs.isEnableCleanNotification());

        RecyclerView list = page.findViewById(R.id.settings_list);
        JobTestSupport.layOut(list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && "Example Chat".contentEquals(title.getText())) {
                row = list.getChildAt(i);
            }
        }
        View rowSwitch = row.findViewById(R.id.func_switcher);
        assertTrue(rowSwitch.isSelected());
        rowSwitch.performClick();
        assertTrue(CleanPrefs.getDisableCleanPackages(null).contains("org.example.chat"));
    }

    @Test
    public void uninstallLeavesTheOtherAppsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobTestSupport.installApp("org.example.chat", "Example Chat");
        JobTestSupport.installApp("org.example.mail", "Example Mail");
        JobTestSupport.installApp("org.example.maps", "Example Maps");
        CleanPrefs.setEnableCleanNotification(true);

        SettingActivity.startNotificationCleanSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        InstalledAppManager.getInstance().removeApp("org.example.maps");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        RecyclerView list = page.findViewById(R.id.settings_list);
        JobTestSupport.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertTrue(titles.toString(), titles.contains("Example Chat") && titles.contains("Example Mail"));
        assertFalse(titles.contains("Example Maps"));
    }
}
