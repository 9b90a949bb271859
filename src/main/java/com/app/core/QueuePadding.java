/*
 * Adds sixteen long fields, 128 bytes, between AbstractQueue's state and the fields of subclasses.
 * This typically keeps subclass fields off cache lines shared with neighbouring memory. The class
 * implements none of the queue methods itself.
 */
package com.app.core;

import java.util.AbstractQueue;

import rx.internal.util.unsafe.MessagePassingQueue;

@SuppressWarnings("WeakerAccess")
abstract class QueuePadding<E> extends AbstractQueue<E> implements MessagePassingQueue<E> {

    @SuppressWarnings("unused")
    long pad0;
    @SuppressWarnings("unused")
    long pad1;
    @SuppressWarnings("unused")
    long pad2;
    @SuppressWarnings("unused")
    long pad3;
    @SuppressWarnings("unused")
    long pad4;
    @SuppressWarnings("unused")
    long pad5;
    @SuppressWarnings("unused")
    long pad6;
    @SuppressWarnings("unused")
    long pad7;

    /**
     * The second run of eight longs makes the padding two 64-byte spans rather than one.
     */
    @SuppressWarnings("unused")
    long pad8;
    @SuppressWarnings("unused")
    long pad9;
    @SuppressWarnings("unused")
    long pad10;
    @SuppressWarnings("unused")
    long pad11;
    @SuppressWarnings("unused")
    long pad12;
    @SuppressWarnings("unused")
    long pad13;
    @SuppressWarnings("unused")
    long pad14;
    @SuppressWarnings("unused")
    long pad15;
}
