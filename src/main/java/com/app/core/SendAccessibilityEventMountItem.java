/*
 * Sends an accessibility event for one view of a surface as a Fabric mount item. execute asks the
 * MountingManager to send it. A retryable mounting failure is logged as a soft exception instead
 * of propagating.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactSoftExceptionLogger;
import com.facebook.react.bridge.RetryableMountingLayerException;
import com.facebook.react.fabric.mounting.MountingManager;
import com.facebook.react.fabric.mounting.mountitems.MountItem;

public class SendAccessibilityEventMountItem implements MountItem {
    private final int eventType;
    private final String eventName = "Fabric.SendAccessibilityEvent";
    private final int reactTag;
    private final int surfaceId;

    public SendAccessibilityEventMountItem(int surfaceId, int reactTag, int eventType) {
        this.surfaceId = surfaceId;
        this.reactTag = reactTag;
        this.eventType = eventType;
    }

    @Override
    public void execute(@NonNull MountingManager mountingManager) {
        try {
            mountingManager.sendAccessibilityEvent(this.surfaceId, this.reactTag, this.eventType);
        } catch (RetryableMountingLayerException e) {
            // Only RetryableMountingLayerException is caught here. Any other exception still
            // escapes execute.
            ReactSoftExceptionLogger.logSoftException("Fabric.SendAccessibilityEvent", e);
        }
    }

    @Override
    public int getSurfaceId() {
        return surfaceId;
    }

    @Override
    public String toString() {
        // The debug text shows the view tag and event type but not the surface id.
        return "SendAccessibilityEvent [" + this.reactTag + "] " + this.eventType;
    }
}
