package com.app.core;

public class StringValueHolder extends BaseValueHolder {

    public StringValueHolder(Object defaultValue) {
        super(defaultValue);
    }

    @Override
    protected String format(Object value) {
        return String.valueOf(value);
    }

    public StringValueHolder(int value) {
        super(value);
    }
}
