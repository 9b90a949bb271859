/*
 * Defines the four widget type codes, 1 to 4, and Check, a source-retained IntDef that lets tools
 * flag int arguments outside these codes.
 */
package com.zenretec.ui.appwidget;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface WidgetType {
    int TYPE_WIDGET_BOOST = 1;
    int TYPE_WIDGET_PHONE_INFO = 2;
    int TYPE_WIDGET_DISK = 3;
    int TYPE_WIDGET_TEMPERATURE = 4;

    @IntDef({TYPE_WIDGET_BOOST, TYPE_WIDGET_PHONE_INFO, TYPE_WIDGET_DISK, TYPE_WIDGET_TEMPERATURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Check {
    }
}
