/*
 * Abstract queue base that adds only a protected, mutable producer index.
 */
package com.app.core;

import java.util.AbstractQueue;

abstract class ProducerIndexQueue<E> extends AbstractQueue<E> {
    protected long producerIndex;
}
