package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.core.AppLockSettings;
import com.app.core.NetworkUtils;
import com.zenretec.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Each out-of-app prompt's row of the settings hub opens its on/off page; a tap there flips the switch
 * the prompt itself checks before it shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PromptSettingsTest {

    @Test
    public void promptPagesFlipWhatThePromptsCheck() throws Exception {
        NetworkUtils.setSwitchWifiShow(1); // the cloud config shows the Wi-Fi row
        Object[][] rows = {
                {R.string.auto_clean, (BooleanSupplier) AppLockSettings::isAcEnabled},
                {R.string.wifi_safe_scan, (BooleanSupplier) AppLockSettings::isWifiLockEnabled},
                {R.string.installed_apk_clean_alert, (BooleanSupplier) AppLockSettings::isInstallLocalSwitchOpened},
                {R.string.uninstall_clean_alert, (BooleanSupplier) AppLockSettings::isUninstallLocalSwitchOpened},
                {R.string.timing_clean_notify_window, (BooleanSupplier) AppLockSettings::isTimingCleanNotifyOpened},
                {R.string.external_pic_scan_monitoring, (BooleanSupplier) AppLockSettings::isExternalPicScanOpen},
        };
        for (Object[] row : rows) {
            Activity hub = SettingsHubTest.openHub();
            SettingsHubTest.row(hub, hub.getString((Integer) row[0])).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View check = page.findViewById(R.id.iv_check);
            boolean before = ((BooleanSupplier) row[1]).getAsBoolean();
            assertEquals(page.getClass().getSimpleName(), before, check.isSelected());
            page.findViewById(R.id.layout_content).performClick();
            assertEquals(!before, check.isSelected());
            assertEquals(page.getClass().getSimpleName(), !before, ((BooleanSupplier) row[1]).getAsBoolean());
        }
    }
}
