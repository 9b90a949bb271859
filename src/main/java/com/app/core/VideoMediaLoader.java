/*
 * Queries the MediaStore external video table, newest modification first. Each row becomes a
 * ScanFileInfo, which is put into the ScanDataBuffer under this task's id. Several fields carry
 * video data: priority holds the row id, level the duration and label the mime type, and
 * sourceType is set to 2.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.concurrent.TimeUnit;

public class VideoMediaLoader extends BaseFileTask {
    private ScanDataBuffer mediaSink;

    public VideoMediaLoader(TaskContext<?> host, int sourceId, ScanDataBuffer buf) {
        super(host, sourceId);
        this.mediaSink = buf;
    }

    @Override
    public void execute() {
        String[] columns = new String[] { "_data", "_id", "_display_name", "_size", "duration", "mime_type", "date_modified" };
        Cursor cursor = null;

        try {
            ContentResolver resolver = AppHolder.getContext().getContentResolver();
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                int idIdx = cursor.getColumnIndex("_id");
                int nameIdx = cursor.getColumnIndex("_display_name");
                int durationIdx = cursor.getColumnIndex("duration");
                int sizeIdx = cursor.getColumnIndex("_size");
                int mimeIdx = cursor.getColumnIndex("mime_type");
                int pathIdx = cursor.getColumnIndex("_data");
                int modifiedIdx = cursor.getColumnIndex("date_modified");

                while (cursor.moveToNext()) {
                    long modifiedSec = cursor.getLong(modifiedIdx);
                    // date_modified is read as seconds and converted to milliseconds; for example,
                    // 90 becomes 90000.
                    long modifiedMs = TimeUnit.SECONDS.toMillis(modifiedSec);

                    ScanFileInfo item = new ScanFileInfo();
                    item.priority = cursor.getInt(idIdx);
                    item.name = cursor.getString(nameIdx);
                    // The long duration is narrowed to int for level.
                    item.level = (int) cursor.getLong(durationIdx);
                    item.size = cursor.getLong(sizeIdx);
                    item.label = cursor.getString(mimeIdx);
                    item.path = cursor.getString(pathIdx);
                    item.lastModified = modifiedMs;
                    item.sourceType = 2;

                    if (this.mediaSink != null) {
                        this.mediaSink.put(item, this.taskId);
                    }
                }
                CursorUtils.closeQuietly(cursor);
                return;
            }
        } catch (Throwable ignored) {
        }

        // Reached for a null or empty cursor or after a swallowed exception. The loop path closes
        // the cursor itself and returns, so this close covers the other cases.
        if (cursor != null) {
            CursorUtils.closeQuietly(cursor);
        }
    }
}
