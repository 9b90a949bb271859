package com.zenretec.util.notificationmanage.residentnotification.settings.model;

/**
 * Stored settings of the resident notification: its on/off switch and skin style (0 to 2).
 */
public interface SettingsModel {

    boolean getSettingsSwitchStatus();

    void setSettingsSwitchStatus(boolean open);

    int getSettingsStyle();

    void setSettingsStyle(int style);
}
