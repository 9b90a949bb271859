package com.app.core;

import org.python.core.PyJavaType;
import org.python.core.PyObject;

public class JavaInstanceConverter extends ScriptValueConverter {

  @Override
  public String getTypeName(PyObject value) {
    return value.getType().getName();
  }

  @Override
  public boolean convertToBoolean(Object value) {
    // This only reports whether the value is a wrapped Java object.
    return value instanceof PyObject && ((PyObject) value).getType() instanceof PyJavaType;
  }

  @Override
  public Object convertToObject(Object value) {
    // Any other type fails this cast, so callers should check convertToBoolean first.
    return ((PyObject) value).__tojava__(Object.class);
  }
}
