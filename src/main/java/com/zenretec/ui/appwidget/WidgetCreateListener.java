package com.zenretec.ui.appwidget;

/**
 * Result of a request to pin a widget on the launcher.
 */
public interface WidgetCreateListener {

    void success();

    void fail();

    void repeatError();
}
