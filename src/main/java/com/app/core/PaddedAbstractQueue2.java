/*
 * Adds sixteen long fields, 128 bytes in all, to an AbstractQueue base for subclasses in this
 * package.
 */
package com.app.core;

import java.util.AbstractQueue;

abstract class PaddedAbstractQueue2<E> extends AbstractQueue<E> {
    long padding1, padding2, padding3, padding4, padding5, padding6, padding7, padding8;
    long padding9, padding10, padding11, padding12, padding13, padding14, padding15, padding16;
}
