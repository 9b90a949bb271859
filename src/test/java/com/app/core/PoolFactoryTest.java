package com.app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.facebook.common.memory.PooledByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pool factory builds the chunk pool a memory chunk type names and refuses unknown types. */
@RunWith(RobolectricTestRunner.class)
public class PoolFactoryTest {

    @Test
    public void bufferChunkTypeGivesBuffersHoldingTheBytes() {
        byte[] bytes = {1, 2, 3, 4, 5};
        PooledByteBuffer buffer =
                new PoolFactory(PoolConfig.newBuilder().build()).getByteBufferFactory(1).newByteBuffer(bytes);
        byte[] read = new byte[bytes.length];
        buffer.read(0, read, 0, read.length);
        assertArrayEquals(bytes, read);
    }

    @Test
    public void unknownChunkTypeIsRefused() {
        PoolFactory factory = new PoolFactory(PoolConfig.newBuilder().build());
        assertThrows(IllegalArgumentException.class, () -> factory.getByteBufferFactory(3));
    }
}
