/*
 * Lets FreeMarker templates treat a Jython object as an extended hash, answering keys, values and
 * size. Keys and values are found by looking up a method on the Python object by name, calling it,
 * and wrapping the result through the wrapper held by the base class. Size uses the object's
 * Python length. Any Python error is rethrown as a template model exception.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import org.python.core.PyException;
import org.python.core.PyObject;

/**
 * A {@link TemplateHashModelEx} that is a wrapper for python dict and similar.
 */
public class PyHashModel
    extends PyObjectModelBase
    implements TemplateHashModelEx
{


    private static final String KEYS_NAME = "keys";

    private static final String VALUES_NAME = "values";

    private static final String KEY_SET_NAME = "keySet";

    /**
     * The factory casts its arguments, so it must only receive Python objects and the Jython
     * wrapper.
     */
    static final ModelFactory FACTORY = new ModelFactory()
    {

        @Override
        public TemplateModel create(Object object, ObjectWrapper wrapper)
        {
            return new PyHashModel((PyObject) object,
                    (FreemarkerJythonWrapper) wrapper);
        }

    };

    /**
     * Construct a hash model to wrap the given python object.
     * 
     * @param object bean accessors in the underlying object will be wrapped using the given <code>wrapper</code>.
     */
    public PyHashModel(PyObject object, FreemarkerJythonWrapper wrapper)
    {
        super(object, wrapper);
    }

    /*
     * @see freemarker.template.TemplateHashModelEx#keys()
     */
    @Override
    public TemplateCollectionModel keys()
        throws TemplateModelException
    {
        try
        {
            // The keys method is tried first and keySet second, so dicts and map-like objects that
            // expose only keySet both work.
            PyObject keys = pyObject.__findattr__(KEYS_NAME);
            if (keys == null)
            {
                keys = pyObject.__findattr__(KEY_SET_NAME);
            }
            if (keys != null)
            {
                // The wrapped result is cast to a collection model, so the called method must
                // return something the wrapper turns into one.
                return (TemplateCollectionModel) wrapper.wrap(keys.__call__());
            }
        }
        catch (PyException e)
        {
            throw new TemplateModelException(e);
        }
        // Reached only when neither attribute exists; the message names both attributes and the
        // object's type.
        throw new TemplateModelException("'?" + KEYS_NAME + "' is not "
                + "supported as there is no '" + KEYS_NAME + "' nor '"
                + KEY_SET_NAME + "' attribute on an instance of "
                + TypeNames.INSTANCE.describe(pyObject));
    }

    @Override
    public int size()
        throws TemplateModelException
    {
        try
        {
            // Python's length protocol gives the count; objects without a length raise a Python
            // error that is turned into a template error.
            return pyObject.__len__();
        }
        catch (PyException e)
        {
            throw new TemplateModelException(e);
        }
    }

    /*
     * @see freemarker.template.TemplateHashModelEx#values()
     */
    @Override
    public TemplateCollectionModel values()
        throws TemplateModelException
    {
        try
        {
            // Unlike keys there is no second name to fall back on: without a values attribute the
            // call fails below.
            PyObject values = pyObject.__findattr__(VALUES_NAME);
            if (values != null)
            {
                return (TemplateCollectionModel) wrapper.wrap(values
                        .__call__());
            }

        }
        catch (PyException e)
        {
            throw new TemplateModelException(e);
        }
        throw new TemplateModelException("'?" + VALUES_NAME + "' is not "
                + "supported as there is no '" + VALUES_NAME
                + "' attribute on an instance of "
                + TypeNames.INSTANCE.describe(pyObject));
    }

}
