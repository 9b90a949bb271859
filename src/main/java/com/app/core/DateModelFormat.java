/*
 * FreeMarker value format for date models. format simply delegates to formatValue, so subclasses
 * supply the text conversion, the parsing, and whether results depend on locale or time zone.
 */
package com.app.core;

import freemarker.core.TemplateValueFormat;
import freemarker.core.TemplateValueFormatException;
import freemarker.template.TemplateDateModel;
import freemarker.template.TemplateModelException;

public abstract class DateModelFormat extends TemplateValueFormat {
    public DateModelFormat() {
    }

    /**
     * The declared return type is Object, but the value is always the String from formatValue.
     */
    public Object format(TemplateDateModel tdm) throws TemplateValueFormatException, TemplateModelException {
        return this.formatValue(tdm);
    }

    public abstract String formatValue(TemplateDateModel model) throws TemplateValueFormatException, TemplateModelException;

    public abstract Object parseValue(String text, int type) throws TemplateValueFormatException;

    public abstract boolean isLocaleSensitive();

    public abstract boolean isTimeZoneSensitive();
}
