/*
 * Abstract FreeMarker format factory that declares one method building a DateModelFormat from a
 * format string, date type, locale, time zone, zoneless-input flag and environment.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.core.TemplateValueFormatException;
import freemarker.core.TemplateValueFormatFactory;

import java.util.Locale;
import java.util.TimeZone;

public abstract class ValueFormatter extends TemplateValueFormatFactory {
    public abstract DateModelFormat format(String formatString, int dateType, Locale locale, TimeZone timeZone, boolean zonelessInput, Environment environment) throws TemplateValueFormatException;
}
