/*
 * Wraps a template exception and renders its message without the stack top; format casts the held
 * value to that exception.
 */
package com.app.core;

import freemarker.template.TemplateException;

public class TemplateErrorMessage extends BaseValueHolder {

    public TemplateErrorMessage(TemplateException object) {
        super(object);
    }

    @Override
    protected String format(Object value) {
        TemplateException exception = (TemplateException) value;
        return exception.getMessageWithoutStackTop();
    }
}
