/*
 * Markup output that passes plain and markup text to AbstractMarkupOutput and reports the
 * MarkupFormat fixed at construction.
 */
package com.app.core;

public final class FormatRequest
    extends AbstractMarkupOutput<FormatRequest> {

  private final MarkupFormat outputFormat;

  FormatRequest(
      String plainText,
      String markupText,
      MarkupFormat outputFormat) {
    super(plainText, markupText);
    this.outputFormat = outputFormat;
  }

  @Override
  public MarkupFormat getOutputFormat() {
    return outputFormat;
  }
}
