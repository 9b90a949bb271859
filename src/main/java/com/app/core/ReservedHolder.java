package com.app.core;

/**
 * A final class with no members, so it holds no state and cannot be extended.
 * Declares no members and is final, so it cannot be subclassed.
 */
public final class ReservedHolder {}
