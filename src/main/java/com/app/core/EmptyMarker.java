package com.app.core;

/**
 * Final and without members, it holds no state or behaviour.
 * Final and empty: no fields or methods, so only its type carries meaning.
 * Holds no fields or methods; it declares only the type itself.
 * Final class declaring no fields, methods or constructors.
 * Final with no members, so it holds no state or behavior.
 * Holds no members and cannot be subclassed.
 */
public final class EmptyMarker {

}
