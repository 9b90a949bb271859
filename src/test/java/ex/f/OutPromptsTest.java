package ex.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.AppLockSettings;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The out-of-app prompts as CoreService raises them: auto-clean page and auto-clean guide on unlock,
 * install and uninstall prompts on package broadcasts, timed-clean report. Each prompt is turned on
 * the way its settings page does it (the cloud switches stay off here).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OutPromptsTest {
    private Application app;

    @Before
    public void startCoreService() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        PermissionPrivacyHelper.setStorageSwitch(true);
        // Pages earlier tests left open in this JVM would count as the app being on screen, where no prompt shows.
        AppContextHolder.getInstance().getStartedActivities().clear();
        Robolectric.buildService(CoreService.class).create();
    }

    /** Prompt pages start 300 ms after their trigger, some from a background thread: waits up to 3 s. */
    private Intent started(Class<?> page) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(page.getName())) {
                return next;
            }
            Thread.sleep(next == null ? 30 : 0);
        }
        throw new AssertionError(page.getSimpleName() + " was not started");
    }

    /** Route ids are checked on a background thread: waits up to 3 s for the next page. */
    private String nextPage(Activity from) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(30);
        }
        throw new AssertionError("nothing opened");
    }

    @Test
    public void unlockWithAutoCleanOnOpensAutoCleanPage() throws Exception {
        AppLockSettings.setAutoCleanEnabled(true, "test");
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AcAct page = Robolectric.buildActivity(AcAct.class, started(AcAct.class)).setup().get();
        page.findViewById(R.id.tv_action).performClick();
        assertTrue(page.isFinishing());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("notification", 0));
    }

    /** The auto-clean page's banner: once laid out it slides in and closes itself a second later (only a banner with a height does). */
    @Test
    public void autoCleanBannerSlidesInAndClosesItself() throws Exception {
        ACBActivity page = Robolectric.buildActivity(ACBActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0f, page.findViewById(R.id.ll_layout_auto_clean).getTranslationY(), 0f);
        assertTrue(page.isFinishing());
    }

    @Test
    public void unlockWithAutoCleanOffShowsGuideAfterOneMinute() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AutoCleanGuideActivity page = Robolectric.buildActivity(AutoCleanGuideActivity.class,
                started(AutoCleanGuideActivity.class)).setup().get();
        page.findViewById(R.id.tv_action).performClick();
        assertEquals("com.zenretec.ui.settings.AutoCleanSettingActivity", nextPage(page));
    }

    @Test
    public void installedAppGetsInstallPrompt() throws Exception {
        AppLockSettings.setInstalledApkCleanEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        Intent intent = started(CIActivity.class);
        assertEquals("com.example.fresh", intent.getStringExtra("packageName"));
        CIActivity page = Robolectric.buildActivity(CIActivity.class, intent).setup().get();
        page.findViewById(R.id.tv_clean).performClick();
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", nextPage(page));
    }

    @Test
    public void uninstallPromptRemovesLeftovers() throws Exception {
        AppLockSettings.setUninstallCleanEnabled(true);
        File leftover = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/cache");
        assertTrue(leftover.mkdirs());
        assertTrue(new File(leftover, "a.tmp").createNewFile());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        Robolectric.buildActivity(CUsDialog.class, started(CUsDialog.class)).setup().get();
        for (int i = 0; i < 100 && leftover.getParentFile().exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(leftover.getParentFile().exists());
    }

    @Test
    public void updateOfAnAppShowsNoPrompt() throws Exception {
        AppLockSettings.setInstalledApkCleanEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void timedCleanReportShowsSizeAndOpensReport() throws Exception {
        AppLockSettings.setTimingCleanNotifyEnabled(true);
        TCNActivity.start(app, 120);
        TCNActivity page = Robolectric.buildActivity(TCNActivity.class, started(TCNActivity.class)).setup().get();
        assertEquals("本次定时清理120MB垃圾", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        page.findViewById(R.id.tv_action).performClick();
        assertEquals("com.zenretec.ui.timingclean.TimingCleanActivity", nextPage(page));
    }
}
