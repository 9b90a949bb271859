package com.zenretec.ui.home.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.core.JobTestSupport;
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

/** The more tab's rows open settings, about and the user agreement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreTabTest {

    private static Intent tap(HomeTabActivity home, Application app, int id) {
        JobTestSupport.dropStarted();
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void rowsOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, new Intent(app, HomeTabActivity.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());

        assertEquals("com.zenretec.ui.settings.SettingActivity", tap(home, app, R.id.rl_setting).getComponent().getClassName());
        assertEquals("com.zenretec.ui.about.AboutActivity", tap(home, app, R.id.rl_about).getComponent().getClassName());
        Intent agreement = tap(home, app, R.id.rl_agreement);
        assertEquals("com.zenretec.ui.base.activity.WebViewActivity", agreement.getComponent().getClassName());
        assertNotNull(agreement.getStringExtra("url"));
    }
}
