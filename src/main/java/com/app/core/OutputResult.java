/*
 * Pairs plain text with its markup form and reports RtfTemplateFormat.INSTANCE as the output
 * format.
 */
package com.app.core;

public class OutputResult extends AbstractMarkupOutput<OutputResult> {
    protected OutputResult(String outputText, String outputMarkup) {
        super(outputText, outputMarkup);
    }

    @Override
    public RtfTemplateFormat getOutputFormat() {
        return RtfTemplateFormat.INSTANCE;
    }
}
