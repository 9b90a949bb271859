/*
 * Singleton MimeTypeObject for an undefined value: it is named undefined, has a null MIME type and
 * reports itself as binary.
 */
package com.app.core;

/**
 * An undefined value.
 */
public final class UndefinedValue extends MimeTypeObject {

    public static final UndefinedValue INSTANCE = new UndefinedValue();

    private UndefinedValue() {}

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getName() {
        return "undefined";
    }

    @Override
    public boolean isBinary() {
        return true;
    }
}
