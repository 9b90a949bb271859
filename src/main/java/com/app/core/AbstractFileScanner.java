/*
 * Base for scan tasks that turn found files into ScanFileInfo records and hand them to a shared
 * ScanDataBuffer, keyed by the task's id. addDocumentResult classifies a DocumentFile by its MIME
 * type, while addFileResult classifies a plain File by its name extension. Both fill the same
 * descriptive fields and store a record only when a category matched, so unrecognised files are
 * dropped. Subclasses walk the storage and call these helpers for each entry they find.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public abstract class AbstractFileScanner extends BaseFileTask {
    /**
     * May be null; both helpers then return at once without building a record.
     */
    protected final ScanDataBuffer resultCollector;
    /**
     * Overwritten on every addFileResult call, so it only ever holds the extension of the most
     * recent file.
     */
    private String fileExtension;

    public AbstractFileScanner(@NonNull TaskContext<?> request, int priority, ScanDataBuffer mediaCache) {
        super(request, priority);
        this.resultCollector = mediaCache;
    }

    protected void addDocumentResult(DocumentFile documentFile, String mimeType) {
        ScanFileInfo fileInfo = null;
        if (resultCollector == null || documentFile == null) {
            return;
        }
        // Category codes set here are 3 for package archives, 2 for zip, rar, ISO image and 7z,
        // and 1 for plain text. Any other MIME type leaves fileInfo null and nothing is stored.
        if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 3;
        } else if (TextUtils.equals(mimeType, "application/zip")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 2;
        } else if (TextUtils.equals(mimeType, "application/x-rar-compressed")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 2;
        } else if (TextUtils.equals(mimeType, "application/x-iso9660-image")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 2;
        } else if (TextUtils.equals(mimeType, "application/x-7z-compressed")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 2;
        } else if (TextUtils.equals(mimeType, "text/plain")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 1;
        }
        if (fileInfo != null) {
            // Document records carry a content Uri instead of a path and are marked checked,
            // unlike the records built from plain files below.
            fileInfo.sourceType = 4;
            fileInfo.canRead = documentFile.canRead();
            fileInfo.canWrite = documentFile.canWrite();
            fileInfo.name = documentFile.getName();
            fileInfo.isDirectory = documentFile.isDirectory();
            fileInfo.uri = documentFile.getUri();
            fileInfo.size = documentFile.length();
            fileInfo.lastModified = documentFile.lastModified();
            fileInfo.checked = true;
            if (resultCollector != null) {
                resultCollector.put(fileInfo, taskId);
            }
        }
    }

    protected void addFileResult(File file) {
        if (resultCollector == null || file == null) {
            return;
        }
        // TextUtils.isEmpty covers both null and empty, so a file for which the helper finds no
        // extension is skipped.
        fileExtension = MediaTypeHelper.getFileExtension(file.getAbsolutePath());
        if (TextUtils.isEmpty(fileExtension)) {
            return;
        }
        ScanFileInfo fileInfo = null;
        // Matching ignores case, so a name ending in ".APK" still becomes category 3.
        if (fileExtension.equalsIgnoreCase("apk")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 3;
        } else if (fileExtension.equalsIgnoreCase("zip") || fileExtension.equalsIgnoreCase("rar") || fileExtension.equalsIgnoreCase("iso") || fileExtension.equalsIgnoreCase("7z")) {
            fileInfo = new ScanFileInfo();
            fileInfo.fileType = 2;
        } else if (MediaTypeHelper.isDocumentExtension(fileExtension)) {
            // Files with a document extension are kept only when AppUtils2.containsChinese accepts
            // the file name; other documents are dropped.
            if (AppUtils2.containsChinese(file.getName())) {
                fileInfo = new ScanFileInfo();
                fileInfo.fileType = 1;
            }
        }
        if (fileInfo != null) {
            fileInfo.sourceType = 4;
            fileInfo.canRead = file.canRead();
            fileInfo.canWrite = file.canWrite();
            fileInfo.hidden = file.isHidden();
            fileInfo.name = file.getName();
            fileInfo.isDirectory = file.isDirectory();
            fileInfo.path = file.getPath();
            fileInfo.size = file.length();
            fileInfo.lastModified = file.lastModified();
            if (resultCollector != null) {
                resultCollector.put(fileInfo, taskId);
            }
        }
    }
}
