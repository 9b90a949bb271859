package com.app.core;

import freemarker.ext.util.WrapperTemplateModel;
import freemarker.template.AdapterTemplateModel;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;

/**
 * Template model over any Python object: attributes and items as a hash, str() as a scalar,
 * truth as a boolean, and calls as a method. Values going out are wrapped by the given wrapper.
 */
public class PyObjectModelBase implements TemplateBooleanModel, TemplateScalarModel, TemplateHashModel,
        TemplateMethodModelEx, AdapterTemplateModel, WrapperTemplateModel {

    protected final PyObject pyObject;
    protected final FreemarkerJythonWrapper wrapper;

    public PyObjectModelBase(PyObject pyObject, FreemarkerJythonWrapper wrapper) {
        this.pyObject = pyObject;
        this.wrapper = wrapper;
    }

    @Override
    public boolean getAsBoolean() throws TemplateModelException {
        try {
            return pyObject.__nonzero__();
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    @Override
    public String getAsString() throws TemplateModelException {
        try {
            return pyObject.toString();
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    /**
     * An attribute of that name wins over an item of that key.
     */
    @Override
    public TemplateModel get(String key) throws TemplateModelException {
        if (key == null) {
            return null;
        }
        try {
            PyObject value = pyObject.__findattr__(key);
            if (value == null) {
                value = pyObject.__finditem__(key);
            }
            return value == null ? null : wrapper.wrap(value);
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    @Override
    public boolean isEmpty() throws TemplateModelException {
        try {
            return pyObject.__len__() == 0;
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        PyObject[] args = new PyObject[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = wrapper.toPyObject((TemplateModel) arguments.get(i));
        }
        try {
            return wrapper.wrap(pyObject.__call__(args));
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    /**
     * Falls back to the Python object itself when it has no Java form of the asked class.
     */
    @Override
    public Object getAdaptedObject(Class hint) {
        if (pyObject == null) {
            return null;
        }
        Object view = pyObject.__tojava__(hint);
        return view == Py.NoConversion ? pyObject : view;
    }

    @Override
    public Object getWrappedObject() {
        return getAdaptedObject(Object.class);
    }
}
