package com.zenretec.ui.dumpclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.CleanFilterDao;
import com.app.core.CleanPrefs2;
import com.app.core.JobTestSupport;
import com.app.core.NetworkUtils;
import com.app.core.PreferenceReader;
import com.app.core.ScanManager;
import com.melrevik.libclean.ITEMTYPE;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.main.SilverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Clean settings: the junk clean page's settings button opens them; the junk-alert and rule-DB update
 * switches show their state and flip the settings the alert (the reminder a background scan posts) and the
 * DB update read, and the trust row counts the trusted entries and opens their list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanSetTest {

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A background scan as CoreService's timer starts it, the app in view; the junk reminder it leaves, if any. */
    private static Notification backgroundScanReminder(Application app, ServiceController<CoreService> core)
            throws InterruptedException {
        core.withIntent(new Intent(app, CoreService.class).setAction("action_scan_dump")).startCommand(0, 1);
        Intent done = JobTestSupport.await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            return started != null && "action_update_scan_time".equals(started.getAction()) ? started : null;
        }, 60);
        assertNotNull("the background scan did not finish", done);
        core.withIntent(done).startCommand(0, 2);
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(256);
    }

    @Test
    public void switchesFlipStoredSettingsAndTrustRowOpensList() throws Exception {
        Application app = JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        JobTestSupport.oldFile(Environment.getExternalStorageDirectory(), "Download/old.apk", 2 << 20);
        // The cloud's minimum for the junk reminder, in MB.
        NetworkUtils.setCleanNotifyMinSize(1);
        ContentValues values = new ContentValues();
        values.put("file_name", "Browser");
        values.put("file_path", "/sdcard/browser/cache");
        values.put("file_size", 10L);
        values.put("file_type", ITEMTYPE.CACHE.ordinal());
        assertTrue(new CleanFilterDao(app).insertFilter(values));

        // The scan threads, as the start sets them up once the privacy policy is agreed to.
        ScanManager.getInstance().init(6);
        Activity silver = Robolectric.buildActivity(SilverActivity.class, JobTestSupport.route(5)).setup().get();
        silver.findViewById(R.id.prl_setting).performClick();
        Intent settings = next(silver);
        assertEquals(CleanSetActivity.class.getName(), settings.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(CleanSetActivity.class, settings).setup().get();
        assertEquals(app.getString(R.string.trust_count, 1), ((TextView) page.findViewById(R.id.tv_clean_trust)).getText().toString());
        assertTrue(PreferenceReader.getBoolean(app, "clean_alert_set", true));
        ImageView alert = page.findViewById(R.id.iv_clean_alert);
        int on = ((BitmapDrawable) alert.getDrawable()).getBitmap().getPixel(0, 0);
        page.findViewById(R.id.rl_clean_alert_set).performClick();
        assertFalse(PreferenceReader.getBoolean(app, "clean_alert_set", true));
        // A background scan, once the junk clean's scan has run, finds the junk; switched off, no reminder.
        assertTrue(JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(SilverActivity.CLEAN_MODE), 60));
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create();
        assertNull(backgroundScanReminder(app, core));
        // The switch shows which way it stands.
        assertNotEquals(on, ((BitmapDrawable) alert.getDrawable()).getBitmap().getPixel(0, 0));
        page.findViewById(R.id.iv_clean_alert).performClick();
        assertTrue(PreferenceReader.getBoolean(app, "clean_alert_set", false));
        assertNotNull("no junk reminder", backgroundScanReminder(app, core));

        page.findViewById(R.id.iv_clean_database).performClick();
        assertFalse(CleanPrefs2.getBoolean2(app, "clean_database_update_set", true));
        assertFalse(page.findViewById(R.id.tv_clean_database_show).isEnabled());
        // The next visit shows the switch off.
        Activity again = Robolectric.buildActivity(CleanSetActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.tv_clean_database_show).isEnabled());

        page.findViewById(R.id.rl_clean_trust_set).performClick();
        Intent trust = next(page);
        assertEquals(CleanTrustActivity.class.getName(), trust.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(CleanTrustActivity.class, trust).setup().get().findViewById(R.id.lv_list);
        // A title row and the trusted entry.
        assertEquals(2, list.getAdapter().getCount());
        // Its remove button takes the entry off the trust list, and the emptied title with it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_move).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new CleanFilterDao(app).existsByPath("/sdcard/browser/cache"));
    }
}
