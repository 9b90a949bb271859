package com.app.core;

import org.python.core.PyJavaInstance;
import org.python.core.PyObject;

public class PyJavaInstanceAdapter extends ScriptValueConverter {

    @Override
    public String getTypeName(PyObject value) {
        return value.__class__.__name__;
    }

    @Override
    public boolean convertToBoolean(Object value) {
        // A type test, not truthiness: true for any PyJavaInstance.
        return value instanceof PyJavaInstance;
    }

    @Override
    public Object convertToObject(Object value) {
        // The cast is unchecked; any other value throws ClassCastException.
        return ((PyJavaInstance)value).__tojava__(Object.class);
    }

}
