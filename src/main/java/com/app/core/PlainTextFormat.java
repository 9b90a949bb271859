/*
 * Defines a singleton MimeTypeObject for plain text, named plainText, with MIME type text/plain
 * and flagged as not binary.
 */
package com.app.core;

public final class PlainTextFormat extends MimeTypeObject {

    public static final PlainTextFormat INSTANCE = new PlainTextFormat();

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private PlainTextFormat() {}

    @Override
    public String getName() {
        return "plainText";
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public boolean isBinary() {
        return false;
    }
}
