/*
 * Describes the JSON media type, application/json, as a non-binary MimeTypeObject.
 */
package com.app.core;

/**
 * JSON 类型
 */
public class JsonMediaType extends MimeTypeObject {

    /**
     * The only instance, because the constructor is private.
     */
    public static final JsonMediaType INSTANCE = new JsonMediaType();

    private JsonMediaType() {
    }

    @Override
    public String getMimeType() {
        return "application/json";
    }

    @Override
    public String getName() {
        return "JSON";
    }

    @Override
    public boolean isBinary() {
        return false;
    }
}
