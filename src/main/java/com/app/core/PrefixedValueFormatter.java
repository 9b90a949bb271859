/*
 * Formats a value as its toString text, preceded by the article from _MessageUtil.getAOrAn and a
 * space; a null value throws on toString.
 */
package com.app.core;

import freemarker.core._MessageUtil;

public class PrefixedValueFormatter extends BaseValueHolder {

    public PrefixedValueFormatter(Object value) {
        super(value);
    }

    @Override
    protected String format(Object value) {
        String text = value.toString();
        String prefix = _MessageUtil.getAOrAn(text);
        return prefix + " " + text;
    }
}
