package com.zenretec.util.notificationmanage.residentnotification.settings.presenter;

/**
 * Presenter of the resident notification settings screen.
 */
public interface Presenter {

    void onCreate();

    void onDestroy();

    void updateSkin(int style);

    void updateSwitchStatus();
}
