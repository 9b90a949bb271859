package com.zenretec.ui.settings.presenter;

/**
 * Presenter of the notification-clean settings: master switch and per-app switches.
 */
public interface INotificationCleanSettingsPresenter {

    void onViewCreated();

    void onActivityCreated();

    void onInstall(String pkg);

    void onUninstall(String pkg);

    boolean onMasterSwitch();

    void onSwitcherClick(int pos);
}
