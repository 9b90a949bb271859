package com.app.core;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that can return the data written to it in a form of a Buffer.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class PooledBufferOutputStream extends OutputStream {

    /** Closes this OutputStream, rethrowing an IOException as an unchecked exception. */
    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            // propagate always throws, so close never returns after an IOException, and callers
            // need not declare it.
            ThrowableUtils.propagate(e);
        }
    }

    /** Gets the size in byte of the current buffer. */
    public abstract int size();

    /** Return the data written to this buffer as a pooled ByteBuffer */
    public abstract PooledByteBuffer toPooledByteBuffer();
}
