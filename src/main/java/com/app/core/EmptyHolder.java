package com.app.core;

/**
 * Final class with no members and no declared constructor.
 */
public final class EmptyHolder {}
