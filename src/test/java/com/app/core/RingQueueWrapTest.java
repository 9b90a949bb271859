package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Queue;

import org.junit.Test;

/**
 * The bounded rings behind RxRingBuffer: a full ring refuses, freed slots are reused after the
 * index wraps, and order stays first in, first out.
 */
public class RingQueueWrapTest {

    @Test
    public void spscRingWrapsAroundInOrder() {
        fillDrainWrap(new SpscArrayQueue2<Integer>(4));
    }

    @Test
    public void spmcRingWrapsAroundInOrder() {
        fillDrainWrap(new BoundedMpscQueue<Integer>(4));
    }

    private static void fillDrainWrap(Queue<Integer> queue) {
        for (int i = 0; i < 4; i++) {
            assertTrue(queue.offer(i));
        }
        assertFalse(queue.offer(4));
        assertEquals(4, queue.size());
        assertEquals(Integer.valueOf(0), queue.poll());
        assertEquals(Integer.valueOf(1), queue.poll());
        // These two go into the slots freed at the front of the ring.
        assertTrue(queue.offer(4));
        assertTrue(queue.offer(5));
        assertFalse(queue.offer(6));
        for (int i = 2; i < 6; i++) {
            assertEquals(Integer.valueOf(i), queue.peek());
            assertEquals(Integer.valueOf(i), queue.poll());
        }
        assertNull(queue.poll());
        assertTrue(queue.isEmpty());
    }
}
