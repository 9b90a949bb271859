package com.app.core;

import org.python.core.PyObject;

/**
 * 脚本值转换器。
 */
public abstract class ScriptValueConverter {

    /**
     * Implementations convert script values. Only getTypeName takes a PyObject.
     */
    public abstract Object convertToObject(Object value);

    public abstract boolean convertToBoolean(Object value);

    public abstract String getTypeName(PyObject value);
}
