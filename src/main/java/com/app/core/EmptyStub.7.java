package com.app.core;

/**
 * Final and without members, so it carries no state or behavior.
 */
public final class EmptyStub {}
