package com.app.core;

import org.python.core.PyJavaInstance;
import org.python.core.PyObject;

public class JavaInstanceConverter extends ScriptValueConverter {

  @Override
  public String getTypeName(PyObject value) {
    return value.getType().getFullName();
  }

  @Override
  public boolean convertToBoolean(Object value) {
    // This only reports whether the value is a PyJavaInstance.
    return value instanceof PyJavaInstance;
  }

  @Override
  public Object convertToObject(Object value) {
    // Any other type fails this cast, so callers should check convertToBoolean first.
    return ((PyJavaInstance)value).__tojava__(Object.class);
  }
}
