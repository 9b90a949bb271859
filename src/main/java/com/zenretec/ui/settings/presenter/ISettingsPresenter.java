/*
 * Declares three argument-less lifecycle hooks that an implementing presenter must provide.
 */
package com.zenretec.ui.settings.presenter;

public interface ISettingsPresenter {

    void onCreate();

    void onViewCreated();

    void onResume();
}
