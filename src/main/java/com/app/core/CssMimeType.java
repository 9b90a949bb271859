/*
 * Singleton MIME descriptor for stylesheets: the private constructor leaves INSTANCE as the only
 * object, reporting name CSS, type text/css and text content.
 */
package com.app.core;

public class CssMimeType extends MimeTypeObject {
    public static final CssMimeType INSTANCE = new CssMimeType();

    private CssMimeType() {
    }

    @Override
    public String getName() {
        return "CSS";
    }

    @Override
    public String getMimeType() {
        return "text/css";
    }

    @Override
    public boolean isBinary() {
        return false;
    }
}
