package com.app.core;

import com.zenretec.util.notificationmanage.residentnotification.model.AccelerateModel;
import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;

/**
 * Settings of the resident notification: its on/off switch and skin style, kept in the default
 * preferences, plus access to the resident view's state (junk size, memory percent) and the
 * accelerate state. The switch is off until autoOpenResident turns it on the first time the app
 * runs; after that only the user changes it.
 */
public class SettingsManager implements SettingsModel {

    private static final String KEY_SWITCH = "key_resident_notification_switch";
    private static final String KEY_STYLE = "key_resident_notification_style";
    private static final String KEY_AUTO_OPENED = "key_resident_notification_auto_opened";

    private static final SettingsManager INSTANCE = new SettingsManager();

    private static volatile AccelerateModel accelerateModel;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public static SettingsManager getSettings() {
        return INSTANCE;
    }

    public static SettingsModel getSettingsModel() {
        return INSTANCE;
    }

    public static ResidentModel getResidentModel() {
        return ResidentModelImpl.getInstance();
    }

    public static AccelerateModel getAccelerateModel() {
        if (accelerateModel == null) {
            synchronized (SettingsManager.class) {
                if (accelerateModel == null) {
                    accelerateModel = new AccelerateModelImpl();
                }
            }
        }
        return accelerateModel;
    }

    @Override
    public boolean getSettingsSwitchStatus() {
        return SharedPrefs2.get(KEY_SWITCH, Boolean.FALSE);
    }

    @Override
    public void setSettingsSwitchStatus(boolean open) {
        SharedPrefs2.putDefaultAndCommit(KEY_SWITCH, open);
    }

    @Override
    public int getSettingsStyle() {
        return SharedPrefs2.get(KEY_STYLE, 0);
    }

    @Override
    public void setSettingsStyle(int style) {
        SharedPrefs2.putDefaultAndCommit(KEY_STYLE, style);
    }

    /**
     * Turns the resident notification on once, the first time it is called; later calls leave
     * the user's choice alone.
     */
    public void autoOpenResident() {
        if (!SharedPrefs2.get(KEY_AUTO_OPENED, Boolean.FALSE)) {
            setSettingsSwitchStatus(true);
            SharedPrefs2.putDefaultAndCommit(KEY_AUTO_OPENED, true);
        }
    }

    public String getRubbishSize() {
        return ResidentModelImpl.getInstance().getRubbishSize();
    }

    public String getDefaultRubbishSize() {
        return ResidentModelImpl.getInstance().getDefaultRubbishSize();
    }

    public int getMemoryPercent() {
        return ResidentModelImpl.getInstance().getMemoryPercent();
    }
}
