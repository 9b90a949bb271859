package com.app.core;

/**
 * Final class with no members and no declared constructor.
 * Has no members and is final, so it cannot be subclassed.
 * A final class with no members, so it holds no state and cannot be extended.
 * Final class with no members; only its type is available.
 * Holds no members and cannot be subclassed.
 * Has no fields, methods or constructor logic; it carries no state.
 * Final class declaring no fields, methods or constructors.
 */
public final class EmptyHolder {}
