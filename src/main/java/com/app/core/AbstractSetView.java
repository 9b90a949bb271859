package com.app.core;

import java.util.AbstractSet;

/**
 * Base of read-only set views over other collections: subclasses give contains, iterator and size;
 * adding is refused (AbstractSet), and removing goes through the view's iterator, which refuses it.
 */
public abstract class AbstractSetView<E> extends AbstractSet<E> {
}
