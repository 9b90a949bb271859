package com.app.core;

import freemarker.core.MarkupOutputFormat;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Writer;

/**
 * Markup output format whose values are {@link AbstractMarkupOutput} pairs of plain text and
 * markup. The markup of a value made from plain text is escaped on first use and kept.
 */
public abstract class MarkupFormat<MO extends AbstractMarkupOutput<MO>> extends MarkupOutputFormat<MO> {

    protected MarkupFormat() {
    }

    protected abstract MO createOutputModel(String plainText, String markup) throws TemplateModelException;

    public abstract boolean isBuiltInBypassed(String builtInName) throws TemplateModelException;

    public abstract void writeEscaped(String plainText, Writer out) throws IOException, TemplateModelException;

    @Override
    public final MO fromPlainTextByEscaping(String textToEsc) throws TemplateModelException {
        return createOutputModel(textToEsc, null);
    }

    @Override
    public final MO fromMarkup(String markupText) throws TemplateModelException {
        return createOutputModel(null, markupText);
    }

    @Override
    public final void output(MO mo, Writer out) throws IOException, TemplateModelException {
        String markup = mo.getMarkup();
        if (markup != null) {
            out.write(markup);
        } else {
            writeEscaped(mo.getPlainText(), out);
        }
    }

    @Override
    public void output(String textToEsc, Writer out) throws IOException, TemplateModelException {
        writeEscaped(textToEsc, out);
    }

    @Override
    public final String getSourcePlainText(MO mo) throws TemplateModelException {
        return mo.getPlainText();
    }

    @Override
    public final String getMarkupString(MO mo) throws TemplateModelException {
        String markup = mo.getMarkup();
        if (markup == null) {
            markup = escapePlainText(mo.getPlainText());
            mo.setMarkup(markup);
        }
        return markup;
    }

    /**
     * Two plain-text values stay plain text; otherwise both sides are joined as markup.
     */
    @Override
    public final MO concat(MO mo1, MO mo2) throws TemplateModelException {
        String pc1 = mo1.getPlainText();
        String pc2 = mo2.getPlainText();
        if (pc1 != null && pc2 != null) {
            return createOutputModel(pc1 + pc2, null);
        }
        return createOutputModel(null, getMarkupString(mo1) + getMarkupString(mo2));
    }

    @Override
    public boolean isEmpty(MO mo) throws TemplateModelException {
        String s = mo.getPlainText();
        if (s == null) {
            s = mo.getMarkup();
        }
        return s == null || s.length() == 0;
    }

    @Override
    public boolean isLegacyBuiltInBypassed(String builtInName) throws TemplateModelException {
        return isBuiltInBypassed(builtInName);
    }

    @Override
    public boolean isAutoEscapedByDefault() {
        return true;
    }

    @Override
    public boolean isOutputFormatMixingAllowed() {
        return false;
    }
}
