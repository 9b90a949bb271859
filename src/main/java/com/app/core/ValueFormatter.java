package com.app.core;

import freemarker.core.Environment;
import freemarker.core.TemplateValueFormatException;

import java.util.Locale;
import java.util.TimeZone;

public abstract class ValueFormatter extends ValueFormatFactory {
    public abstract DateValueFormat format(String formatString, int dateType, Locale locale, TimeZone timeZone, boolean zonelessInput, Environment environment) throws TemplateValueFormatException;
}
