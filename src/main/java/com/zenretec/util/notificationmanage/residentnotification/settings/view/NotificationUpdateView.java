package com.zenretec.util.notificationmanage.residentnotification.settings.view;

/**
 * Screen of the resident notification settings, driven by its presenter.
 */
public interface NotificationUpdateView {

    void setClickListener();

    void updateSettingsSwitch(int resId);

    void updateSkinDisplay(int resId);

    void updateSkinEntrance(int resId, boolean enable);

    void updateSkinStyle(int position);

    void updateSkinTitle(int res);
}
