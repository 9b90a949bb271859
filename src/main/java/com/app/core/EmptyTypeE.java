package com.app.core;

/**
 * Has no members and cannot be subclassed or given behaviour.
 */
public final class EmptyTypeE {}
