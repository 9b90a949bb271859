/*
 * Base for a named format with a MIME type and a binary flag. The final toString prints
 * name(mimeType="...", class=ShortName, params), using FreeMarker's quoting and its short class
 * name.
 */
package com.app.core;

import freemarker.template.utility.ClassUtil;
import freemarker.template.utility.StringUtil;

public abstract class MimeTypeObject {
    public abstract String getMimeType();

    public abstract String getName();

    public abstract boolean isBinary();

    protected String getParams() {
        // An empty result makes toString leave out the comma before the params.
        return "";
    }

    @Override
    public final String toString() {
        String params = getParams();
        return getName()
                + "(mimeType=" + StringUtil.jQuote(getMimeType())
                + ", class=" + ClassUtil.getShortClassNameOfObject(this, true)
                + (params.length() != 0 ? ", " : "") + params + ")";
    }
}
