/*
 * Declares six abstract FreeMarker template operations for subclasses to implement, all sharing
 * one parameter list: text, an int length, a template-model argument, a boxed Integer
 * argumentLength that may be null, and the Environment. Three use TemplateScalarModel for the
 * argument and the result, three use general TemplateModel, and each may throw TemplateException.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateScalarModel;

public abstract class TemplateFunctionBase {

    public abstract TemplateScalarModel trimString(String text, int length, TemplateScalarModel argument, Integer argumentLength, Environment env) throws TemplateException;

    public abstract TemplateScalarModel padString(String text, int length, TemplateScalarModel argument, Integer argumentLength, Environment env) throws TemplateException;

    public abstract TemplateModel getValue(String text, int length, TemplateModel argument, Integer argumentLength, Environment env) throws TemplateException;

    public abstract TemplateModel getItem(String text, int length, TemplateModel argument, Integer argumentLength, Environment env) throws TemplateException;

    public abstract TemplateModel getLength(String text, int length, TemplateModel argument, Integer argumentLength, Environment env) throws TemplateException;

    public abstract TemplateScalarModel formatNumber(String text, int length, TemplateScalarModel argument, Integer argumentLength, Environment env) throws TemplateException;
}
