/*
 * Reports a view's new content size as a React Native event named topContentSizeChange. Width and
 * height are stored in pixels and turned into dp only when the event data map is built.
 */
package com.app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class ContentSizeChangeEvent extends Event<ContentSizeChangeEvent> {

  public static final String EVENT_NAME = "topContentSizeChange";

  private final int width;
  private final int height;

  @Deprecated
  public ContentSizeChangeEvent(int viewTag, int width, int height) {
    this(-1, viewTag, width, height);
  }

  public ContentSizeChangeEvent(int surfaceId, int viewTag, int width, int height) {
    super(surfaceId, viewTag);
    this.width = width;
    this.height = height;
  }

  @Override
  protected WritableMap getEventData() {
    WritableMap eventData = Arguments.createMap();
    // Callers must pass raw pixel sizes, because pxToDp converts them here and would convert a
    // value already in dp a second time.
    eventData.putDouble("width", DensityUtils.pxToDp(this.width));
    eventData.putDouble("height", DensityUtils.pxToDp(this.height));
    return eventData;
  }

  @Override
  public String getEventName() {
    return EVENT_NAME;
  }
}
