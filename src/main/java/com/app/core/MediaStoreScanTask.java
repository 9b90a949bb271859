package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

/**
 * Walks a granted document tree (Android/data or obb from Android 11 on) for the "other files"
 * scan: documents, archives and APKs go to the buffer, each subfolder becomes a new task, down to
 * depth 7.
 */
public class MediaStoreScanTask extends AbstractFileScanner {
    private final Uri treeUri;
    private final int depth;

    public MediaStoreScanTask(@NonNull TaskContext<?> request, int taskId, Uri treeUri, ScanDataBuffer buffer, int depth) {
        super(request, taskId, buffer);
        this.treeUri = treeUri;
        this.depth = depth + 1;
    }

    @Override
    @RequiresApi(api = 21)
    public void execute() {
        if (treeUri == null) {
            return;
        }
        ContentResolver resolver = AppHolder.getContext().getContentResolver();
        if (resolver == null) {
            return;
        }
        String[] projection = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE};
        Cursor cursor = null;
        try {
            cursor = resolver.query(treeUri, projection, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            while (cursor != null && cursor.moveToNext()) {
                if (request != null && request.cancelled) {
                    break;
                }
                String documentId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
                    if (children != null && depth <= 7 && request != null) {
                        request.submit(new MediaStoreScanTask(request, taskId, children, resultCollector, depth));
                    }
                } else {
                    Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                    addDocumentResult(DocumentFile.fromSingleUri(AppHolder.getContext(), uri), mimeType);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
