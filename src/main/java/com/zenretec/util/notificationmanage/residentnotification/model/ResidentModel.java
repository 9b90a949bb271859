package com.zenretec.util.notificationmanage.residentnotification.model;

/**
 * State shown by the resident notification: memory, junk size, skin and icons.
 */
public interface ResidentModel {

    String getDefaultRubbishSize();

    int[] getIconResIds();

    int getMemoryPercent();

    int getRubbishColor();

    String getRubbishSize();

    int getSkinColor();

    int getTextColor();

    long getTipsClickTime();

    int getUpgradeCount();

    boolean resetRubbishSize();

    void setIconResIds(int[] iconResIds);

    void setMemoryPercent(int memoryPercent);

    void setRubbishSize(String rubbishSize);

    void setSkinColor(int skinColor);

    void setTextColor(int textColor);

    boolean setTipsClickTime(long time);

    void setUpgradeCount(int upgradeCount);
}
