/*
 * Defines an XHTML template output format with the application/xhtml+xml mime type. Plain text is
 * XML-encoded, both when returned as a string and when written to a writer. One shared instance is
 * exposed, and the constructor is protected.
 */
package com.app.core;

import freemarker.template.TemplateModelException;
import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.io.Writer;

public class XhtmlOutputFormat extends XmlTemplateFormat {

    @Override
    public String getName() {
        return "XHTML";
    }

    @Override
    public String getMimeType() {
        return "application/xhtml+xml";
    }

    @Override
    protected FormattedOutput createOutputModel(String plainText, String markup) {
        return new FormattedOutput(plainText, markup);
    }

    @Override
    public String escapePlainText(String s) {
        return StringUtil.XMLEnc(s);
    }

    @Override
    public boolean isBuiltInBypassed(String s) {
        // Only html, xml and xhtml are reported as bypassed built-ins; other names, including case
        // variants, return false.
        return s.equals("html") || s.equals("xml") || s.equals("xhtml");
    }

    @Override
    public void writeEscaped(String s, Writer out) throws IOException, TemplateModelException {
         StringUtil.XMLEnc(s, out);
    }

    public static final XhtmlOutputFormat INSTANCE2 = new XhtmlOutputFormat();
    protected XhtmlOutputFormat() {
        // Singleton constructor
    }
}
