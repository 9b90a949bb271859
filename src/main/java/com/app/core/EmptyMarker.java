package com.app.core;

/**
 * Final and without members, it holds no state or behaviour.
 * Final and empty: no fields or methods, so only its type carries meaning.
 * Holds no fields or methods; it declares only the type itself.
 * Final class declaring no fields, methods or constructors.
 * Final with no members, so it holds no state or behavior.
 * Holds no members and cannot be subclassed.
 * Final class with no members; it cannot be subclassed.
 * Final class with no fields or methods; it carries no state.
 * Has no members, so it can only serve as a type.
 * This empty final class has no members, state or behaviour.
 * Has no members and is final, so it cannot be subclassed.
 * Final class with no members, so only its type can carry meaning.
 */
public final class EmptyMarker {

}
