package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream instance that concatenates two streams.
 *
 * <p>Just like a {@link SequenceInputStream}, it helps to concatenate two streams to one, from
 * which the client could read everything from the first stream and then everything from the second
 * stream.
 *
 * <p>Note that, the second stream has to be a byte array.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class TailInputStream extends FilterInputStream {
    /**
     * Bytes served after the head stream reports end of stream. tailPos is the index of the next
     * one to return.
     */
    private final byte[] tail;
    private int tailPos;
    private int markedTailPos;

    /**
     * Constructs a new instance of {@link InputStream} by joining the given head and tail stream.
     */
    public TailInputStream(InputStream head, byte[] tail) {
        super(head);
        // Null checks
        head.getClass();
        tail.getClass();
        this.tail = tail;
    }

    private int readTail() {
        if (tailPos >= tail.length) {
            return -1;
        }

        // Masking keeps results in 0..255, so a 0xFF byte yields 255 rather than -1, which would
        // mean end of stream.
        return tail[tailPos++] & 0xFF;
    }

    @Override // FilterInputStream
    public void mark(int readLimit) {
        // The tail position is recorded only when the head can mark too. Otherwise the mark is
        // ignored and reset throws.
        if (in.markSupported()) {
            super.mark(readLimit);
            markedTailPos = tailPos;
        }
    }

    @Override // FilterInputStream
    public int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            return b;
        }

        return readTail();
    }

    @Override // FilterInputStream
    public void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException("mark is not supported");
        }

        in.reset();
        tailPos = markedTailPos;
    }

    @Override // FilterInputStream
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override // FilterInputStream
    public int read(byte[] b, int off, int len) throws IOException {
        // The head is asked first on every call. Once it returns -1, up to len tail bytes are
        // copied.
        int n = in.read(b, off, len);
        if (n != -1) {
            return n;
        }

        // A zero-length read returns 0 rather than -1, as InputStream requires.
        if (len == 0) {
            return 0;
        }
        int i = 0;
        for (; i < len; i++) {
            int c = readTail();
            if (c == -1) {
                break;
            }
            b[off + i] = (byte) c;
        }

        return i > 0 ? i : -1;
    }
}
