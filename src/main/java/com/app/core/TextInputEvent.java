/*
 * Text-input event for a native text view, carrying the new text, the previous text and the
 * changed range. getEventData builds a map with text, previousText, target and a nested range of
 * start and end. Events are never coalesced, so each change is delivered separately.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class TextInputEvent extends Event<TextInputEvent> {
    public static final String EVENT_NAME = "topTextInput";
    private String text;
    private String previousText;
    private int start;
    private int end;

    @Deprecated
    public TextInputEvent(int viewTag, String text, String previousText, int start, int end) {
        // The legacy constructor passes -1 as the surface id.
        this(-1, viewTag, text, previousText, start, end);
    }

    public TextInputEvent(int surfaceId, int viewTag, String text, String previousText, int start, int end) {
        super(surfaceId, viewTag);
        this.text = text;
        this.previousText = previousText;
        this.start = start;
        this.end = end;
    }

    @Override
    @Nullable
    protected WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        WritableMap range = Arguments.createMap();
        // start and end are written as doubles inside the nested range map.
        range.putDouble("start", this.start);
        range.putDouble("end", this.end);
        eventData.putString("text", this.text);
        eventData.putString("previousText", this.previousText);
        eventData.putMap("range", range);
        eventData.putInt("target", this.getViewTag());
        return eventData;
    }

    @Override
    public boolean canCoalesce() {
        // Returning false keeps every input event instead of merging consecutive ones.
        return false;
    }

    @Override
    public String getEventName() {
        return "topTextInput";
    }
}
