package com.galdetix.bigdatalog.log2345;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.core.CrashRecoveryHelper;
import com.app.core.ProcessChecker;
import com.galdetix.bigdatalog.log2345.internal.crash.Log2345RecoveryActivity;
import com.zenretec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Log2345RecoveryTest {

    @Test
    public void recoveryPageWipesAppDataThenOffersRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File stale = new File(app.getFilesDir(), "broken.db");
        try (FileOutputStream out = new FileOutputStream(stale)) {
            out.write(42);
        }
        final AtomicInteger resets = new AtomicInteger();
        ProcessChecker.setRecoveryCallback(new Log2345RecoveryCallback() {
            @Override
            public void onReset() {
                resets.incrementAndGet();
            }
        });

        Log2345RecoveryActivity activity = Robolectric.buildActivity(Log2345RecoveryActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (resets.get() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Button launch = activity.findViewById(R.id.btn_launch);
        // The page's state is posted to the main thread after the wipe; give it time to arrive.
        while (!launch.isEnabled() && System.currentTimeMillis() < deadline + 5000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(stale.exists());
        assertEquals(1, resets.get());
        assertTrue(launch.isEnabled());
        assertEquals(app.getString(R.string.log2345_recovery_state_complete),
                ((TextView) activity.findViewById(R.id.text_state)).getText().toString());
    }

    @Test
    public void onlyACrashSoonAfterAnotherOpensTheRecoveryPage() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(CrashRecoveryHelper.tryRecover(app, new IllegalStateException("first")));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(CrashRecoveryHelper.tryRecover(app, new IllegalStateException("again")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Log2345RecoveryActivity.class.getName(), started.getComponent().getClassName());

        // the loop count starts over after a recovery
        assertFalse(CrashRecoveryHelper.tryRecover(app, new IllegalStateException("after recovery")));
    }
}
