package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J23: the crash handler marks a crash that repeats and hands it on with the activity stack; once the native
 * libraries failed to load, the instrumentation opens the crash page for any activity, and the page offers
 * the new download.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {

    @After
    public void reset() {
        AppContextHolder.hasLaunched = false;
    }

    @Test
    public void repeatedCrashIsMarkedAndHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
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

    @Test
    public void failedNativeLoadOpensCrashPageOfferingDownload() throws Exception {
        InstrumentationWrapper wrapper = new InstrumentationWrapper(null);
        ClassLoader loader = getClass().getClassLoader();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        assertTrue(wrapper.newActivity(loader, HomeTabActivity.class.getName(), home) instanceof HomeTabActivity);
        AppContextHolder.hasLaunched = true;
        assertTrue(wrapper.newActivity(loader, HomeTabActivity.class.getName(), home) instanceof CrashShowActivity);

        Activity page = Robolectric.buildActivity(CrashShowActivity.class).setup().get();
        assertEquals(page.getString(R.string.incomplete_app), ((TextView) page.findViewById(R.id.dialog_message)).getText().toString());
        page.findViewById(R.id.dialog_btn0).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
    }
}
