package com.zenretec.ui.manager.presenter;

/**
 * Drives the APK clean screen: deletes the checked files one at a time.
 */
public interface IApkCleanPresenter {
    void onCreate();

    void onCreateView();

    void onCleanItem();

    void readyToShowInfoStream();

    void readyToShowResult();
}
