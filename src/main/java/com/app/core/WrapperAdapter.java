package com.app.core;

import freemarker.template.SimpleNumber;
import freemarker.template.TemplateModel;

import java.util.List;

import org.python.core.Py;
import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PySequence;
import org.python.core.PyString;

/**
 * Model cache of a {@link FreemarkerJythonWrapper}: turns Python objects (and Java objects, seen
 * through Jython) into the template model that fits them.
 */
class WrapperAdapter extends TemplateModelCache {

    private final FreemarkerJythonWrapper wrapper;

    WrapperAdapter(FreemarkerJythonWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    protected boolean isCacheable(Object object) {
        return true;
    }

    /**
     * Java objects that already are template models stay as they are. Strings and booleans get
     * the plain model, numbers a number model, sequences and Java lists a sequence model, and
     * objects with keys() or keySet() a hash model.
     */
    @Override
    protected TemplateModel createModel(Object object) {
        PyObject py = object instanceof PyObject ? (PyObject) object : Py.java2py(object);
        Object java = py.__tojava__(Object.class);
        if (java instanceof TemplateModel) {
            return (TemplateModel) java;
        }
        if (py instanceof PyString || py instanceof PyBoolean) {
            return new PyObjectModelBase(py, wrapper);
        }
        if (py instanceof PyInteger || py instanceof PyLong || py instanceof PyFloat) {
            return new SimpleNumber((Number) py.__tojava__(Number.class));
        }
        if (py instanceof PySequence || java instanceof List) {
            return PySequenceModel.MODEL_FACTORY.create(py, wrapper);
        }
        if (py.__findattr__("keys") != null || py.__findattr__("keySet") != null) {
            return PyHashModel.FACTORY.create(py, wrapper);
        }
        return new PyObjectModelBase(py, wrapper);
    }
}
