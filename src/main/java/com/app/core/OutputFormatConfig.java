package com.app.core;

/**
 * This markup output always reports the XML template format.
 */
public class OutputFormatConfig extends AbstractMarkupOutput<OutputFormatConfig> {

    protected OutputFormatConfig(String encoding, String nl) {
        super(encoding, nl);
    }

    @Override
    public XmlTemplateFormat getOutputFormat() {
        return XmlTemplateFormat.INSTANCE;
    }
}
