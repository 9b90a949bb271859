package com.app.core;

import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;

/**
 * Snapshot of the resident notification's state taken from the ResidentModel, handed to the view.
 */
public class ResidentNotificationStyle {
    private int memoryPercent;
    private String rubbishSize;
    private int rubbishColor = Integer.MIN_VALUE;
    private int textColor;
    private int skinColor;
    private int[] iconResIds;

    /**
     * Copies the model's current values into this style and returns it.
     */
    public ResidentNotificationStyle applyModel(ResidentModel model) {
        if (model != null) {
            memoryPercent = model.getMemoryPercent();
            rubbishSize = model.getRubbishSize();
            rubbishColor = model.getRubbishColor();
            textColor = model.getTextColor();
            skinColor = model.getSkinColor();
            iconResIds = model.getIconResIds();
        }
        return this;
    }

    public int getMemoryPercent() {
        return memoryPercent;
    }

    public String getRubbishSize() {
        return rubbishSize;
    }

    public int getRubbishColor() {
        return rubbishColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSkinColor() {
        return skinColor;
    }

    public int[] getIconResIds() {
        return iconResIds;
    }
}
