package com.melrevik.libclean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.app.core.CleanPrefs2;
import com.app.core.Md5Utils;
import com.app.core.PreferenceReader;
import com.melrevik.os.download.DownloadService;
import com.zenretec.stub.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Junk-rule DB update, as the home page runs it a few seconds after it opens: the app asks the server
 * (stand-in) for a newer rule database, downloads it through the download service and swaps it in, keeping
 * its md5; with the clean settings' update switch off it asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClearDbUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offerNewerDb() throws Exception {
        ConfigServer.start();
        // The shipped rule database with its version raised, as the server's newer one.
        File db = new File(app.getCacheDir(), "offered.db");
        try (InputStream in = app.getAssets().open("filepath.db"); FileOutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL("update db_config_table set version = ?", new Object[] {30});
        sql.close();
        ConfigServer.setCleanDb(db);
        // Free space in the app's storage, which the download checks before it writes.
        ShadowStatFs.registerStats(app.getFilesDir().getParentFile(), 100_000, 100_000, 100_000);
    }

    @After
    public void withdraw() {
        ConfigServer.setCleanDb(null);
    }

    private Intent awaitService() throws InterruptedException {
        Intent download = null;
        for (int i = 0; i < 60 && download == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            download = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        return download;
    }

    @Test
    public void updateDownloadsTheOfferedDbAndSwapsItIn() throws Exception {
        assertEquals(0, ClearDbManager.readDbVersion());
        new ClearDbManager().checkUpdate();
        Intent download = awaitService();
        assertNotNull("no download started", download);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 200 && ClearDbManager.readDbVersion() != 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(30, ClearDbManager.readDbVersion());
        assertEquals(Md5Utils.digestFile(new File(app.getCacheDir(), "offered.db")), CleanPrefs2.getCleanDbMd5(app));
        assertFalse(new File(app.getFilesDir(), "cleardb.temp").exists());
    }

    @Test
    public void updateSwitchOffAsksForNothing() throws Exception {
        PreferenceReader.putBoolean(app, "clean_database_update_set", false);
        new ClearDbManager().checkUpdate();
        assertNull(awaitService());
        assertEquals(0, ClearDbManager.readDbVersion());
    }
}
