package com.zenretec.ui.videoclean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.core.ActivityRouter;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * J39: route 4 opens the short-video clean page. The video apps' cache folders come from the bundled rule
 * database, whose names are encrypted under a key held by a native library, so no group is found here and
 * the page shows its result view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoCleanTest {

    @Test
    public void routeOpensVideoCleanPageWhichEndsOnItsResultView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        ActivityRouter.getInstance().openRouteDefault(app, 4);
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("show_video_clean", started.getAction());
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(FragmentActivity.class), started)
                .setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        VideoCleanFragment fragment = (VideoCleanFragment) page.getSupportFragmentManager().getFragments().get(0);
        View view = fragment.getView();
        // The scan ends empty, so the page turns into its result view.
        assertEquals(app.getString(R.string.find_wonderland), ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(view.findViewById(R.id.rl_clean_over));
    }
}
