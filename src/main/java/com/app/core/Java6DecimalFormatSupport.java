/*
 * Singleton that implements FreeMarker's _Java6 hooks by forwarding each one directly to the
 * matching DecimalFormatSymbols or DecimalFormat setter.
 */
package com.app.core;

import freemarker.core._Java6;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/*
 * _Java6 接口的实现类，设计是单例模式，即整个应用程序中只存在一个 Java6DecimalFormatSupport 实例。
 * */
public final class Java6DecimalFormatSupport implements _Java6 {

    public static final _Java6 INSTANCE = new Java6DecimalFormatSupport();

    /**
     * Private, so INSTANCE is the only instance this class creates.
     */
    private Java6DecimalFormatSupport() {
        // Singleton
    }

    @Override
    public void setExponentSeparator(DecimalFormatSymbols decimalFormatSymbols, String exponentSeparator) {
        decimalFormatSymbols.setExponentSeparator(exponentSeparator);
    }

    @Override
    public void setRoundingMode(DecimalFormat decimalFormat, RoundingMode roundingMode) {
        // Changes the given format in place; nothing is returned or kept here.
        decimalFormat.setRoundingMode(roundingMode);
    }

}
