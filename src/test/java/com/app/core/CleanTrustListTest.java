package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melrevik.libclean.ITEMTYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The junk clean's trust (ignore) list: entries the user keeps are stored, counted per name,
 * grouped under titles the list screen recognises, and removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanTrustListTest {

    private static ContentValues entry(String name, String path, long size, ITEMTYPE type) {
        ContentValues values = new ContentValues();
        values.put("file_name", name);
        values.put("file_path", path);
        values.put("file_size", size);
        values.put("file_type", type.ordinal());
        return values;
    }

    @Test
    public void trustedEntriesAreGroupedUnderTheTitlesTheListMatches() {
        Context context = RuntimeEnvironment.getApplication();
        CleanFilterDao dao = new CleanFilterDao(context);
        assertTrue(dao.insertFilter(entry("Browser", "/sdcard/browser/cache", 10, ITEMTYPE.CACHE)));
        assertTrue(dao.insertFilter(entry("Browser", "/sdcard/browser/tmp", 5, ITEMTYPE.CACHE)));
        assertTrue(dao.insertFilter(entry("/sdcard/a.apk", "/sdcard/a.apk", 7, ITEMTYPE.APKFILE)));

        // Two names, though three paths.
        assertEquals(2, dao.countAll());
        assertTrue(dao.existsByPath("/sdcard/browser/tmp"));

        List<FileEntry> grouped = dao.getAllGroupedItems();
        // APKFILE comes before CACHE in ITEMTYPE order: title, apk, title, browser.
        assertEquals(4, grouped.size());
        assertEquals(ITEMTYPE.TITLE, grouped.get(0).itemType);
        assertEquals(context.getString(com.zenretec.R.string.mobile_clear_apk), grouped.get(0).name);
        assertEquals(ITEMTYPE.TITLE, grouped.get(2).itemType);
        assertEquals(context.getString(com.zenretec.R.string.cache), grouped.get(2).name);
        FileEntry browser = grouped.get(3);
        assertEquals(2, browser.tags.size());

        dao.deleteByPath("/sdcard/browser/tmp");
        assertFalse(dao.existsByPath("/sdcard/browser/tmp"));
        assertNull(dao.queryByType(ITEMTYPE.TITLE));
    }
}
