/*
 * Scans the MediaStore image table, newest modification first, and feeds one ScanFileInfo per
 * image still present on disk into a shared ScanDataBuffer, tagged with this task's id. Each row's
 * path and bucket name go through MediaFileUtils to pick a numeric file type. Any error ends the
 * scan silently and keeps the entries already put. A non-null cursor is closed in the finally
 * block.
 */
package com.app.core;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MediaScanTask extends BaseFileTask {
    private ScanDataBuffer sink;

    public MediaScanTask(TaskContext<?> context, int taskId, ScanDataBuffer buffer) {
        super(context, taskId);
        sink = buffer;
    }

    @Override
    public void execute() {
        Cursor cursor = null;
        try {
            cursor = AppHolder.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"", "_data", "bucket_id",
                    "bucket_display_name", "_size", "title",
                    "date_modified", "mime_type"},
                null, null, "date_modified desc");
            // A null or empty result returns at once, and the finally block still closes a
            // non-null cursor.
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            //获取图片索引
            int pathIndex = cursor.getColumnIndex("_data");
            int priorityIndex = cursor.getColumnIndex("");
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int sizeIndex = cursor.getColumnIndex("_size");
            int titleIndex = cursor.getColumnIndex("title");
            int typeIndex = cursor.getColumnIndex("mime_type");
            int timeIndex = cursor.getColumnIndex("date_modified");
            // Rewinds to before the first row so the moveToNext loop starts at row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // Rows whose file no longer exists on disk are skipped.
                if (!new File(path).exists()) {
                    continue;
                }
                String bucketName = cursor.getString(bucketNameIndex);
                String classify = MediaFileUtils.classify(
                    AppHolder.getContext(),
                    path, bucketName);
                ScanFileInfo info = new ScanFileInfo();
                info.priority = cursor.getInt(priorityIndex);
                info.name = cursor.getString(titleIndex);
                info.size = cursor.getLong(sizeIndex);
                info.path = path;
                info.label = cursor.getString(typeIndex);
                // MediaStore gives date_modified in seconds, so 90 becomes 90000 ms.
                info.lastModified = TimeUnit.SECONDS.toMillis(cursor.getLong(timeIndex));
                info.sourceType = 1;
                // The checks run in order and the first match wins: primary gives 1, secondary 2,
                // tertiary 3 and anything else 5.
                if (MediaFileUtils.isPrimaryType(classify)) {
                    info.fileType = 1;
                } else if (MediaFileUtils.isSecondaryType(classify)) {
                    info.fileType = 2;
                } else if (MediaFileUtils.isTertiaryType(classify)) {
                    info.fileType = 3;
                } else {
                    info.fileType = 5;
                }
                // With no buffer, each built entry is dropped.
                if (null != sink) {
                    sink.put(info, taskId);
                }
            }
        } catch (Throwable throwable) {

        } finally {
            if (null != cursor) {
                CursorUtils.close(cursor);
            }
        }
    }
}
