package com.zenretec.ui.home.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.AppInitializer;
import com.app.core.CleanPrefs;
import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

/** The clean tab scans the storage for junk on its own, shows the size and offers the clean button. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CleanTabTest {

    /** The agreement set up the scan threads; later tests in this process start again from before it. */
    @After
    public void forgetScans() throws Exception {
        JobTestSupport.forgetInstance(ScanManager.class);
    }

    @Test
    public void cleanTabScansJunkAndOffersClean() throws Exception {
        Application app = JobTestSupport.grantStorage();
        // Agreed as the privacy dialog's Agree button does; a returning user, so the home scan is the normal one.
        JobTestSupport.agreeToPrivacy();
        AppInitializer.startPolicyDependents(app);
        CleanPrefs.setHomeNeedDisplayDeepClean(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old-game.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[300 * 1024]);
        }

        // The scan animations repeat for ever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, new Intent(app, HomeTabActivity.class))
                .setup().get();
        JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(4), 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("the junk scan did not finish", ScanManager.isScanFinished(4));
        TextView button = home.findViewById(R.id.tv_clean_btn);
        assertNotNull(button);
        assertEquals("300", ((TextView) home.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("KB", ((TextView) home.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(1, button.getTag());
        assertEquals(home.getString(R.string.clean), button.getText().toString());

        // Cleaning is for members: with nobody signed in the tap asks for sign-in and no clean page opens.
        JobTestSupport.dropStarted();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().endsWith("SilverActivity"));
    }
}
