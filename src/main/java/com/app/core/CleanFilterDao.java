/*
 * Reads and writes the clean_filter SQLite table through CleanFilterDbHelper. Each row stores a
 * file name, path and size, plus a file_type column holding an ITEMTYPE ordinal. Apart from
 * getAllGroupedItems, each method gets a database from the helper for a single statement and then
 * closes it. queryByType merges rows that share a file name into one FileEntry, whose tags list
 * collects their paths. getAllGroupedItems builds a display list that puts a TITLE header before
 * the entries of each non-empty type.
 */
package com.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.libclean.ITEMTYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CleanFilterDao {

    private final CleanFilterDbHelper dbHelper;

    public CleanFilterDao(Context context) {
        dbHelper = new CleanFilterDbHelper(context);
    }

    public void deleteByPath(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("clean_filter", "file_path=?",
                new String[]{path});
        db.close();
    }

    /**
     * Returns true only when insert gives a row id other than -1; any thrown exception is
     * swallowed and reported as false.
     */
    public boolean insertFilter(ContentValues values) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            long ret = db.insert("clean_filter", null, values);
            db.close();
            return ret != -1;
        } catch (Exception ignore) {
        }

        return false;
    }

    public boolean existsByPath(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = db.query("clean_filter",
                new String[]{"file_path"},
                "file_path=?",
                new String[]{path}, null, null, null);

        boolean ret = false;
        if (cur != null) {
            // Any matching row counts as present, including several duplicate rows for the same
            // path.
            ret = cur.getCount() > 0;
            cur.close();
        }

        db.close();

        return ret;
    }

    public ArrayList<FileEntry> queryByType(ITEMTYPE type) {

        ArrayList<FileEntry> datas = new ArrayList<>();

        // A null type gives an empty list but TITLE gives null, so callers have to handle both
        // results.
        if (type == null) {
            return datas;
        }

        if (type == ITEMTYPE.TITLE) {
            return null;
        }

        // Rows are matched by the enum ordinal stored as text, so reordering the ITEMTYPE
        // constants would make existing rows map to different types.
        int datatype = type.ordinal();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = {
                "file_name", "file_path", "file_size",
                "file_type"
        };
        String selection = "file_type=?";
        String[] selectionArgs = {"" + datatype};

        Cursor cursor = db.query("clean_filter", projection, selection, selectionArgs, null, null, null);
        HashMap<String, FileEntry> map = new HashMap<>();
        // A failure while reading is swallowed, so a partly filled list can be returned; the
        // finally block still closes the cursor and the database.
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String tag = cursor.getString(1);
                    long size = cursor.getLong(2);

                    FileEntry entry;
                    // Rows with the same file_name collapse into one entry in first-seen order.
                    // For example, rows (a,/x,10), (a,/y,20), (b,/z,5) give entry a with tags
                    // [/x,/y] and size 20, then entry b with tags [/z]. Size is the last row's
                    // value, not a sum.
                    if (map.containsKey(name) && map.get(name) != null) {
                        entry = map.get(name);
                    } else {
                        entry = new FileEntry();
                        map.put(name, entry);
                        entry.tags = new ArrayList<>();
                        datas.add(entry);
                    }

                    entry.name = name;
                    entry.tags.add(tag);
                    entry.size = size;
                    entry.itemType = type;
                }
            }
        } catch (Throwable ignore) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignore) {
            }

            try {
                if (db.isOpen()) {
                    db.close();
                }
            } catch (Throwable ignore) {
            }
        }

        return datas;
    }

    public int countAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Grouping by file_name makes getCount the number of distinct names across all types,
        // which matches how queryByType merges rows by name.
        Cursor cur = db.query("clean_filter",
                new String[]{"file_path"},
                null, null, "file_name", null, null);

        int count = 0;
        if (cur != null) {
            count = cur.getCount();
            cur.close();
        }

        db.close();

        return count;
    }

    public List<FileEntry> getAllGroupedItems() {

        List<FileEntry> groupedEntries = new ArrayList<>();

        ITEMTYPE types[] = ITEMTYPE.values();
        // Headers follow ITEMTYPE declaration order; a type other than REMAIN, APKFILE or CACHE
        // gets a header whose name is null.
        for (ITEMTYPE type : types) {
            if (type != ITEMTYPE.TITLE) {  //跳过标题类型
                List<FileEntry> groups = queryByType(type);
                if (groups != null && groups.size() > 0) {
                    FileEntry entry = new FileEntry();
                    switch (type) {
                        case REMAIN:
                            entry.name = "残留文件";
                            break;
                        case APKFILE:
                            entry.name = "安装包";
                            break;
                        case CACHE:
                            entry.name = "缓存";
                            break;
                        default:
                            break;
                    }
                    entry.itemType = ITEMTYPE.TITLE;
                    // The header's count is the number of merged entries, not the number of stored
                    // rows.
                    entry.count = groups.size();
                    groupedEntries.add(entry);
                    groupedEntries.addAll(groups);
                }
            }
        }

        return groupedEntries;
    }
}
