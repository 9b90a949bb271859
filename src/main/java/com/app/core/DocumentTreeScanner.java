/*
 * Walks a document tree by listing each directory's children through the ContentResolver.
 * Subdirectories become new scanner tasks submitted to the owning request with the raised depth.
 * APK documents become ApkData entries in the shared result map, stored under this task's id. A
 * cancelled request stops the listing between rows.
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

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;

/**
 * 目录遍历任务
 */
public class DocumentTreeScanner extends UriTask {

    /**
     * Passed to every child scanner, so one map collects APKs from the whole tree.
     */
    private BaseDataFactory<?, ?> resultMap;

    public DocumentTreeScanner(@NonNull TaskContext<?> managedContext, int taskId,
                                BaseDataFactory<?, ?> resultMap, Uri uri, int maxDepth) {
        super(managedContext, taskId, uri, maxDepth);
        this.resultMap = resultMap;
    }

    /**
     * The tree-document URI builders in DocumentsContract need API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void execute() {

        if (uri == null) {
            return;
        }

        // The projection order fixes the cursor indexes read below: 0 is the document id and 1 the
        // MIME type.
        final String[] children = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };

        ContentResolver contentResolver = AppHolder.getContext().getContentResolver();
        if (contentResolver == null) {
            return;
        }

        Cursor cursor = null;
        // Raised before the query, and this raised value is what each child scanner receives as
        // its depth.
        ++mode;
        try {
            // Rows come back sorted by MIME type; a null cursor means there is nothing to scan.
            cursor = contentResolver.query(uri, children, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Checked before each row, so a cancel stops this listing partway through.
                    if (request != null && request.cancelled) {
                        break;
                    }
                    String docId = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    if (TextUtils.equals(mimeType, "vnd.android.document/directory")) {
                        // Combines this scan's URI with the child's document id to list that
                        // subdirectory's children.
                        Uri newUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId);
                        // 子目录作为新任务提交，深度超过 7 层不再深入
                        if (request != null && newUri != null && mode <= 7) {
                            DocumentTreeScanner task = new DocumentTreeScanner(request, taskId, resultMap, newUri, mode);
                            request.submit(task);
                        }
                    } else if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
                        Uri apkUri = DocumentsContract.buildDocumentUriUsingTree(uri, docId);
                        DocumentFile file = DocumentFile.fromSingleUri(AppHolder.getContext(), apkUri);
                        ApkData apkData = ApkScan.buildApkDataFromDocument(file);
                        if (apkData == null) {
                            // An unreadable APK skips only this entry; the rest of the
                            // directory is still scanned.
                            continue;
                        }
                        resultMap.put(JunkApkScanTask.buildJunkChild(apkData), taskId);
                    }
                }
            }
        } catch (Throwable ignore) {
        } finally {
            // Any failure in the query or row loop ends this directory silently, leaving entries
            // already added in the map; the cursor is still closed here.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {

                }
            }
        }
    }
}
