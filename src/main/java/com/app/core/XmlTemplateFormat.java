/*
 * FreeMarker output format for XML, used through the shared INSTANCE: it reports the name XML and
 * the MIME type application/xml, escapes plain text with StringUtil.XMLEnc either to a string or
 * straight to a Writer, and wraps plain text and markup in OutputFormatConfig values.
 * isBuiltInBypassed returns true only for the name xml.
 */
package com.app.core;

import freemarker.template.TemplateModelException;
import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.io.Writer;

/**
 * XML output format.
 */
public class XmlTemplateFormat extends MarkupFormat<OutputFormatConfig> {
    public static final XmlTemplateFormat INSTANCE = new XmlTemplateFormat();
    protected XmlTemplateFormat() { }
    /** {@inheritDoc} */ @Override public String getName() { return "XML"; }
    /** {@inheritDoc} */ @Override public String getMimeType() { return "application/xml"; }
    /** {@inheritDoc} */ @Override protected OutputFormatConfig createOutputModel(String plainText, String markup) { return new OutputFormatConfig(plainText, markup); }
    /** {@inheritDoc} */ @Override public boolean isBuiltInBypassed(String name) { return name.equals("xml"); }
    /** {@inheritDoc} */ @Override public String escapePlainText(String string) { return StringUtil.XMLEnc(string); }
    /** {@inheritDoc} */ @Override public void writeEscaped(String content, Writer writer) throws IOException, TemplateModelException { StringUtil.XMLEnc(content, writer); }
}
