package com.app.core;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Builds the FileEntry of a found file. Entries of documents (storage access framework) are marked
 * ignored and carry the document's uri, which is what they are shown and deleted by.
 */
public class ImageEntryFactory {

    public static FileEntry create(File file) {
        if (file == null) {
            return null;
        }
        FileEntry entry = new FileEntry();
        entry.name = file.getAbsolutePath();
        entry.path = entry.name;
        entry.size = file.length();
        entry.modifiedTime = file.lastModified();
        return entry;
    }

    public static FileEntry createEntry(File file) {
        return create(file);
    }

    public static FileEntry createEntry(DocumentFile document) {
        if (document == null || document.getUri() == null) {
            return null;
        }
        Uri uri = document.getUri();
        FileEntry entry = new FileEntry();
        entry.name = uri.getPath();
        entry.path = entry.name;
        entry.uri = uri;
        entry.size = document.length();
        entry.modifiedTime = document.lastModified();
        entry.setIgnored(true);
        return entry;
    }

    public static FileEntry createFromDocument(DocumentFile document) {
        return createEntry(document);
    }

    public static FileEntry fromDocument(DocumentFile document) {
        return createEntry(document);
    }
}
