/*
 * Bridges Rhino script objects into FreeMarker templates: Scriptable classes get the
 * ScriptableModel factory, and values are normalised before the standard bean wrapping.
 */
package com.app.core;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.util.ModelFactory;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.UndeclaredThrowableException;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.Wrapper;

public class ScriptableAwareModelWrapper extends BeansWrapper {

    private static final Object UNDEFINED_INSTANCE;
    static {
        try {
            // Reads the Undefined singleton from its public static instance field under
            // doPrivileged; unchecked failures propagate unchanged, checked ones are wrapped, and
            // either aborts class initialization.
            UNDEFINED_INSTANCE = AccessController.doPrivileged(
                    new PrivilegedExceptionAction<Object> () {
                        public Object run() throws Exception
                        {
                            return Undefined.class.getField ("instance").get
                                    (null);
                        }
                    }
            );
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    protected ModelFactory getModelFactory(Class clazz) {
        if (Scriptable.class.isAssignableFrom(clazz)) {
            return ScriptableModel.FACTORY;
        }
        return super.getModelFactory(clazz);
    }

    @Override
    public TemplateModel wrap(Object obj) throws TemplateModelException {
        // Undefined and NOT_FOUND both become null, so the template sees a missing value;
        // NULL_VALUE goes through super.wrap(null) and gets the wrapper's own null model.
        if (obj == UNDEFINED_INSTANCE || obj == UniqueTag.NOT_FOUND) {
            return null;
        } else if (obj == UniqueTag.NULL_VALUE) {
            return super.wrap (null);
        } else {
            // Wrapper objects are unwrapped first, so templates see the underlying Java object
            // rather than the script wrapper.
            return super.wrap (obj instanceof Wrapper? ((Wrapper)obj).unwrap()
                    : obj);
        }
    }

}
