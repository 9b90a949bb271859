package com.app.core;

/**
 * Final class with no members and no declared constructor.
 * Has no members and is final, so it cannot be subclassed.
 * A final class with no members, so it holds no state and cannot be extended.
 */
public final class EmptyHolder {}
