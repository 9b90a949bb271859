package com.app.core;

import java.util.AbstractQueue;

/**
 * Root of the queues that keep their elements in an array of their own.
 */
abstract class AbstractElementStore<E> extends AbstractQueue<E> {
}
