/*
 * Walks a Storage Access Framework document tree one directory per task. Each task lists the
 * children of its tree Uri through the ContentResolver and submits a new task for each
 * subdirectory to the same request. It wraps every other entry as a DocumentFile and passes it,
 * with its name extension, to cacheDocument. Any query error ends the task quietly, and the
 * finally block closes the cursor.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

public class DirectoryScanTask4 extends MediaCacheTask {
    private final int depth;
    private final Uri treeUri;

    public DirectoryScanTask4(@NonNull TaskContext<?> request, int priority, Uri treeUri, ScanDataCollector mediaCache, int depth) {
        super(request, priority, mediaCache);
        this.treeUri = treeUri;
        // Stored one higher than the value passed in: a root built with 0 holds 1, and children
        // receive this stored value, so depth rises by one per level.
        this.depth = depth + 1;
    }

    @Override
    @RequiresApi(api = 21)
    public void execute() {
        if (this.treeUri == null) {
            return;
        }
        String[] projection = {"document_id", "mime_type"};
        ContentResolver contentResolver = AppHolder.getContext().getContentResolver();
        if (contentResolver == null) {
            return;
        }
        // Ordering rows by MIME type groups them by kind; it does not change which rows are
        // visited.
        String sortOrder = "mime_type";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(this.treeUri, projection, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String documentId = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    if (TextUtils.equals(mimeType, "vnd.android.document/directory")) {
                        Uri docChildren = DocumentsContract.buildChildDocumentsUriUsingTree(this.treeUri, documentId);
                        // Subdirectories are scanned by new tasks, limited to depth 7
                        if (docChildren != null && this.depth <= 7 && this.request != null) {
                            // With a root built at depth 0, tasks holding depths 1 through 7 spawn
                            // children, so tasks holding depth 8 record their entries but recurse
                            // no further.
                            this.request.submit(new DirectoryScanTask4(this.request, this.taskId, docChildren, this.mediaCache, this.depth));
                        }
                    } else {
                        Uri uri = DocumentsContract.buildDocumentUriUsingTree(this.treeUri, documentId);
                        DocumentFile documentFile = DocumentFile.fromSingleUri(AppHolder.getContext(), uri);
                        // cacheDocument receives the extension derived from the display name for
                        // classification.
                        cacheDocument(documentFile, MediaTypeHelper.getFileExtension(documentFile.getName()));
                    }
                }
            }
        } catch (Throwable th) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
