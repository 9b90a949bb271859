package com.app.core;

/**
 * Final and empty: no fields or methods, so only its type carries meaning.
 */
public final class EmptyMarker {
}
