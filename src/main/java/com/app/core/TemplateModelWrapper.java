package com.app.core;

public class TemplateModelWrapper extends BaseValueHolder {
    public TemplateModelWrapper(freemarker.core.o0OO000o source) {
        super(source);
    }

    /**
     * Any exception, including a failed cast, returns a fixed error text.
     */
    @Override
    protected String format(Object obj) {
        try {
            return ((freemarker.core.o0OO000o) obj).OooO0OO();
        } catch (Exception e) {
            return "{Error getting canonical form}";
        }
    }
}
