/*
 * Scans one document-tree directory through the ContentResolver and records its image files in a
 * shared result map. Subdirectories are handed to new tasks. GIFs are added with checked set to
 * true, other images with checked false, and all other files are skipped. Child tasks reuse the
 * same result map and taskId, so results from the whole tree gather in one place.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

public class DocumentScanTask extends UriTask {

    /**
     * Shared with every child task spawned below; entries are stored with put(entry, taskId).
     */
    private final BaseDataFactory<?, ?> resultMap;

    private final boolean recursive;
    public DocumentScanTask(@NonNull TaskContext<?> context, int mode, BaseDataFactory<?, ?> resultMap, Uri uri, int priority, boolean recursive) {
        super(context, mode, uri, priority);
        this.resultMap = resultMap;
        this.recursive = recursive;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void execute() {
        // No scan is done at all when the uri is null or recursive is true.
        if (uri == null || recursive) {
            return;
        }

        // The column order fixes the cursor indexes read below: 0 is the document id and 1 is the
        // MIME type.
        final String[] columns = new String[]{
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
        };
        ContentResolver resolver = AppHolder.getContext().getContentResolver();
        if (resolver == null) return;
        // Incremented once per execute, before any child task is built. The mode <= 7 check below
        // stops submitting subdirectory tasks once mode exceeds 7.
        mode++;

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, null, null, "mime_type");
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                // Cancellation is checked once per row, so a cancelled request stops the scan
                // before the next row.
                if (request != null && request.cancelled) break;
                String id = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    // walk dir
                    Uri subTree = DocumentsContract.buildChildDocumentsUriUsingTree(uri, id);
                    // recursion
                    if (request != null && subTree != null && mode <= 7)
                        request.submit(new DocumentScanTask(request, taskId, resultMap, subTree, mode, recursive));
                    continue;
                }

                if (TextUtils.equals(mimeType, "image/gif")) {
                    // Builds a single-document uri from the tree uri and the id; a null entry from
                    // the factory is skipped.
                    FileEntry entry = ImageEntryFactory.createEntry(DocumentFile.fromSingleUri(AppHolder.getContext(), DocumentsContract.buildDocumentUriUsingTree(uri, id)));
                    if (entry != null) {
                        entry.checked = true;
                        resultMap.put(entry, taskId);
                    }
                    continue;
                }

                if (mimeType.startsWith("image/")) {
                    FileEntry entry = ImageEntryFactory.createEntry(DocumentFile.fromSingleUri(AppHolder.getContext(), DocumentsContract.buildDocumentUriUsingTree(uri, id)));
                    if (entry != null) {
                        entry.checked = false;
                        resultMap.put(entry, taskId);
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }
}
