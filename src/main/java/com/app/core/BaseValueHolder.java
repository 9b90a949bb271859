package com.app.core;

/**
 * Holds a value whose text is made only when toString() is first called (for messages that are
 * often never shown); the text is then kept.
 */
public abstract class BaseValueHolder {

    private final Object value;
    private String text;

    public BaseValueHolder(Object value) {
        this.value = value;
    }

    protected abstract String format(Object value);

    @Override
    public String toString() {
        String result = text;
        if (result == null) {
            result = format(value);
            text = result;
        }
        return result;
    }
}
