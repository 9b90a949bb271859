/*
 * ZipFile subclass that extracts single entries to files. It also wraps entries() so that
 * enumeration throws SecurityException for names containing "../" or "..\\". extractEntry opens
 * the entry's stream, copies it through an 8 KB buffer into the target file, and closes both the
 * output and the entry stream, even on failure.
 */
package com.app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileExtractor extends ZipFile {

    // Rejects entries whose names could escape the target directory
    private static class SafeEntryEnumeration implements Enumeration<ZipEntry> {
        private final Enumeration<? extends ZipEntry> delegate;

        private SafeEntryEnumeration(Enumeration<? extends ZipEntry> enumeration) {
            this.delegate = enumeration;
        }

        @Override
        public boolean hasMoreElements() {
            return this.delegate.hasMoreElements();
        }

        @Override
        public ZipEntry nextElement() {
            ZipEntry nextElement = this.delegate.nextElement();
            // The check runs as each entry is fetched, so entries before a rejected one have
            // already been handed out; a null entry or a null name passes through.
            if (nextElement != null && nextElement.getName() != null && (nextElement.getName().contains("../") || nextElement.getName().contains("..\\"))) {
                throw new SecurityException("illegal entry: " + nextElement.getName());
            }
            return nextElement;
        }
    }

    public ZipFileExtractor(File file) throws IOException {
        super(file);
    }

    private void copyStreamToFile(File file, InputStream inputStream) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // Copies in 8192-byte chunks; the loop ends when read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            while (true) {
                int read = bufferedInputStream.read(buffer, 0, 8192);
                if (read < 0) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable error) {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            throw error;
        }
        bufferedOutputStream.close();
    }

    public void extractEntry(ZipEntry zipEntry, File file) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(zipEntry);
            copyStreamToFile(file, inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    @Override
    public Enumeration<? extends ZipEntry> entries() {
        // Overriding entries means every caller that enumerates this archive goes through the name
        // check.
        return new SafeEntryEnumeration(super.entries());
    }
}
