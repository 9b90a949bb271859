/*
 * Lists one directory of a document tree through ContentResolver, reading each child's document ID
 * and MIME type. Each subdirectory becomes a new scan task submitted to the shared TaskContext.
 * APK documents and image documents become entries put into resultSink under this task's taskId.
 * Recursion depth travels in the inherited mode field and caps descent. Cancellation is checked
 * row by row. Any error ends the scan of this directory silently, and the cursor is closed
 * whatever happens.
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

/** Traverses an sdcard document tree to collect installation packages and images. */
public class SdcardDirectoryScan extends UriTask {

    /**
     * Passed unchanged to every child task, so all depths of one scan feed the same sink.
     */
    private BaseDataFactory<?, ?> resultSink;
    /**
     * When true, only subdirectories and APKs are handled; every image type is skipped.
     */
    private final boolean skipImages;

    public SdcardDirectoryScan(
            @NonNull TaskContext<?> request,
            int taskID,
            BaseDataFactory<?, ?> resultSink,
            Uri sourceUri,
            int lvl,
            boolean skipImg) {
        super(request, taskID, sourceUri, lvl);
        this.resultSink = resultSink;
        this.skipImages = skipImg;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void execute() {
        // With no URI or no resolver, the task returns without querying or submitting anything.
        if (uri == null) return;
        final String[] projection =
                new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE};
        ContentResolver contentResolver = AppHolder.getContext().getContentResolver();
        if (contentResolver == null) return;
        // Incremented before spawning, so children inherit the deeper mode. From 0,
        // subdirectories are queued only while the incremented mode is at most 7.
        ++mode;
        Cursor cursor = null;
        try {
            cursor =
                    contentResolver.query(uri, projection, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);

            if (cursor != null) {
                // Cancellation stops this directory's remaining rows, and a null request is
                // treated as never cancelled.
                while (cursor.moveToNext()
                        && (request == null || !request.cancelled)) {
                    final String docId = cursor.getString(0);
                    final String mime = cursor.getString(1);

                    if (TextUtils.equals(mime, DocumentsContract.Document.MIME_TYPE_DIR)) {
                        // The local uri shadows the field, so this.uri names the tree being
                        // walked.
                        Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(this.uri, docId);
                        // Without a request there is nowhere to submit, so only this directory's
                        // own files are collected.
                        if (request != null && uri != null && mode <= 7) {
                            request.submit(
                                    new SdcardDirectoryScan(
                                            request, taskId, resultSink, uri, mode, skipImages));
                        }
                    } else if (TextUtils.equals(mime, "application/vnd.android.package-archive")) {
                        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(this.uri, docId);
                        ApkData apk =
                                ApkScan.buildApkDataFromDocument(
                                        DocumentFile.fromSingleUri(AppHolder.getContext(), docUri));
                        // Documents that ApkScan cannot turn into ApkData are skipped.
                        if (apk == null) continue;
                        resultSink.put(JunkApkScanTask.buildJunkChild(apk), taskId);
                    }
                    else if (!skipImages && TextUtils.equals(mime, "image/gif")) {
                        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(this.uri, docId);
                        FileEntry img =
                                ImageEntryFactory.fromDocument(
                                        DocumentFile.fromSingleUri(AppHolder.getContext(), docUri));
                        if (img != null) {
                            img.checked = true;
                            resultSink.put(img, taskId);
                        }
                    }
                    else if (!skipImages && mime.startsWith("image/")) {
                        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(this.uri, docId);
                        FileEntry img =
                                ImageEntryFactory.fromDocument(
                                        DocumentFile.fromSingleUri(AppHolder.getContext(), docUri));
                        if (img != null) {
                            img.checked = false;
                            resultSink.put(img, taskId);
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            // scan errors are ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
