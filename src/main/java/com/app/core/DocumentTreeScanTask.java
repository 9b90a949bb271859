/*
 * Walks a Storage Access Framework document tree on Android 11 and newer. Every non-directory
 * document is recorded as an ignored FileEntry in the shared result map under this task's id. Each
 * run lists the children of one directory through the content resolver. Each child directory
 * becomes a new task submitted to the task context with the current depth, so the walk spreads
 * across tasks instead of recursing.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

public class DocumentTreeScanTask extends CacheTask {
    protected Uri treeUri;
    protected BaseDataFactory<?, ?> resultMap;
    /**
     * Level of treeUri in the walk. execute increments it before use, so a root task built with 0
     * scans at level 1.
     */
    protected int depth;

    public DocumentTreeScanTask(@NonNull TaskContext<?> taskContext, int taskId, BaseDataFactory<?, ?> resultMap, Uri treeUri, int depth) {
        super(taskContext, taskId);
        this.treeUri = treeUri;
        this.resultMap = resultMap;
        this.depth = depth;
    }

    @Override
    public void execute() {
        if (this.treeUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only the document id and MIME type columns are read. Sorting by mime_type changes
            // row order only, since each row is handled on its own.
            String[] projection = {"document_id", "mime_type"};
            ContentResolver contentResolver = GlobalConfig.getContext().getContentResolver();
            if (contentResolver == null) {
                return;
            }
            // Example: a root task built with depth 0 runs at 1 and submits children carrying 1,
            // which run at 2. Children are submitted while depth is at most 8, so tasks at depth 9
            // still scan their files but submit no subdirectories.
            this.depth++;
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(this.treeUri, projection, null, null, "mime_type");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String documentId = cursor.getString(0);
                        // This string is DocumentsContract.Document.MIME_TYPE_DIR.
                        if (TextUtils.equals(cursor.getString(1), "vnd.android.document/directory")) {
                            // Subdirectories are scanned by separate tasks, up to depth 8
                            Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(this.treeUri, documentId);
                            TaskContext taskContext = this.request;
                            if (taskContext != null && childUri != null && this.depth <= 8) {
                                // The child shares taskId and resultMap, so every level writes
                                // into one result.
                                taskContext.submit(new DocumentTreeScanTask(taskContext, this.taskId, this.resultMap, childUri, this.depth));
                            }
                            continue;
                        }
                        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(this.treeUri, documentId);
                        DocumentFile file = DocumentFile.fromSingleUri(GlobalConfig.getContext(), documentUri);
                        if (file != null && file.getUri() != null) {
                            FileEntry scanItem = new FileEntry(file.getUri().getPath(), file.lastModified(), file.length());
                            // uri keeps the content URI because getPath returns only the URI path,
                            // not a filesystem path.
                            scanItem.setIgnored(true);
                            scanItem.uri = file.getUri();
                            this.resultMap.put(scanItem, this.taskId);
                        }
                    }
                }
            } catch (Throwable e) {
            }
            // Any failure in the query or row loop silently ends this directory's scan and keeps
            // entries already added. The cursor is closed afterward either way.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
