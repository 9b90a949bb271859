package com.app.core;

import org.python.core.PyObject;

/**
 * Names the Python type of an object for error messages.
 */
final class TypeNames {

    static final TypeNames INSTANCE = new TypeNames();

    private TypeNames() {
    }

    String describe(PyObject object) {
        return object == null ? "null" : object.getType().getName();
    }
}
