package com.app.core;

/**
 * Constant definitions container.
 */
public class DefaultConstants {

    /**
     * This is a compile-time constant, so callers inline it and must be recompiled after a change.
     */
    public static final int DEFAULT_LEVEL = 1;
}
