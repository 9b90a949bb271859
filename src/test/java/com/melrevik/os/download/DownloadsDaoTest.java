package com.melrevik.os.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.app.core.DaoSession;
import com.app.core.MediaMetadata;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.os.download.dao.DownloadsDaoMaster;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadsDaoTest {

    @Test
    public void downloadRecordsAreStoredUnderTheSchemasColumns() {
        DaoSession session = DownloadsDaoMaster.createSession(RuntimeEnvironment.getApplication(), "downloads-test.db");
        DownloadsDao dao = session.getDownloadsDao();

        MediaMetadata running = new MediaMetadata();
        running.setTitle("http://localhost/app.apk");
        running.setUrl("/sdcard/apk/app.apk");
        running.setGenre("com.example.app");
        running.setDensity(192);
        running.setFrameCount(1000);
        running.setChannels(250);
        dao.insert(running);
        MediaMetadata done = new MediaMetadata();
        done.setTitle("http://localhost/other.apk");
        done.setDensity(200);
        dao.insert(done);

        List<MediaMetadata> found = dao.queryBuilder().where(DownloadsDao.Properties.Status.eq(192)).list();
        assertEquals(1, found.size());
        assertEquals("com.example.app", found.get(0).getGenre());
        assertEquals(Integer.valueOf(250), found.get(0).getChannels());

        Cursor cursor = session.getDatabase().rawQuery(
                "SELECT URI, FILE_NAME, PACKAGE_NAME, STATUS, TOTAL_BYTES, CURRENT_BYTES FROM DOWNLOADS WHERE _id = ?",
                new String[]{String.valueOf(running.getTimestamp())});
        try {
            cursor.moveToFirst();
            assertEquals("http://localhost/app.apk", cursor.getString(0));
            assertEquals("/sdcard/apk/app.apk", cursor.getString(1));
            assertEquals("com.example.app", cursor.getString(2));
            assertEquals(192, cursor.getInt(3));
            assertEquals(1000, cursor.getInt(4));
            assertEquals(250, cursor.getInt(5));
        } finally {
            cursor.close();
        }

        dao.deleteByKey(running.getTimestamp());
        assertNull(dao.load(running.getTimestamp()));
    }
}
