/*
 * A Printer that drops every log message and reports that no tag should be displayed. INSTANCE is
 * the one shared object.
 */
package com.app.core;

import com.facebook.debug.debugoverlay.model.DebugOverlayTag;
import com.facebook.debug.holder.Printer;

public class NoOpPrinter implements Printer {

    public static final NoOpPrinter INSTANCE = new NoOpPrinter();

    private NoOpPrinter() {
        // this is a singleton class
    }

    @Override
    public boolean shouldDisplayLogMessage(DebugOverlayTag itemInfo) {
        return false;
    }

    @Override
    public void logMessage(DebugOverlayTag itemInfo, String s) {
        // no op
    }

    /**
     * The varargs form also ignores its arguments, so no formatting work is done.
     */
    @Override
    public void logMessage(DebugOverlayTag itemInfo, String s, Object... objects) {
        // no op
    }
}
