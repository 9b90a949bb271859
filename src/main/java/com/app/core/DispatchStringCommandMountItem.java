/*
 * Mount item that, when executed against a MountingManager, forwards a command named by a string,
 * with its optional argument array, to the view given by surface id and react tag. It holds no
 * other state, and its surface id is exposed through getSurfaceId.
 */
package com.app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.fabric.mounting.MountingManager;

public class DispatchStringCommandMountItem extends CountingMountItem {

    private final int surfaceId;

    /**
     * Holds the reactTag passed to the constructor. It is sent as the view tag in execute and
     * printed in toString.
     */
    private final int index;
    @NonNull
    private final String commandName;
    @Nullable
    private final ReadableArray commandArgs;

    public DispatchStringCommandMountItem(
            int surfaceId,
            int reactTag,
            @NonNull String commandName,
            @Nullable ReadableArray commandArgs) {
        this.surfaceId = surfaceId;
        this.index = reactTag;
        this.commandName = commandName;
        this.commandArgs = commandArgs;
    }

    @Override
    public void execute(@NonNull MountingManager mountingManager) {
        mountingManager.receiveCommand(surfaceId, index, commandName, commandArgs);
    }

    @Override
    public int getSurfaceId() {
        return surfaceId;
    }

    @Override
    public String toString() {
        return "DispatchStringCommandMountItem [" + index + "] " + commandName;
    }
}
