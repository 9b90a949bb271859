/*
 * Adapts Jython values for ScriptValueConverter: it reports a value's Python type name, recognizes
 * PyObjects that wrap Java objects, and unwraps such values to plain Java objects through
 * __tojava__.
 */
package com.app.core;

import org.python.core.PyJavaType;
import org.python.core.PyObject;

public class PyJavaInstanceAdapter extends ScriptValueConverter {

    @Override
    public String getTypeName(PyObject value) {
        return value.getType().getName();
    }

    @Override
    public boolean convertToBoolean(Object value) {
        // A type test, not truthiness: true for any wrapped Java object.
        return value instanceof PyObject && ((PyObject) value).getType() instanceof PyJavaType;
    }

    @Override
    public Object convertToObject(Object value) {
        // Assumes a PyObject, as convertToBoolean checks; any other value fails the cast.
        return ((PyObject) value).__tojava__(Object.class);
    }

}
