/*
 * Wraps an output stream and counts the bytes passed through it. The count is updated only after
 * the underlying write returns, so a write that throws adds nothing.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** OutputStream that keeps track of cumulative bytes written through it. */
@Nullsafe(Nullsafe.Mode.STRICT)
public class CountingOutputStream extends FilterOutputStream {

    private long byteCount;

    public CountingOutputStream(final OutputStream proxy) {
        super(proxy);
        byteCount = 0;
    }

    public long getByteCount() {
        return byteCount;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    /**
     * FilterOutputStream.write(byte[]) delegates to this method, so a whole-array write is counted
     * once, by len.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        byteCount += len;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        byteCount++;
    }
}
