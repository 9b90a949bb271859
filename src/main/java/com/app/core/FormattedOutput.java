package com.app.core;

/**
 * Markup output of the XHTML format.
 */
public class FormattedOutput extends OutputFormatConfig {

    protected FormattedOutput(String plainText, String markup) {
        super(plainText, markup);
    }

    @Override
    public XhtmlOutputFormat getOutputFormat() {
        return XhtmlOutputFormat.INSTANCE2;
    }
}
