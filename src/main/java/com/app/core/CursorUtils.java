package com.app.core;

import java.io.Closeable;

/**
 * Closes cursors and other closeables, ignoring null and any failure.
 */
public class CursorUtils {

    public static void close(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    public static void closeCursor(Closeable cursor) {
        IoUtils.closeQuietly(cursor);
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
