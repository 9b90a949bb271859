package com.app.core;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Exposes a Rhino JavaScript Function to FreeMarker templates as a callable method. The arguments
 * and the return value cross the boundary through the shared BeansWrapper.
 */
public class RhinoTemplateMethod extends ScriptableModel implements TemplateMethodModelEx {
    private final Scriptable scope;

    public RhinoTemplateMethod(Function function, Scriptable scriptable, freemarker.ext.beans.BeansWrapper beansWrapper) {
        super(function, beansWrapper);
        this.scope = scriptable;
    }

    @Override
    public Object exec(final List list) throws TemplateModelException {
        final Context currentContext = Context.getCurrentContext();
        final Object[] array = list.toArray();
        final freemarker.ext.beans.BeansWrapper beansWrapper = this.getWrapper();
        for (int i = 0; i < array.length; ++i) {
            array[i] = beansWrapper.unwrap((TemplateModel) array[i]);
        }
        return beansWrapper.wrap(((Function) this.getScriptable()).call(currentContext, ScriptableObject.getTopLevelScope(this.scope), this.scope, array));
    }
}
