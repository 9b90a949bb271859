package com.app.core;

import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Writer;

public class XhtmlOutputFormat extends XmlTemplateFormat {

    @Override
    public String getFormatName() {
        return "XHTML";
    }

    @Override
    public String getMediaType() {
        return "application/xhtml+xml";
    }

    @Override
    protected FormattedOutput createModel(String s, String s1) {
        return new FormattedOutput(s, s1);
    }

    @Override
    public String escape(String s) {
        return MimeTypes.escapeXml(s);
    }

    @Override
    public boolean matchesName(String s) {
        // Also claims the "html" and "xml" names. A null name throws NullPointerException.
        return s.equals("html") || s.equals("xml") || s.equals("xhtml");
    }

    @Override
    public void writeTemplate(String s, Writer out) throws IOException, TemplateModelException {
         MimeTypes.writeXml(s, out);
    }

    /**
     * A shared instance. The protected constructor limits further instances to this package and
     * subclasses.
     */
    public static final XhtmlOutputFormat INSTANCE2 = new XhtmlOutputFormat();
    protected XhtmlOutputFormat() {
        // Singleton constructor
    }
}
