package com.app.core;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.util.ModelFactory;
import freemarker.template.AdapterTemplateModel;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Template model over a Rhino object: its properties as a hash (functions become callable
 * methods bound to the object), its JavaScript string form as a scalar.
 */
public class ScriptableModel implements TemplateHashModel, TemplateScalarModel, AdapterTemplateModel {

    static final ModelFactory FACTORY = new ModelFactory() {
        @Override
        public TemplateModel create(Object object, ObjectWrapper wrapper) {
            if (object instanceof Function) {
                Function function = (Function) object;
                return new RhinoTemplateMethod(function, function.getParentScope(), (BeansWrapper) wrapper);
            }
            return new ScriptableModel((Scriptable) object, (BeansWrapper) wrapper);
        }
    };

    private final Scriptable scriptable;
    private final BeansWrapper wrapper;

    public ScriptableModel(Scriptable scriptable, BeansWrapper wrapper) {
        this.scriptable = scriptable;
        this.wrapper = wrapper;
    }

    @Override
    public TemplateModel get(String key) throws TemplateModelException {
        Object value = ScriptableObject.getProperty(scriptable, key);
        if (value instanceof Function) {
            return new RhinoTemplateMethod((Function) value, scriptable, wrapper);
        }
        return wrapper.wrap(value);
    }

    @Override
    public boolean isEmpty() {
        return scriptable.getIds().length == 0;
    }

    @Override
    public String getAsString() {
        return Context.toString(scriptable);
    }

    @Override
    public Object getAdaptedObject(Class hint) {
        return Context.jsToJava(scriptable, hint);
    }

    Scriptable getScriptable() {
        return scriptable;
    }

    BeansWrapper getWrapper() {
        return wrapper;
    }
}
