package com.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client's recorded events in a SQLite database of its own (one per tag): each event's type, JSON and
 * time. A snapshot holds the events of the asked types up to the last row it read; removing it deletes
 * exactly those rows, so events recorded meanwhile stay.
 */
public class EventDatabaseRecorder implements IEventRecorder {

    private static final String TAG = "EventDbRecorder";
    private static final String TABLE = "events";
    private static final int MAX_SNAPSHOT_EVENTS = 500;
    private static final Map<String, EventDatabaseRecorder> instances = new HashMap<>();

    private final Helper helper;

    private EventDatabaseRecorder(Context context, String tag) {
        helper = new Helper(context.getApplicationContext(), "log2345_events_" + tag + ".db");
    }

    public static synchronized EventDatabaseRecorder getInstance(Context context, String tag) {
        String key = TextUtils.isEmpty(tag) ? "default" : tag;
        EventDatabaseRecorder recorder = instances.get(key);
        if (recorder == null) {
            recorder = new EventDatabaseRecorder(context, key);
            instances.put(key, recorder);
        }
        return recorder;
    }

    @Override
    public synchronized void recordEvents(List<IEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (IEvent event : events) {
                String payload = EventCodec.serializeEvent(event);
                if (TextUtils.isEmpty(payload)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("type", event.getEventType());
                values.put("payload", payload);
                values.put("time", now);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized EventSnapshot getEventsSnapshot(int[] eventIds) {
        if (eventIds == null || eventIds.length == 0) {
            return null;
        }
        List<IEvent> events = new ArrayList<>();
        long lastId = 0;
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(TABLE, new String[]{"type", "payload", "_id"},
                    "type IN (" + placeholders(eventIds.length) + ")", toArgs(eventIds), null, null, "_id ASC",
                    String.valueOf(MAX_SNAPSHOT_EVENTS));
            while (cursor.moveToNext()) {
                long id = cursor.getLong(2);
                BigDataEvent event = EventCodec.createEvent(cursor.getString(1), cursor.getInt(0));
                if (event != null) {
                    events.add(event);
                }
                lastId = Math.max(lastId, id);
            }
        } catch (Exception e) {
            Logger2.getLogger(TAG).e(e, "getEventsSnapshot");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return EventSnapshot.create(lastId, events, eventIds);
    }

    @Override
    public synchronized void removeEventsSnapshot(EventSnapshot snapshot) {
        if (snapshot == null || !snapshot.isValid()) {
            return;
        }
        int[] ids = snapshot.getEventIds();
        String[] args = new String[ids.length + 1];
        System.arraycopy(toArgs(ids), 0, args, 0, ids.length);
        args[ids.length] = String.valueOf(snapshot.getTimestamp());
        try {
            helper.getWritableDatabase().delete(TABLE, "type IN (" + placeholders(ids.length) + ") AND _id <= ?", args);
        } catch (Exception e) {
            Logger2.getLogger(TAG).e(e, "removeEventsSnapshot");
        }
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static String[] toArgs(int[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, payload TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
