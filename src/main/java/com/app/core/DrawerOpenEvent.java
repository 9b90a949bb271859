/*
 * React Native view event named topDrawerOpen that carries an empty payload map; the deprecated
 * constructor takes only a view id and passes -1 as the surface id.
 */
package com.app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class DrawerOpenEvent extends Event<DrawerOpenEvent> {

  public static final String TOP_DRAWER_OPEN = "topDrawerOpen";

    public DrawerOpenEvent(int surfaceId, int viewId) {
    super(surfaceId, viewId);
  }

  @Deprecated
  public DrawerOpenEvent(int viewId) {
    this(-1, viewId);
  }

  @Override
  public String getEventName() {
        return TOP_DRAWER_OPEN;
    }

  @Override
  protected WritableMap getEventData() {
    return Arguments.createMap();
  }
}
