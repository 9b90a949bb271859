package com.app.core;

import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Writer;

/**
 * XML output format.
 */
public class XmlTemplateFormat extends TemplateFormat<OutputFormatConfig> {
    /**
     * Shared single instance. The protected constructor limits new instances to subclasses and
     * this package.
     */
    public static final XmlTemplateFormat INSTANCE = new XmlTemplateFormat();
    protected XmlTemplateFormat() { }
    /** {@inheritDoc} */ @Override public String getFormatName() { return "XML"; }
    /** {@inheritDoc} */ @Override public String getMediaType() { return "application/xml"; }
    /** {@inheritDoc} */ @Override protected OutputFormatConfig createModel(String key, String path) { return new OutputFormatConfig(key, path); }
    /** {@inheritDoc} */ @Override public boolean matchesName(String name) { return name.equals("xml"); }
    /** {@inheritDoc} */ @Override public String escape(String string) { return MimeTypes.escapeXml(string); }
    /** {@inheritDoc} */ @Override public void writeTemplate(String content, Writer writer) throws IOException, TemplateModelException { MimeTypes.writeXml(content, writer); }
}
