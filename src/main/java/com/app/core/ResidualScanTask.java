/*
 * Measures the leftover paths recorded on a residual junk entry. Each relative path is resolved
 * against the host's internal or external storage root and kept only if its size is positive.
 * Paths that isInAndroidDataOrObb accepts on Android 11+ are sized through a document tree and
 * stored in residual.docPaths. Other paths are sized by walking the file system and stored in
 * residual.paths. Every kept size adds into residual.size. The host supplies the roots and
 * receives scan-path updates; once the size is positive, the host is also handed the residual with
 * the task id.
 */
package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.JunkChildResidual;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ResidualScanTask extends BaseFileTask {
    private String sdPath;
    private String outSdPath;
    private final JunkChildResidual residual;
    private final BaseDataFactory<?, ?> host;

    public ResidualScanTask(@NonNull TaskContext<?> taskContext,
                            int taskId, JunkChildResidual residual, BaseDataFactory<?, ?> host) {
        super(taskContext, taskId);
        this.residual = residual;
        this.host = host;
    }

    @Override
    public void execute() {
        // With no host, no residual, or an empty path list, nothing runs and the residual's lists
        // stay as they were.
        if (null == host || null == residual ||
                null == residual.paths || residual.paths.size() == 0) {
            return;
        }

        // The roots are fetched from the host by operation name. A non-string result leaves the
        // field's previous value, which is null on a first run.
        Object sdPath = host.operationMethod("getSdPath");
        Object outPath = host.operationMethod("getOutSdPath");
        if (sdPath instanceof String) {
            this.sdPath = (String) sdPath;
        }
        if (outPath instanceof String) {
            this.outSdPath = (String) outPath;
        }

        Iterator<String> iterator = residual.paths.iterator();
        ArrayList<String> revisePaths = new ArrayList<>();
        residual.docPaths = new ArrayList<>();
        // Cancellation stops the loop early. Paths not yet visited are then dropped, because
        // residual.paths is replaced by revisePaths afterwards.
        while (iterator != null && iterator.hasNext() && (null == request || !request.cancelled)) {
            String pPath = iterator.next();
            if (TextUtils.isEmpty(pPath)) {
                iterator.remove();
                continue;
            }

            String fullPath = null;
            // The internal root is tried first, so a path present under both roots resolves to it.
            // Roots and paths are joined by plain concatenation with no separator added.
            if (AppCheckUtils.existsInDir(this.sdPath, pPath)) {
                fullPath = this.sdPath + pPath;
            } else if (AppCheckUtils.existsInDir(outSdPath, pPath)) {
                fullPath = outSdPath + pPath;
            } else {
                iterator.remove();
                continue;
            }

            // VERSION_CODES.R is API 30. Without Android/data access, such a path is skipped and
            // ends up in neither rebuilt list.
            boolean useSaf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && ExternalStorageUtils.isInAndroidDataOrObb(fullPath);
            if (useSaf && !ExternalStorageUtils.hasAndroidDataPermission()) {
                continue;
            }

            if (useSaf) {
                fullPath = ExternalStorageUtils.fixAndroidCase(fullPath);
            }

            // Only positive sizes are kept and counted. For example, paths sized 4096 and 0 add
            // 4096 to residual.size and keep only the first.
            final long pathSize = useSaf ? getSafPathSize(fullPath) : getFileTreeSize(fullPath);
            if (pathSize > 0) {
                residual.size += pathSize;
                if (useSaf) {
                    residual.docPaths.add(fullPath);
                } else {
                    revisePaths.add(fullPath);
                }
            } else {
                iterator.remove();
            }
        }
        // Iterator removals above act on the old list, which this assignment discards.
        residual.paths = revisePaths;

        if (residual.size > 0 && host != null) {
            host.put(residual, taskId);
        }
    }

    /**
     * Sizes a document tree without recursion. The start URI is queued with the path's depth, and
     * each taken URI is queried so that its files add size and its subdirectories are queued.
     */
    protected long getSafPathSize(String fullPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        if (TextUtils.isEmpty(fullPath)) {
            return 0;
        }

        long size = 0;
        Uri uri = ExternalStorageUtils.buildAndroidDataUri(fullPath);
        if (uri == null) {
            return size;
        }
        LinkedQueue queue = new LinkedQueue();
        queue.push(new UriWithIndex(uri, FileOperations.getPathDepth(fullPath)));

        while (!queue.isEmpty()) {
            UriWithIndex pair = queue.pop();
            if (pair != null && pair.uri != null) {
                size += this.sumUriSize(pair.uri, pair.index, queue);
            }
        }
        queue.clear();
        return size;
    }

    private long sumUriSize(Uri uri, int depth, LinkedQueue queue) {
        if (uri == null || queue == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        final String[] fields = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_SIZE
        };

        Context context = AppHolder.getContext();
        final ContentResolver resolver = context.getContentResolver();
        if (null == resolver) {
            return 0;
        }

        // Children sit one level below the queried URI, so depth rises before the limit check. If
        // the start depth is 7, children at depth 8 are queued, but directories at depth 9 are
        // not, and their files go uncounted.
        depth++;
        Cursor cursor = null;
        long size = 0;
        try {
            // The cursor column indices 0, 1 and 2 follow the order of fields.
            cursor = resolver.query(uri, fields, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String docId = cursor.getString(0);
                    String mime = cursor.getString(1);

                    if (TextUtils.equals(mime, "vnd.android.document/directory")) {
                        Uri docUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId);
                        // 子目录最多下探到第8层
                        if (docUri != null && depth <= 8) {
                            queue.push(new UriWithIndex(docUri, depth));
                        }
                    } else {
                        size += cursor.getLong(2);
                    }
                }
            }
        } catch (Throwable e) {
            // On failure, the size gathered so far is returned; an opened cursor still falls
            // through to be closed.
            if (null == cursor) {
                return size;
            }
        }
        try {
            cursor.close();
        } catch (Throwable ignored) {
        }
        return size;
    }

    /**
     * Reports the path to the host as the scan path, then returns a file's length or the summed
     * lengths of all files beneath a directory, with no depth limit. Missing paths and zero-length
     * files give 0.
     */
    protected long getFileTreeSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (host != null) {
            host.operationMethod("setScanPath", path);
        }

        long totalFileSize = 0;
        File file = new File(path);
        if (!file.exists()) {
            return totalFileSize;
        }
        if (file.isFile() && file.length() > 0) {
            return file.length();
        }
        if (file.isDirectory()) {
            LinkedList<File> dirs = new LinkedList<>();
            dirs.add(file);
            while (dirs.size() > 0) {
                File temp = dirs.getFirst();
                if (temp == null) {
                    dirs.removeFirst();
                    continue;
                }
                File[] childes = temp.listFiles();
                if (childes != null && childes.length > 0) {
                    for (File f : childes) {
                        if (!f.exists()) {
                            continue;
                        }
                        if (f.isDirectory()) {
                            dirs.add(f);
                        } else if (f.isFile()) {
                            totalFileSize += f.length();
                        }
                    }
                }
                // The head is removed only after its children have been appended, so the loop ends
                // once every queued directory has been listed.
                dirs.removeFirst();
            }
        }
        return totalFileSize;
    }
}
