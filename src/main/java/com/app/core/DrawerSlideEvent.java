/*
 * Wraps a drawer slide offset as a React Native UI event named topDrawerSlide; when the event is
 * sent, getEventData puts the offset into a map as a double under the key "offset".
 */
package com.app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class DrawerSlideEvent extends Event<DrawerSlideEvent> {
   public static final String EVENT_NAME = "topDrawerSlide";
   private final float offset;

   @Deprecated
   public DrawerSlideEvent(int viewTag, float offset) {
      // Uses -1 as the surface id when the caller gives only a view tag.
      this(-1, viewTag, offset);
   }

   public DrawerSlideEvent(int surfaceId, int viewTag, float offset) {
      super(surfaceId, viewTag);
      this.offset = offset;
   }

   @Override
   public String getEventName() {
      return EVENT_NAME;
   }

   public float getOffset() {
      return this.offset;
   }

   @Override
   protected WritableMap getEventData() {
      WritableMap map = Arguments.createMap();
      map.putDouble("offset", this.getOffset());
      return map;
   }
}
