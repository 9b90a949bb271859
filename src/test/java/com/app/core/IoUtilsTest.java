package com.app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class IoUtilsTest {

    @Test
    public void closeQuietlyClosesTheRestAfterAFailure() {
        final boolean[] closed = new boolean[1];
        Closeable failing = new Closeable() {
            @Override
            public void close() throws IOException {
                throw new IOException("disk gone");
            }
        };
        Closeable later = new Closeable() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };

        IoUtils.closeQuietly(failing, null, later);

        assertTrue(closed[0]);
    }

    @Test
    public void copyMovesEveryByteAndCountsThem() throws IOException {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        long copied = IoUtils.copy(new ByteArrayInputStream(data), out);

        assertEquals(data.length, copied);
        assertArrayEquals(data, out.toByteArray());
    }
}
