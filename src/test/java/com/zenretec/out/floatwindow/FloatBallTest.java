package com.zenretec.out.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.core.JobTestSupport;
import com.app.core.AppProxyManager;
import com.app.core.FloatWindowUtil;
import com.zenretec.R;
import com.zenretec.os.CoreService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * With overlay and usage access granted, home's check starts the floating ball through CoreService; a tap
 * on the ball opens its panel, whose speed-up tile opens home with notification 10.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloatBallTest {

    @Test
    public void ballShowsOverLauncherAndOpensPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ResolveInfo usageSettings = new ResolveInfo();
        usageSettings.activityInfo = new ActivityInfo();
        usageSettings.activityInfo.packageName = "com.android.settings";
        usageSettings.activityInfo.name = "com.android.settings.UsageAccessSettings";
        usageSettings.isDefault = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), usageSettings);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // The app's proxies (CoreService's class among them) are registered by a background startup task.
        for (int i = 0; i < 200 && AppProxyManager.getInstance().getCoreServiceClass() == null; i++) {
            Thread.sleep(20);
        }
        FloatWindowUtil.checkStartFloatWindow();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("no float window start", start);
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);

        ShadowWindowManagerImpl overlays = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = overlays.getViews();
        for (int i = 0; i < 60 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = overlays.getViews();
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof DefaultFloatView);

        View ball = ReflectionHelpers.getField(shown.get(0), "contentView");
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened no panel", panel);
        assertEquals(FloatDetailActivity.class.getName(), panel.getComponent().getClassName());
        assertTrue("the ball stays over the panel", JobTestSupport.waitUntil(() -> overlays.getViews().isEmpty(), 10));

        FloatDetailActivity detail = Robolectric.buildActivity(FloatDetailActivity.class, panel).setup().get();
        detail.findViewById(R.id.bgSpeed).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", home.getComponent().getClassName());
        assertEquals(10, home.getIntExtra("notification", 0));
    }
}
