package com.app.core;

/**
 * A final class with no members, so it holds no state and cannot be extended.
 */
public final class ReservedHolder {}
