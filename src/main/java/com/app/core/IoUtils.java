package com.app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Closes streams, readers, cursors and channels without letting a failure escape, and copies
 * streams.
 */
public class IoUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Closes each non-null item in order. A failure on one item does not stop the others.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void closeAllQuietly(Closeable... closeables) {
        closeQuietly(closeables);
    }

    public static void closeAll(Closeable... closeables) {
        closeQuietly(closeables);
    }

    public static void closeStream(Closeable stream) {
        closeQuietly(stream);
    }

    public static void closeStreams(Closeable... streams) {
        closeQuietly(streams);
    }

    public static void closeReaders(Closeable... readers) {
        closeQuietly(readers);
    }

    public static void closeFile(Closeable file) {
        closeQuietly(file);
    }

    /**
     * Copies everything left in {@code in} to {@code out}. Neither stream is closed.
     *
     * @return the number of bytes copied
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
