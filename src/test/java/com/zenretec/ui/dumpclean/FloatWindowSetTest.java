package com.zenretec.ui.dumpclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.CleanPrefs2;
import com.app.core.FloatWindowUtil;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * Floating-ball settings: opened through the app proxy (as the floating ball's detail page does); without
 * the overlay permissions it prompts for them, and with them its three switches show their state and flip the
 * settings the floating ball reads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatWindowSetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open() throws InterruptedException {
        // The app's proxies are registered by a background startup task.
        for (int i = 0; i < 200 && AppProxyManager.getInstance().getCoreServiceClass() == null; i++) {
            Thread.sleep(20);
        }
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppProxyManager.getInstance().openFloatWindowSetActivity(host);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("the proxy opened nothing", intent);
        assertEquals(FloatWindowSetActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FloatWindowSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void withoutOverlayPermissionThePagePrompts() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(false);
        FloatWindowSetActivity page = (FloatWindowSetActivity) open();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("floatPermissionDialog") instanceof DialogFragment);
    }

    @Test
    public void switchesFlipTheFloatingBallSettings() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "UsageAccess"));
        IntentFilter usageAccess = new IntentFilter("android.settings.USAGE_ACCESS_SETTINGS");
        usageAccess.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.settings", "UsageAccess"), usageAccess);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(FloatWindowUtil.hasOverlayPermission());

        FloatWindowSetActivity page = (FloatWindowSetActivity) open();
        assertFalse(page.isFinishing());
        ImageView open = page.findViewById(R.id.ivOpenFloat);
        int on = ((BitmapDrawable) open.getDrawable()).getBitmap().getPixel(0, 0);
        page.findViewById(R.id.rlOpenFloat).performClick();
        assertFalse(FloatWindowUtil.isFloatWindowOpened());
        // The switch shows which way it stands.
        assertNotEquals(on, ((BitmapDrawable) open.getDrawable()).getBitmap().getPixel(0, 0));
        page.findViewById(R.id.ivFloatShowPos).performClick();
        assertFalse(AppLockSettings.isOnlyShowLauncher());
        page.findViewById(R.id.rlFloatShowTip).performClick();
        assertFalse(CleanPrefs2.getBoolean2(app, "float_window_show_tip", true));
        page.findViewById(R.id.ivOpenFloat).performClick();
        assertTrue(FloatWindowUtil.isFloatWindowOpened());
    }
}
