/*
 * Carries a drawer state integer as a React Native UI event named topDrawerStateChanged, sent to
 * JavaScript as a map with one numeric drawerState entry.
 */
package com.app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * Event emitted when the drawer state changes.
 */
public class DrawerStateChangedEvent extends Event<DrawerStateChangedEvent> {

    /**
     * getEventName returns this name.
     */
    public static final String EVENT_NAME = "topDrawerStateChanged";

    private final int drawerState;

    @Deprecated
    public DrawerStateChangedEvent(int viewId, int drawerState) {
        // Surface id -1 is used when the caller supplies none.
        this(-1, viewId, drawerState);
    }

    public DrawerStateChangedEvent(int surfaceId, int viewId, int drawerState) {
        super(surfaceId, viewId);
        this.drawerState = drawerState;
    }

    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // The int reaches JavaScript as a double because the entry is written with putDouble.
        event.putDouble("drawerState", getDrawerState());
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public int getDrawerState() {
        return drawerState;
    }
}
