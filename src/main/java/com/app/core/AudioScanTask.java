/*
 * Queries the device media store for external audio files, newest modification first, and turns
 * each row whose file still exists on disk into a ScanFileInfo. Each ScanFileInfo is handed to the
 * ScanDataBuffer given at construction, tagged with this task's id. execute does the whole job in
 * one pass: it resolves column indexes once, walks the cursor, then closes it. Any Throwable
 * during the query or the loop is swallowed after the cursor is closed, so a failed scan simply
 * ends with whatever rows were already delivered.
 */
package com.app.core;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 扫描媒体库中的音频文件的任务
 */
public class AudioScanTask extends CacheTask {

    /**
     * May be null; execute still reads every row but then delivers nothing.
     */
    private ScanDataBuffer sink;

    public AudioScanTask(TaskContext<?> context, int scanType, ScanDataBuffer sink) {
        super(context, scanType);
        this.sink = sink;
    }

    @Override
    public void execute() {

        // Column indexes are looked up by name below, so the order of this array does not matter.
        String[] projection = {
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.TITLE
        };

        Cursor cursor = null;
        try {

            // Sorting on date_modified descending means the sink receives the newest files first.
            cursor = GlobalConfig.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc");

            if (cursor != null && cursor.getCount() > 0) {
                // Places the cursor before the first row so the first moveToNext lands on row 0.
                cursor.moveToPosition(-1);
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int nameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int sizeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int typeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int modifiedIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows with an empty DATA path, or whose file no longer exists, are skipped
                    // and never reach the sink.
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    ScanFileInfo scanFileInfo = new ScanFileInfo();
                    scanFileInfo.priority = cursor.getInt(idIndex);
                    scanFileInfo.name = cursor.getString(nameIndex);
                    // An empty display name falls back to the TITLE column.
                    if (TextUtils.isEmpty(scanFileInfo.name)) {
                        scanFileInfo.name = cursor.getString(title);
                    }
                    // Duration is stored in level after narrowing the long to int.
                    scanFileInfo.level = (int) cursor.getLong(durationIndex);
                    scanFileInfo.size = cursor.getLong(sizeIndex);
                    scanFileInfo.label = cursor.getString(typeIndex);
                    scanFileInfo.path = path;
                    // DATE_MODIFIED is in seconds; for example 1700 seconds becomes 1700000
                    // milliseconds.
                    scanFileInfo.lastModified = TimeUnit.SECONDS.toMillis(cursor.getLong(modifiedIndex));
                    scanFileInfo.sourceType = 3;
                    if (sink != null) {
                        sink.put(scanFileInfo, taskId);
                    }
                }
            }
            // Closed here on the normal path; the catch block closes it when an exception
            // interrupts the loop.
            CursorUtils.closeCursor(cursor);
        } catch (Throwable throwable) {
            if (cursor != null) {
                CursorUtils.closeCursor(cursor);
            }
        }
    }
}
