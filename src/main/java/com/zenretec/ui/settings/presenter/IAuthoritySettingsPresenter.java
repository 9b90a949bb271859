package com.zenretec.ui.settings.presenter;

import android.os.Bundle;

/**
 * Presenter of the permission settings list.
 */
public interface IAuthoritySettingsPresenter {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onItemClick();

    void onFinish();

    /**
     * Saves the list's state into outState.
     */
    void onSaveInstanceState(Bundle outState);
}
