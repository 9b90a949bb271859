package com.app.core;

/**
 * Final and empty. It has only the implicit public constructor.
 */
public final class EmptyPlaceholder {

}
