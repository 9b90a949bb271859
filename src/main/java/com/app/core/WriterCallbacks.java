/*
 * Creates WriterCallback instances that write either a fixed byte array or the contents of an
 * input stream to the output they are given.
 */
package com.app.core;

import com.facebook.cache.common.WriterCallback;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Nullsafe(Nullsafe.Mode.STRICT)
public class WriterCallbacks {

    public static WriterCallback fromBytes(final byte[] data) {
        return new WriterCallback() {
            @Override
            public void write(OutputStream outputStream) throws IOException {
                // Writes the captured array as it is; changes made to the array after creation
                // appear in later writes.
                outputStream.write(data);
            }
        };
    }

    public static WriterCallback fromStream(final InputStream inputStream) {
        return new WriterCallback() {
            @Override
            public void write(OutputStream outputStream) throws IOException {
                // The callback captures the stream itself, so each write reads from wherever the
                // stream currently stands.
                IoUtils.copy(inputStream, outputStream);
            }
        };
    }
}
