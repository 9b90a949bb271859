/*
 * Builds a React Native event that reports a view's content width and height under the name
 * topContentSizeChange.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.views.textinput.ReactTextChangedEvent;

public class ContentSizeChangeEvent2 extends Event<ReactTextChangedEvent> {
    public static final String EVENT_NAME = "topContentSizeChange";
    private float width;
    private float height;

    @Deprecated
    public ContentSizeChangeEvent2(int viewId, float w, float h) {
        // Delegates with -1 as the surface id, because this overload takes no surface id.
        this(-1, viewId, w, h);
    }

    public ContentSizeChangeEvent2(int surfaceId, int viewId, float w, float h) {
        super(surfaceId, viewId);
        this.width = w;
        this.height = h;
    }

    @Override
    @Nullable
    protected WritableMap getEventData() {
        // The payload shape is {contentSize: {width, height}, target: viewTag}; the float sizes
        // are widened to double, so 12.5f becomes 12.5.
        WritableMap event = Arguments.createMap();
        WritableMap content = Arguments.createMap();
        content.putDouble("width", this.width);
        content.putDouble("height", this.height);
        event.putMap("contentSize", content);
        event.putInt("target", this.getViewTag());
        return event;
    }

    @Override
    public String getEventName() {
        // Returns the same literal as EVENT_NAME.
        return "topContentSizeChange";
    }
}
