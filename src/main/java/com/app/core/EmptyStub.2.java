package com.app.core;

/**
 * Final class with no members, so nothing here can change.
 */
public final class EmptyStub {}
