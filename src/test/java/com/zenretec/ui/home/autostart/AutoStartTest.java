package com.zenretec.ui.home.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.ActivityRouter;
import com.zenretec.library.util.AutoStartGuide;
import com.app.core.NetworkUtils;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** Route 21 opens the system's auto-start settings under its guide; back from there the user confirms and it is stored. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutoStartTest {

    @Test
    public void settingsThenConfirmStoresAutoStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PermissionPrivacyHelper.setStorageSwitch(true);
        NetworkUtils.setSwitchAutoStartApp(1); // the cloud switch that offers the feature
        ActivityRouter.getInstance().openRouteDefault(app, 21);
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(intent);
        assertEquals(AutoStartAuthorizeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AutoStartAuthorizeActivity> controller = Robolectric.buildActivity(AutoStartAuthorizeActivity.class, intent).setup();
        AutoStartAuthorizeActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Its full-screen guide, started last, is a page the app registers (else a phone throws ActivityNotFoundException).
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthorityTipSingleModeDialog.class.getName(), guide.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(guide, 0));
        assertNotNull("no settings page opened", shadowOf(page).getNextStartedActivity());

        // Back from the settings page, the check dialog asks whether auto-start is on.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(AutoStartGuide.isAutoStartConfirmed());
        assertEquals(page.getString(R.string.auto_start_not_opened), ((TextView) page.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals(page.getString(R.string.auto_start_opened), ((TextView) page.findViewById(R.id.tv_opened)).getText().toString());
        page.findViewById(R.id.tv_opened).performClick();
        assertTrue(AutoStartGuide.isAutoStartConfirmed());
        assertTrue(page.isFinishing());
    }
}
