package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.crash.MarketNullPointerException;
import com.zenretec.ui.base.pure.CrashShowActivity;
import com.zenretec.ui.home.HomeTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start puts the crash guard in place. Once the native libraries failed to load, the process's
 * instrumentation creates the crash page for any activity, and the page offers the new download; the debug
 * switch opens its clean prompt instead. The crash handler marks a crash that repeats and hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {

    @After
    public void reset() {
        AppContextHolder.hasLaunched = false;
        AppContextHolder.DEBUG = false;
    }

    /** Creates the activity for the intent as the ActivityThread does, then drives it through its lifecycle. */
    private static Activity launch(Intent intent) throws Exception {
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        Activity activity = instrumentation.newActivity(CrashGuardTest.class.getClassLoader(),
                intent.getComponent().getClassName(), intent);
        return ActivityController.of(activity, intent).setup().get();
    }

    @Test
    public void failedNativeLoadOpensCrashPageOfferingDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(app, HomeTabActivity.class);
        assertTrue(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().newActivity(
                getClass().getClassLoader(), HomeTabActivity.class.getName(), home) instanceof HomeTabActivity);

        // The product's .so files are not in the checkout, so loading them fails as on a broken install.
        assertFalse(ActivityHookInstaller.loadNativeLibraries());
        Activity page = launch(home);
        assertTrue(page instanceof CrashShowActivity);
        assertEquals(app.getString(R.string.incomplete_app), ((TextView) page.findViewById(R.id.dialog_message)).getText().toString());
        page.findViewById(R.id.dialog_btn0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.dialog_btn1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void debugSwitchOpensCleanPromptThatStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.DEBUG = true;
        Activity page = launch(new Intent(app, HomeTabActivity.class));
        assertEquals(app.getString(R.string.clean_app), ((TextView) page.findViewById(R.id.dialog_message)).getText().toString());
        page.findViewById(R.id.dialog_btn0).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
    }

    @Test
    public void repeatedCrashIsMarkedAndHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler handler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(previous);

        NullPointerException crash = new NullPointerException("com.melrevik.x");
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.melrevik.A", "run", "A.java", 1)});
        handler.uncaughtException(Thread.currentThread(), crash);
        assertFalse(app.getSharedPreferences(CrashHandler.CRASH_REPEAT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(CrashHandler.KEY_CRASH_RESET, false));
        handler.uncaughtException(Thread.currentThread(), crash);
        assertTrue(app.getSharedPreferences(CrashHandler.CRASH_REPEAT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(CrashHandler.KEY_CRASH_RESET, false));
        assertEquals(2, handedOn.size());
        assertTrue(handedOn.get(1) instanceof MarketNullPointerException);
        assertEquals(crash, handedOn.get(1).getCause());
        assertEquals(1, handedOn.get(1).getSuppressed().length);
    }
}
