package com.app.core;

/**
 * Empty final class with no members, state or behaviour.
 * Declares no members and is final, so it cannot be subclassed.
 */
public final class ReservedStub {}
