/*
 * Abstract contract for an output format whose markup values have type MO. It converts between
 * plain text, markup strings and MO values, joins MO values, escapes and tests strings, and writes
 * values to a Writer. Every operation is left to subclasses, and most of them may throw
 * TemplateModelException.
 */
package com.app.core;

import freemarker.core.TemplateMarkupOutputModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Writer;

public abstract class MarkupOutputFormat<MO extends TemplateMarkupOutputModel>
    extends MimeTypeObject {

  protected MarkupOutputFormat() {
    super();
  }

  public abstract String getMarkupString(MO tmom) throws TemplateModelException;

  /**
   * Escapes a {@code String} for usage in the given output format.
   */
  public abstract String escapeString(String s) throws TemplateModelException;

  /**
   * Joins two markup values, left operand first, into one value.
   */
  public abstract MO concatMarkup(MO lho, MO rho) throws TemplateModelException;

  public abstract MO fromPlainString(String s) throws TemplateModelException;

  public abstract MO fromMarkupString(String s) throws TemplateModelException;

  public abstract String toPlainString(MO mo) throws TemplateModelException;

  public abstract boolean isAutoEscaping();

  public abstract boolean isMarkupEqual(MO mo) throws TemplateModelException;

  public abstract void writeMarkup(MO tmom, Writer out) throws IOException, TemplateModelException;

  public abstract boolean isSafeString(String stringToTest) throws TemplateModelException;

  public abstract void writePlainString(String s, Writer out) throws IOException, TemplateModelException;

}
