package com.zenretec.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.core.CleanPrefs;
import com.zenretec.ui.home.HomeTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The first-run guide plays its scan, marks itself shown, then opens home on the protection check (28). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProtectionGuideTest {

    @Test
    public void guideScansThenOpensHomeOnProtectionCheck() {
        Application app = RuntimeEnvironment.getApplication();
        ProtectionGuideActivity.startProtectionGuide(app, new Intent(app, NavigationActivity.class));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtectionGuideActivity.class.getName(), guide.getComponent().getClassName());

        ProtectionGuideActivity page = Robolectric.buildActivity(ProtectionGuideActivity.class, guide).setup().get();
        assertTrue(CleanPrefs.isProtectionGuideShowed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("home opened before the scan ended", page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertNotNull("the guide opened nothing", home);
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(28, home.getIntExtra("notification", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backDuringScanOpensNoHomeLater() {
        Application app = RuntimeEnvironment.getApplication();
        ProtectionGuideActivity.startProtectionGuide(app, new Intent(app, NavigationActivity.class));
        ActivityController<ProtectionGuideActivity> guide =
                Robolectric.buildActivity(ProtectionGuideActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        guide.get().onBackPressed();
        guide.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("home opened after the guide was left", shadowOf(guide.get()).getNextStartedActivity());
    }
}
