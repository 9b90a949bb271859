/*
 * Walks a Storage Access Framework document tree on Android 11 (R) and later, one directory level
 * per task. execute queries the children of rootUri and hands each non-directory entry to the
 * shared collector as an ignored FileEntry tagged with taskId. For each subdirectory it submits a
 * new task of the same class through request. The depth counter travels with the child tasks so
 * that recursion stops after a fixed level, and any failure while reading the cursor is swallowed.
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

public class DocumentTreeScanTask2 extends CacheTask {

    /**
     * Sink for the files found; the same instance is passed to every child task, so results from
     * the whole tree collect in one place.
     */
    protected BaseDataFactory<?, ?> collector;
    protected Uri rootUri;
    /**
     * Nesting level, incremented once at the start of execute and then handed to the children.
     */
    protected int depth;

    public DocumentTreeScanTask2(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?, ?> collector, Uri rootUri, int depth) {
        super(context, taskId);
        this.rootUri = rootUri;
        this.collector = collector;
        this.depth = depth;
    }

    @Override
    public void execute() {
        // Without a root URI nothing is collected or submitted.
        if (rootUri == null) return;
        // Below API 30 the task does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        String[] columns = {"document_id", DocumentsContract.Document.COLUMN_MIME_TYPE};
        ContentResolver resolver = GlobalConfig.getContext().getContentResolver();
        if (resolver == null) return;
        // Starting from 0, the root runs at 1 and its children are submitted with 1; a task that
        // reaches 9 still lists its files but submits no further subdirectories.
        depth++;
        Cursor cursor = null;
        try {
            // Sorting by mime_type only changes the order in which rows are visited; directories
            // and files are handled in the same pass.
            cursor = resolver.query(rootUri, columns, null, null, "mime_type");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {

                    Uri childDocumentUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, documentId);

                    // request is not declared here, so it comes from CacheTask; when it is null,
                    // subdirectories are skipped without a message.
                    if (request != null) {
                        if (childDocumentUri != null) {
                            // Sub-directories are scanned as new tasks, up to a depth of 8
                            if (depth <= 8) {
                                // The child reuses this task's taskId, so all files from one tree
                                // share the same id in the collector.
                                request.submit(new DocumentTreeScanTask2(request, taskId, collector, childDocumentUri, depth));
                            }
                        }
                    }
                } else {
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId);
                    DocumentFile file = DocumentFile.fromSingleUri(GlobalConfig.getContext(), documentUri);
                    if (file != null && file.getUri() != null) {
                        // Stores the path part of the content URI rather than a filesystem path,
                        // together with the modification time and size read through DocumentFile.
                        FileEntry item = new FileEntry(file.getUri().getPath(), file.lastModified(), file.length());
                        item.setIgnored(true);
                        // The full content URI is kept alongside the path component.
                        item.uri = file.getUri();
                        collector.put(item, taskId);

                    }

                }
            }
        } catch (Throwable e) {
        } finally {
            // The cursor is closed whether the loop ends normally, returns early or throws, and
            // errors from close are ignored too.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
