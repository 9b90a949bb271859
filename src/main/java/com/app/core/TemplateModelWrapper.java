/*
 * Formats a wrapped FreeMarker template object as its canonical form for BaseValueHolder.
 */
package com.app.core;

public class TemplateModelWrapper extends BaseValueHolder {
    public TemplateModelWrapper(freemarker.core.TemplateObject source) {
        super(source);
    }

    @Override
    protected String format(Object obj) {
        try {
            return ((freemarker.core.TemplateObject) obj).getCanonicalForm();
        } catch (Exception e) {
            return "{Error getting canonical form}";
        }
    }
}
