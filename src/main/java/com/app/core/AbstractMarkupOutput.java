/*
 * Base for FreeMarker markup output values holding plain text, markup or both; plain text is fixed
 * at construction, while markup can be replaced later through the package-private setMarkup.
 */
package com.app.core;

import freemarker.core.TemplateMarkupOutputModel;

public abstract class AbstractMarkupOutput<MO extends AbstractMarkupOutput<MO>>
        implements TemplateMarkupOutputModel<MO> {

    private final String plainText;

    private String markup;

    protected AbstractMarkupOutput(String plainText, String markup) {
        this.plainText = plainText;
        this.markup = markup;
    }

    final String getMarkup() {
        return markup;
    }

    final String getPlainText() {
        return plainText;
    }

    final void setMarkup(String markup) {
        this.markup = markup;
    }


    @Override
    public abstract MarkupFormat<MO> getOutputFormat();

    @Override
    public String toString() {
        // Shows plain text when it is non-null, otherwise the markup, never both.
        return "markupOutput(format=" + getOutputFormat().getName()
                + ", " + (plainText != null ? "plainText=" + plainText : "markup=" + markup) + ")";
    }

}
