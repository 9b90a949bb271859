package com.app.core;

import java.io.IOException;

/**
 * Tells whether a template source, given by its name and source object, is matched.
 */
public abstract class ValueMatcher {

    public abstract boolean matches(String path, Object source) throws IOException;
}
