/*
 * Defines the React Native event named topDrawerClose for a view, with an empty data map as its
 * payload.
 */
package com.app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class DrawerCloseEvent extends Event<DrawerCloseEvent> {
    public static final String EVENT_NAME = "topDrawerClose";

    @Deprecated
    public DrawerCloseEvent(int viewId) {
        // Passes -1 as the surface id, so only the view id identifies the target.
        this(-1, viewId);
    }

    public DrawerCloseEvent(int surfaceId, int viewId) {
        super(surfaceId, viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    protected WritableMap getEventData() {
        return Arguments.createMap();
    }
}
