/*
 * Supplies a single shared RTF output format, with escaping available either as a returned string
 * or streamed into a Writer.
 */
package com.app.core;

import freemarker.template.TemplateModelException;
import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.io.Writer;

/**
 * FreeMarker output format for RTF. Escaping is delegated to StringUtil, and output values are
 * OutputResult pairs.
 */
public class RtfTemplateFormat extends MarkupFormat<OutputResult> {
    public static final RtfTemplateFormat INSTANCE = new RtfTemplateFormat();

    /**
     * Protected, so other code uses INSTANCE unless it subclasses.
     */
    protected RtfTemplateFormat(){
    }

    @Override
    public String getMimeType() {
        return "application/rtf";
    }

    @Override
    public String getName() {
        return "RTF";
    }

    @Override
    public String escapePlainText(final String s) {
        return StringUtil.RTFEnc(s);
    }

    @Override
    public boolean isBuiltInBypassed(final String s) {
        return s.equals("rtf");
    }

    @Override
    public void writeEscaped(final String s, final Writer writer) throws IOException, TemplateModelException {
        StringUtil.RTFEnc(s, writer);
    }

    @Override
    protected OutputResult createOutputModel(final String plainText, final String markup) {
        return new OutputResult(plainText, markup);
    }
}
