package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;
import freemarker.template.TemplateSequenceModel;

import org.python.core.PyException;
import org.python.core.PyObject;

public class PySequenceModel extends PyObjectModelBase implements TemplateSequenceModel,
                                                                  TemplateCollectionModel {
    /**
     * The object and the wrapper are cast unchecked. A non-PyObject or any other wrapper type
     * throws ClassCastException.
     */
    static final ModelFactory MODEL_FACTORY = new ModelFactory() {
        @Override
        public TemplateModel create(Object object, ObjectWrapper wrapper) {
            return new PySequenceModel((PyObject)object, (FreemarkerJythonWrapper)wrapper);
        }
    };

    public PySequenceModel(PyObject object, FreemarkerJythonWrapper wrapper) {
        super(object, wrapper);
    }

    /**
     * Python-side failures such as an out-of-range index are rethrown as TemplateModelException.
     */
    @Override public TemplateModel get(int index) throws TemplateModelException {
        try {
            return this.wrapper.wrap(pyObject.__finditem__(index));
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    @Override public TemplateModelIterator iterator() {
        return new TemplateModelIterator() {
            int index = 0;

            @Override public boolean hasNext() throws TemplateModelException {
                // size() is called again on every step, so the Python length is re-read each time.
                // A sequence that shrinks mid-iteration ends early.
                return index < PySequenceModel.this.size();
            }

            @Override public TemplateModel next() throws TemplateModelException {
                return PySequenceModel.this.get(index++);
            }
        };
    }

    @Override public int size() throws TemplateModelException {
        try {
            return pyObject.__len__();
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }
}
