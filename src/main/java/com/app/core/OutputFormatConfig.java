/*
 * Pairs plain text with markup through the parent class and reports XmlTemplateFormat.INSTANCE as
 * its output format.
 */
package com.app.core;

public class OutputFormatConfig extends AbstractMarkupOutput<OutputFormatConfig> {

    protected OutputFormatConfig(String plainText, String markup) {
        super(plainText, markup);
    }

    @Override
    public XmlTemplateFormat getOutputFormat() {
        return XmlTemplateFormat.INSTANCE;
    }
}
